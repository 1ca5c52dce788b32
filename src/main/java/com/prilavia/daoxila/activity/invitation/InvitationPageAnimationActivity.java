/*
 * Lets the user pick a page-turn animation for an invitation and hands the choice back to the
 * caller. The caller passes the current turn id and the invitation id as extras. The activity
 * fetches the list of animation styles from the server and fills the adapter with it. The adapter
 * reports each tap through checkItem, which records the pick only when it differs from the
 * starting id. The toolbar arrow and the back key then both return the id and name with RESULT_OK,
 * or leave with no result when nothing new was picked.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.invitation.InvitationPageAnimationAdapter;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationPageAnimationEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜帖设置的界面转换动画
 */
public class InvitationPageAnimationActivity extends PrilaviaBaseActivity implements InvitationPageAnimationAdapter.OnItemCheckListner {

    /**
     * Intent extra keys the calling activity fills when it starts this screen.
     */
    public static final String INID = "inid";
    public static final String TURNID = "turnId";

    private InvitationPageAnimationAdapter invitationPageAnimationAdapter;
    private XRecyclerView pageAnimationRecylerView;
    private CommonHeaderController commonHeaderController;
    private String turnId;
    private String inid;
    /**
     * Turn id the screen opened with; every pick is compared against it to decide whether anything
     * changed.
     */
    private String defaultTurnId;
    /**
     * Stays false until checkItem sees an id different from defaultTurnId, and goes back to false
     * if the user returns to the starting one.
     */
    private boolean animationShouldSave = false;//选择了新的翻页动画，需要保存
    private String turnName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_page_animation);
        // initData must run before initView because the adapter is built with turnId; the request
        // comes last because its callbacks use the adapter and the list view.
        initData();
        initView();
        getInvitationPageAnimationList();
    }

    private void initData() {
        turnId = getIntent().getStringExtra(TURNID);
        inid = getIntent().getStringExtra(INID);
        // Kept apart from turnId because turnId is overwritten by later picks.
        defaultTurnId = turnId;
    }

    private void initView() {

        Toolbar toolbar_navigation = findViewById(R.id.toolbar_navigation);
        toolbar_navigation.setTitle("");
        toolbar_navigation.getMenu().clear();
        toolbar_navigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no new pick the screen finishes without setResult, so the caller gets
                // RESULT_CANCELED and keeps its current animation.
                if (animationShouldSave) {
                    Intent intent = new Intent();
                    intent.putExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_ID, turnId);
                    intent.putExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_NAME, turnName);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        TextView title = toolbar_navigation.findViewById(R.id.tv_title);
        title.setText(R.string.setting_invitation_page_animation);

        pageAnimationRecylerView = findViewById(R.id.page_animation_view);
        // Pull-to-refresh and load-more are both off, so the list is fetched only once, from
        // onCreate.
        pageAnimationRecylerView.setPullRefreshEnabled(false);
        pageAnimationRecylerView.setLayoutManager(new LinearLayoutManager(InvitationPageAnimationActivity.this));
        pageAnimationRecylerView.setHasFixedSize(true);
        // The gap comes from the music_list_item_margin dimension, and the int cast truncates it
        // to whole pixels.
        SpaceItemDecoration decoration = new SpaceItemDecoration((int) getResources().getDimension(R.dimen.music_list_item_margin));
        pageAnimationRecylerView.addItemDecoration(decoration);

        // The adapter gets the starting turnId and this activity as its OnItemCheckListner, so
        // taps come back to checkItem.
        invitationPageAnimationAdapter = new InvitationPageAnimationAdapter(InvitationPageAnimationActivity.this, turnId, this);
        pageAnimationRecylerView.setAdapter(invitationPageAnimationAdapter);

        pageAnimationRecylerView.setLoadingMoreEnabled(false);
    }


    private void getInvitationPageAnimationList() {
        // Without a connection no request is sent and the list stays empty.
        if (NetUtils.isNet(this)) {

            JSONObject params = new JSONObject();
            PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://app.wedding.example/outer/invitationV2/turnStyle", params,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String message, PrilaviaBaseResult response) throws JSONException {
                            // An empty data string skips both the parsing and the refreshComplete
                            // call below.
                            if (!TextUtils.isEmpty(response.getData())) {
                                PrilaviaDataEntity<ArrayList<InvitationPageAnimationEntity>> dataEntity = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<InvitationPageAnimationEntity>>>() {
                                }.getType());
                                // The parsed list goes to addData only when it has at least one
                                // entry.
                                if (dataEntity.result != null && dataEntity.result.size() > 0) {
                                    invitationPageAnimationAdapter.addData(dataEntity.result);
                                    invitationPageAnimationAdapter.notifyDataSetChanged();
                                }
                                pageAnimationRecylerView.refreshComplete();
                            }
                        }

                        @Override
                        public void onFailure(String message, PrilaviaBaseResult response) {
                            pageAnimationRecylerView.refreshComplete();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pageAnimationRecylerView.refreshComplete();
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);
        } else {
            CommonToast.showToast(InvitationPageAnimationActivity.this, "请连接网络后下拉刷新");
        }
    }

    @Override
    public void checkItem(String turnId, String turnName) {
        // A pick counts only when the starting id is non-empty and differs from it; e.g. opening
        // with "2" and tapping "5" stores 5 and its name, while tapping "2" again clears the flag.
        // When the starting id is empty, no pick is ever recorded.
        if (!TextUtils.isEmpty(defaultTurnId) && !defaultTurnId.equals(turnId)) {
            animationShouldSave = true;
            this.turnId = turnId;
            this.turnName = turnName;
        } else {
            // turnId and turnName keep the last differing pick, but nothing reads them for the
            // result while the flag is false.
            animationShouldSave = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled, so repeats from a held key fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (animationShouldSave) {
                Intent intent = new Intent();
                intent.putExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_ID, turnId);
                intent.putExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_NAME, turnName);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        }
        // Without a new pick, the default back handling closes the screen with no result.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds a top gap of space pixels above list rows, except at a few adapter positions.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter positions 0, 1 and data size plus 2 get no gap; with 4 animations, positions
            // 0, 1 and 6 stay flush and every other row gets the top margin.
            if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != 1 && parent.getChildAdapterPosition(view) != invitationPageAnimationAdapter.getData().size() + 2) {
                outRect.top = space;
            }
        }
    }
}
