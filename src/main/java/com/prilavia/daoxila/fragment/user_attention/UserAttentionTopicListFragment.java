/*
 * Shows the topics a given user follows, fetched from a follow-list endpoint, and lets the current
 * user open a topic or toggle following it. onAttach reads the viewed uid, onCreate registers the
 * fragment as a TopicFollowObserver, and onViewCreated builds the views and adapter and then
 * requests the first page. The data list is shared with the adapter: request callbacks append to
 * it, and the follow observer edits items in place. Only one of four views is shown at a time:
 * loading, data, no-data or no-network. The follow toggle sends a request, and the list changes
 * only when onFollowTopic is called back.
 */
package com.prilavia.daoxila.fragment.user_attention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.topic.GuideTopicDetailActivity;
import com.prilavia.daoxila.adapter.user_attention.UserAttentionTopicListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.GuideTopicDetailEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.manger.TopicFollowManger;
import com.prilavia.daoxila.v3.manger.TopicFollowObserver;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAttentionTopicListFragment extends Fragment implements TopicFollowObserver {
    public static final String TAG = UserAttentionTopicListFragment.class.getName();
    private static final String KEY_VIEWUID = "viewUid";

    /**
     * Full-page loading overlay; while it is visible, loading_iv plays the animation.
     */
    private View loading_whole_page;
    private ImageView loading_iv;
    /**
     * Loaded lazily in showLoading and cleared in hideLoading, so each loading cycle gets a fresh
     * drawable.
     */
    private AnimationDrawable tweenAnimationDrawable;
    private View commonNoNetWorkView;
    protected View noDataView;
    private boolean mIsCollecting = false;

    protected XRecyclerView recyclerView;
    /**
     * Created once and kept across view recreation; onDestroyView detaches it so the next
     * RecyclerView can take it.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RelativeLayout root_view;

    /**
     * One-based page number sent with the next request; it advances only after a response parses
     * successfully.
     */
    protected int currentPage = 1;

    /**
     * Backing list handed to the adapter; it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    protected List<GuideTopicDetailEntity> data = new ArrayList<>();
    private UserAttentionTopicListAdapter adapter;
    protected Context context;
    private String viewUid;//被浏览的用户的uid

    /**
     * Passes the viewed uid through fragment arguments so it survives recreation; onAttach reads
     * it back into viewUid.
     */
    public static UserAttentionTopicListFragment newInstance(String viewUid) {
        UserAttentionTopicListFragment instance = new UserAttentionTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIEWUID, viewUid);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Without arguments viewUid stays null, and the request then omits the viewUid field.
        if (getArguments() != null) {
            viewUid = getArguments().getString(KEY_VIEWUID);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so follow changes made elsewhere can reach
        // this fragment for its whole lifetime, not just while its view exists.
        TopicFollowManger.INSTANCE.registFollowObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_attention_merchants_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates the adapter that initAdapter configures, and the request
        // callbacks need both views and adapter.
        initView(view);
        initAdapter();
        requestDataForPage();
    }

    private void initView(View v) {
        loading_whole_page = v.findViewById(R.id.loading_whole_page);
        loading_iv = v.findViewById(R.id.loading_iv);
        commonNoNetWorkView =  v.findViewById(R.id.error_layout);
        noDataView =  v.findViewById(R.id.no_data_layout);
        recyclerView = v.findViewById(R.id.pull_to_refresh_recycler_view);
        root_view = v.findViewById(R.id.empty_scroll_lay_for_recycle);
        // Pull-to-refresh and load-more are both disabled, and the loading listener is empty, so a
        // new request starts only from onViewCreated or the retry click.
        recyclerView.setPullRefreshEnabled(false);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserAttentionTopicListAdapter(context, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Tapping the no-network view retries only when the network is back; resetData runs first
        // so the reloaded page 1 is not appended to stale items.
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // A LayoutManager can be attached to only one RecyclerView, so it is detached here before
        // initView reuses it on a recreated view.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TopicFollowManger.INSTANCE.unregistFollowObserver(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Starting the animation is posted to loading_iv so it runs after the view is laid out; a
     * second call while the overlay is visible only resets the image.
     */
    public void showLoading() {
        if (null == tweenAnimationDrawable) {
            tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        }
        loading_iv.setImageDrawable(tweenAnimationDrawable);
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> {
                if (null != tweenAnimationDrawable) {
                    tweenAnimationDrawable.start();
                }
            });
        }
    }

    public void hideLoading() {
        // The null check covers a call before initView has run; the drawable is dropped after
        // stopping so showLoading loads it again next time.
        if (loading_whole_page != null && loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> {
                if (null != tweenAnimationDrawable) {
                    tweenAnimationDrawable.stop();
                    loading_iv.setImageDrawable(null);
                    tweenAnimationDrawable = null;
                }
            });
        }
    }

    /**
     * Without a network it shows the no-network view and returns before any loading overlay
     * appears; otherwise it shows the data view and builds a JSON body with the page as a string,
     * the optional viewUid and the current user id.
     */
    private void requestDataForPage() {
        if (!NetUtils.isNet(context)) {
            showNoNetworkView();
            return;
        } else {
            showDataView();
        }

        // The full-page overlay is shown only for the first page, and the success handler always
        // hides it.
        if (currentPage == 1) {
            showLoading();
        }
        JSONObject bodyParam = new JSONObject();
        try {
            bodyParam.put("page", currentPage + "");
            if (!TextUtils.isEmpty(viewUid)) {
                bodyParam.put("viewUid", viewUid);
            }
            bodyParam.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(getContext())
                .addRequest(new PrilaviaStringRequest("https://sns.example/App/common/topicFollowList",
                        bodyParam,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(String tag, PrilaviaBaseResult result) {
                                hideLoading();
                                try {
                                    // The payload is parsed into a wrapper whose result holds the
                                    // topic list; a parse failure or a null entity falls into the
                                    // catch below.
                                    PrilaviaDataEntity<List<GuideTopicDetailEntity>> entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<GuideTopicDetailEntity>>>() {
                                    }.getType());
                                    List<GuideTopicDetailEntity> list = entity.result;
                                    // Items are appended, never replaced. Example: page 1 returns
                                    // 3 topics, so data holds 3, the data view shows, and
                                    // currentPage becomes 2.
                                    if ((list != null) && (list.size() > 0)) {
                                        data.addAll(list);
                                    }

                                    adapter.notifyDataSetChanged();
                                    if (currentPage == 1) {
                                        recyclerView.refreshComplete();
                                    } else {
                                        // On later pages an empty list marks the end of loading
                                        // more; the first page just ends its refresh state.
                                        if (null == list || list.size() == 0) {
                                            recyclerView.noMoreLoading();
                                        }
                                        recyclerView.loadMoreComplete();
                                    }

                                    if (data.size() > 0) {
                                        showDataView();
                                    } else {
                                        // An empty first page still advances currentPage to 2, and
                                        // the no-data view is shown.
                                        showNoDataView();
                                    }

                                    currentPage++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (currentPage == 1) {
                                        recyclerView.refreshComplete();
                                    } else {
                                        recyclerView.loadMoreComplete();
                                    }
                                    showNoDataView();
                                }

                            }

                            @Override
                            public void onFailure(String tag, PrilaviaBaseResult result) {
                                // Unlike onSuccess, the overlay is hidden only on the first page;
                                // later pages never showed it.
                                if (currentPage == 1) {
                                    recyclerView.refreshComplete();
                                    hideLoading();
                                } else {
                                    recyclerView.loadMoreComplete();
                                }
                                // The server message is shown as a toast only when it is
                                // non-empty.
                                if (!TextUtils.isEmpty(result.getMsg())) {
                                    CommonToast.showToast(context, result.getMsg());
                                }
                                showNoDataView();
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport-level error follows the same cleanup as onFailure, without a
                        // toast.
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                            hideLoading();
                        } else {
                            recyclerView.loadMoreComplete();
                        }

                        showNoDataView();
                    }
                }), this);
    }

    private void showDataView() {
        // Callbacks can arrive after the fragment is detached; this guard keeps them from touching
        // views then, and the same guard is used by the other two view-state methods.
        if (!isAdded()) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoDataView() {
        if (!isAdded()) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.GONE);
    }

    private void showNoNetworkView() {
        if (!isAdded()) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting to page 1 before clearing keeps the next request's results from being appended
     * after old items.
     */
    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    private void initAdapter() {
        adapter.setOnItemClickListener(new UserAttentionTopicListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reports a fixed tracking code before opening the topic.
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2283.8288.17651");
                GuideTopicDetailEntity item = data.get(position);
                Intent intent = new Intent(getActivity(), GuideTopicDetailActivity.class);
                // The topic id goes under the topicId extra; position indexes data directly, so it
                // must match the adapter's positions.
                intent.putExtra("topicId", item.id);
                startActivity(intent);
            }

            @Override
            public void onFollowClick(View view, int position) {
                GuideTopicDetailEntity item = data.get(position);
                String follow;
                // Only the exact string 1 counts as followed; any other value, including null,
                // leads to a follow request. The item is not changed here.
                if ("1".equals(item.isFollow)) {
                    follow = "0";
                } else {
                    follow = "1";
                }
                follow(follow, item.id);
            }
        });
    }
    /**
     * Sends the follow or unfollow request for one topic; isFollow is 1 to follow and 0 to
     * unfollow.
     */
    private void follow(final String isFollow, final String followId) {
        JSONObject bodyParams = new JSONObject();
        try {
            bodyParams.put("userid", CommonUtils.getUserId());
            bodyParams.put("followId", followId);
            bodyParams.put("isFollow", isFollow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(getActivity())
                .addRequest(new PrilaviaStringRequest("https://sns.example/App/topic/follow",
                        bodyParams,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(String tag, PrilaviaBaseResult result) {
                                // A confirmation toast appears only for unfollowing.
                                if ("0".equals(isFollow)) {
                                    CommonToast.showToast(context, "已取消关注");
                                }
                                try {
                                    // Broadcasts the change through TopicFollowManger; this
                                    // fragment updates its item only in onFollowTopic, the
                                    // observer callback it registered for. Exceptions are caught
                                    // so the result code below is still set.
                                    TopicFollowManger.INSTANCE.notification(followId, isFollow);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Activity activity = getActivity();
                                if (activity != null) {
                                    // Marks the hosting activity's result as OK so its caller can
                                    // tell a follow state changed; the null check covers a
                                    // detached fragment.
                                    activity.setResult(Activity.RESULT_OK);
                                }
                            }

                            @Override
                            public void onFailure(String tag, PrilaviaBaseResult result) {
                                if (!TextUtils.isEmpty(result.getMsg())) {
                                    CommonToast.showToast(getActivity(), result.getMsg());
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonToast.showToast(getActivity(), "网络开小差了");
                    }
                }), this);
    }

    /**
     * Scans every adapter item and sets isFollow on each whose id matches, refreshing the list
     * after each match; an empty or null list does nothing.
     */
    @Override
    public void onFollowTopic(@NotNull String topicId, @NotNull String isFollow) {
        if (adapter != null) {
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    GuideTopicDetailEntity item = adapter.getData().get(i);
                    if (TextUtils.equals(item.id, topicId)) {
                        item.isFollow = isFollow;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
