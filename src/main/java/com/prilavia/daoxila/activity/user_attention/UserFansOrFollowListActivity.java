/*
 * Lists either the fans or the follows of the user whose id arrives in the intent; the type extra
 * picks the endpoint, the title, the empty-list text and the event codes. onCreate registers with
 * GuideFollowManger, reads the extras, builds the views and then fetches the list once, and
 * onDestroy unregisters. The follow button sends a follow or unfollow request, and on success
 * passes the user id, the new state and the returned huguan to GuideFollowManger.notification.
 * onFollowAuthor is the observer callback that writes such changes into matching rows. A state
 * wrapper holding the empty view and the no-network view is switched against the list by
 * initData(boolean) and showNoNetworkView.
 */
package com.prilavia.daoxila.activity.user_attention;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.PersonHomePageActivity;
import com.prilavia.daoxila.activity.my.SellerHomePageActivity;
import com.prilavia.daoxila.adapter.user_attention.UserFansOrFollowListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.FansFollowEntity;
import com.prilavia.daoxila.entity.guide.FollowSuccessEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFansOrFollowListActivity extends PrilaviaBaseActivity implements GuideFollowObserver {

    private XRecyclerView listView;
    private View commonNoNetWorkView;
    private View noDataView;
    private View stateWrapper;
    private TextView tv_no_data;

    private TextView tv_fans_num;
    private LinearLayout ll_fans_num_view;

    private UserFansOrFollowListAdapter adapter;
    /**
     * Handed to the adapter at construction; item clicks look up the clicked row in it by adapter
     * position.
     */
    private List<FansFollowEntity> fansFollowEntityList = new ArrayList<>();
    private Toolbar toolbar;

    /**
     * 作者ID
     */
    private String viewUid;
    /**
     * fans 粉丝 follow关注
     */
    private String type;

    /**
     * 粉丝、关注 type
     */
    public static final String FANS_TYPE = "fans_type";
    /**
     * The type extra is compared with these two values only; any other value matches neither
     * branch, so no title, empty text, event or URL is set from it.
     */
    public static final String FOLLOW_TYPE = "follow_type";

    /**
     * 作者系统id
     */
    public static final String VIEW_UID = "viewUid";
    /**
     * 头部标题文字
     */
    public static final String TITLE = "title";
    /**
     * 关注、粉丝
     */
    public static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_follow_list_layout);
        // Paired with the unregister call in onDestroy, so the registration spans the activity's
        // lifetime.
        GuideFollowManger.INSTANCE.registFollowObserver(this);
        initData();
        initView();
        // Runs after initView because it switches views and fills the adapter that initView
        // creates.
        getFansOrFollowList();
    }

    @Override
    protected void onDestroy() {
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        super.onDestroy();
    }

    private void initData() {
        viewUid = getIntent().getStringExtra(VIEW_UID);
        type = getIntent().getStringExtra(TYPE);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        TextView titleTv = findViewById(R.id.tv_title);

        ll_fans_num_view = findViewById(R.id.ll_fans_num_view);
        tv_fans_num = findViewById(R.id.tv_fans_num);

        noDataView = findViewById(R.id.ll_no_data_layout);
        tv_no_data = findViewById(R.id.tv_no_data);
        stateWrapper = findViewById(R.id.no_data_wrapper);
        // Comparing viewUid with the signed-in user's id picks between the "my" and the "TA"
        // title, so viewUid must be non-null here, since equals is called on it.
        if (FANS_TYPE.equals(type)) {
            SpmUtils.spmSynThreadForJson(this, "26.327.2282.6949.16312");
            if (viewUid.equals(CommonUtils.getUserId())) {
                titleTv.setText("我的粉丝");
            } else {
                titleTv.setText("TA的粉丝");
            }
            tv_no_data.setText("还没有粉丝哦~");
        } else if (FOLLOW_TYPE.equals(type)) {
            SpmUtils.spmSynThreadForJson(this, "26.327.2283.6950.16313");
            if (viewUid.equals(CommonUtils.getUserId())) {
                titleTv.setText("我的关注");
            } else {
                titleTv.setText("TA的关注");
            }
            tv_no_data.setText("还没有关注哦~");
        }

        commonNoNetWorkView = findViewById(R.id.ll_no_network_layout);
        listView = findViewById(R.id.pull_to_refresh_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so the list loads once in onCreate and again only through the
        // no-network retry.
        listView.setPullRefreshEnabled(false);

        adapter = new UserFansOrFollowListAdapter(this, fansFollowEntityList);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new UserFansOrFollowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (FANS_TYPE.equals(type)) {
                    SpmUtils.spmSynThreadForJson(UserFansOrFollowListActivity.this, "26.327.2286.6954.16317");
                } else if (FOLLOW_TYPE.equals(type)) {
                    SpmUtils.spmSynThreadForJson(UserFansOrFollowListActivity.this, "26.327.2287.6955.16318");
                }
                // A row opens the seller home page only when identity and isClaim are both "1";
                // otherwise it opens the person home page, and both pass the row's userID as the
                // viewUid extra.
                FansFollowEntity fansFollowEntity = fansFollowEntityList.get(position);
                Intent intent;
                if ("1".equals(fansFollowEntity.identity) && "1".equals(fansFollowEntity.isClaim)) {
                    intent = new Intent(UserFansOrFollowListActivity.this, SellerHomePageActivity.class);
                    intent.putExtra("viewUid", adapter.getData().get(position).userID);
                } else {
                    intent = new Intent(UserFansOrFollowListActivity.this, PersonHomePageActivity.class);
                    intent.putExtra("viewUid", adapter.getData().get(position).userID);
                }
                startActivity(intent);
            }

            @Override
            public void onFollowClick(View view, int position) {
                FansFollowEntity fansFollowEntity = adapter.getData().get(position);
                // The new state toggles the row's current one: isFollow "1" sends "0" to unfollow,
                // and any other value, null included, sends "1" to follow.
                currentIsHuguan = fansFollowEntity.huguan;
                String isFollow = "1".equals(fansFollowEntity.isFollow) ? "0" : "1";
                followAction(fansFollowEntity.userID, isFollow);
                // The event is sent only when the list belongs to someone other than the signed-in
                // user.
                if (!viewUid.equals(CommonUtils.getUserId())) {
                    // 关注 他人主页
                    SpmUtils.spmSynThreadForJson(UserFansOrFollowListActivity.this, "26.327.2715.8746.18109");
                }
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only when a network is present, and clears the rows first so the new
                // response is not appended to the old ones.
                if (NetUtils.isNet(UserFansOrFollowListActivity.this)) {
                    resetData();
                    getFansOrFollowList();
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Overload used after a fetch: true shows the list and hides the state wrapper, false shows
     * the wrapper with the empty view; the no-network view is hidden in both cases.
     */
    private void initData(boolean isNetData) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isNetData) {
            stateWrapper.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            //如果没有数据
            stateWrapper.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无网络页面。
     */
    private void showNoNetworkView() {
        stateWrapper.setVisibility(View.VISIBLE);
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 关注操作
     */
    private void followAction(final String followUid, final String isFollow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("followUid", followUid);
            jsonObject.put("isFollow", isFollow);
            // The body carries the signed-in user id, the target's id and the requested state, "1"
            // to follow or "0" to unfollow.
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://sns.wedding-app.example/App/common/follow", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String r, PrilaviaBaseResult prilaviaBaseResult) {
                    // huguan from the parsed result goes to GuideFollowManger.notification; this
                    // callback does not change the adapter rows itself, because row state changes
                    // in onFollowAuthor.
                    PrilaviaDataEntity<FollowSuccessEntity> meEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<FollowSuccessEntity>>() {
                    }.getType());
                    if ("1".equals(isFollow)) {
                        CommonToast.showToast(UserFansOrFollowListActivity.this, "关注成功");
                    } else {
                        CommonToast.showToast(UserFansOrFollowListActivity.this, "已取消关注");
                    }
                    GuideFollowManger.INSTANCE.notification(followUid, isFollow, meEntity.result.huguan);
                    // Marks the activity result as RESULT_OK so a caller that started it for a
                    // result sees that a follow changed.
                    setResult(RESULT_OK);
                }

                @Override
                public void onFailure(String r, PrilaviaBaseResult prilaviaBaseResult) {
                    dismissLoadingDialog();
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(UserFansOrFollowListActivity.this, prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                    CommonToast.showToast(UserFansOrFollowListActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, UserFansOrFollowListActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getFansOrFollowList() {
        // When offline, the no-network view is shown and neither the loading indicator nor the
        // request is started.
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        }
        // The list is shown and loading starts before the request; each callback below hides
        // loading and may switch to the empty state.
        initData(true);
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("viewUid", viewUid);

            // The fans type posts to fansList and the follow type posts to followList, each with
            // the same body of userid and viewUid.
            String url = null;
            if (FANS_TYPE.equals(type)) {
                url = "https://sns.wedding-app.example/App/common/fansList";
            } else if (FOLLOW_TYPE.equals(type)) {
                url = "https://sns.wedding-app.example/App/common/followList";
            }
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String r, PrilaviaBaseResult prilaviaBaseResult) {
                    try {
                        hideLoading();
                        PrilaviaDataEntity<List<FansFollowEntity>> meEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<FansFollowEntity>>>() {
                        }.getType());
                        // A non-empty result is appended to the rows already present; the count
                        // bar shows only on the user's own list, and its text uses the size of
                        // this response, so 5 fans gives "5名好友关注了你".
                        if (meEntity.result != null && meEntity.result.size() > 0) {
                            adapter.getData().addAll(meEntity.result);
                            adapter.notifyDataSetChanged();
                            listView.refreshComplete();
                            if (viewUid.equals(CommonUtils.getUserId())) {
                                ll_fans_num_view.setVisibility(View.VISIBLE);
                            } else {
                                ll_fans_num_view.setVisibility(View.GONE);
                            }
                            if (FANS_TYPE.equals(type)) {
                                tv_fans_num.setText(meEntity.result.size() + "名好友关注了你");
                            } else if (FOLLOW_TYPE.equals(type)) {
                                tv_fans_num.setText("已关注" + meEntity.result.size() + "人");
                            }
                        } else {
                            //当没有数据时，隐藏数量
                            ll_fans_num_view.setVisibility(View.GONE);
                            initData(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ll_fans_num_view.setVisibility(View.GONE);
                        initData(false);
                    }
                }

                @Override
                public void onFailure(String r, PrilaviaBaseResult prilaviaBaseResult) {
                    hideLoading();
                    // A server-reported failure shows the empty view, not the no-network view, and
                    // toasts the server message only when it is non-empty.
                    initData(false);
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(UserFansOrFollowListActivity.this, prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                    // A transport error also ends in the empty view, with a fixed toast.
                    initData(false);
                    CommonToast.showToast(UserFansOrFollowListActivity.this, "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, UserFansOrFollowListActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the adapter's list so a refetch starts from no rows instead of adding to stale ones.
     */
    private void resetData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    private String currentIsHuguan;

    @Override
    public void onFollowAuthor(@NotNull String userId, @NotNull String isFollow, @Nullable String huguan) {
        // Skips the work when there are no rows; otherwise scans every row and updates isFollow
        // and huguan on each row whose userID matches, refreshing the list once per match.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                FansFollowEntity item = adapter.getData().get(i);
                if (TextUtils.equals(item.userID, userId)) {
                    item.isFollow = isFollow;
                    item.huguan = huguan;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
