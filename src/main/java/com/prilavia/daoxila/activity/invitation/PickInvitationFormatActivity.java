/*
 * Shows tabs of invitation page templates, loads the templates for one template id from a remote
 * service, and returns the page the user picks. onCreate binds the views, wires the toolbar and
 * tabs, then reads the intent extras and starts the request. On success, the response is stored in
 * allData and the first tab is shown. switchFragment keeps one fragment per tab, tagged with the
 * tab label, and only adds, shows or hides those fragments. The chosen page goes back as the
 * activity result and, when the screen was opened from the edit page, also as a local broadcast.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationFormatListEntity;
import com.prilavia.daoxila.entity.invitation.InvitationSinglePageEntity;
import com.prilavia.daoxila.fragment.invitation.InvitationFormatListFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PickInvitationFormatActivity extends PrilaviaBaseActivity {



    /**
     * Tab labels double as fragment tags. Tab i is paired with allData entry i.
     */
    private String[] tabsText;

    @BindView(R.id.toolbar_navigation)
    Toolbar toolbar;

    @BindView(R.id.title)
    TextView titleView;
    @BindString(R.string.pick_invitation_format_title)
    String title;

    @BindView(R.id.top_tabs)
    TopSlidingTabs top_tabs;
    //传递给其他页面
    public static final String INTENT_EXTRA_PAGE_TEMPLATE = "pageTpl";

    public static final String INTENT_EXTRA_TID = "tid";
    private String tid;

    public static final String INTENT_EXTRA_INID = "inid";
    private String inid;

    /**
     * Stays null until the request succeeds. switchFragment checks for null so that tab taps made
     * before the data arrives are ignored.
     */
    private List<InvitationFormatListEntity> allData;

    private boolean hasInvitePage;
    private boolean isFromEditPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_invitation_format_layout);
        // Must run after setContentView so the views exist, and before initToolbar and initView,
        // which use them.
        ButterKnife.bind(this);
        initToolbar();
        initView();
        initData();
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbar.getMenu().clear();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(title);
    }

    private void initView() {
        top_tabs.setShouldExpand(true);
        top_tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switchFragment(position);
            }
        });
    }

    private void initData() {
        tid = getIntent().getStringExtra(INTENT_EXTRA_TID);
        inid = getIntent().getStringExtra(INTENT_EXTRA_INID);
        // Both flags default to false when the extra is missing. They are read only when a page is
        // chosen.
        hasInvitePage = getIntent().getBooleanExtra("hasInvitePage", false);
        isFromEditPage = getIntent().getBooleanExtra("isFromEditPage", false);

        tabsText = getResources().getStringArray(R.array.pick_invitation_formats_items);
        // Tabs are set before the request so their labels appear while loading.
        top_tabs.setTabs(tabsText);
        requestData();
    }

    private void requestData() {
        showLoadingDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.invitation-service.example/outer/invitationV2/tplPageList",
                params, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                // The payload is parsed as a wrapper whose result field holds one list per tab.
                // The anonymous TypeToken keeps the nested generic type available to Gson at
                // runtime.
                PrilaviaDataEntity<List<InvitationFormatListEntity>> data = gson.fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<List<InvitationFormatListEntity>>>() {
                        }.getType());
                allData = data.result;
                // The first tab is shown only here, once data exists. The initial tab setup does
                // not trigger it.
                switchFragment(0);
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                // The failure toast appears only when the server sent a non-empty message. The
                // loading dialog is dismissed in all three callbacks.
                if (!TextUtils.isEmpty(result.getMsg()))
                    CommonToast.showToast(PickInvitationFormatActivity.this, R.drawable.common_fail, result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(PickInvitationFormatActivity.this, R.drawable.common_fail, "加载失败");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    private void switchFragment(int position) {
        if (allData == null)
            return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every tab is visited: with three tabs and position 1, tab 1 is added or shown, and tabs
        // 0 and 2 are hidden if they already exist. Fragments therefore survive tab switches.
        for (int i = 0; i < tabsText.length; i++) {
            ArrayList<InvitationSinglePageEntity> list = allData.get(position).list;
            Fragment fragment = manager.findFragmentByTag(tabsText[i]);
            if (position == i) {
                // A fragment is created only the first time its tab is shown. Later visits show
                // the existing fragment, so the list is not passed again.
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, InvitationFormatListFragment.newInstance(list), tabsText[i]);
                } else
                    transaction.show(fragment);
            } else {
                if (fragment != null)
                    transaction.hide(fragment);
            }
        }
        // All add, show and hide operations for this switch are applied in a single commit.
        transaction.commit();
    }

    /**
     * fragment点击选择事件
     *
     * @param pageTemplate 选择的对象
     */
    public void onPageFormateChose(InvitationSinglePageEntity pageTemplate) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_PAGE_TEMPLATE, pageTemplate);
        // The broadcast reuses the same intent, carrying the template plus hasInvitePage. The
        // result is set in both cases.
        if (isFromEditPage) {
            intent.putExtra("hasInvitePage", hasInvitePage);
            intent.setAction("com.prilavia.action.pick_format_page");
            LocalBroadcastManager.getInstance(PickInvitationFormatActivity.this).sendBroadcast(intent);
        }
        setResult(RESULT_OK, intent);
        finish();

    }

}
