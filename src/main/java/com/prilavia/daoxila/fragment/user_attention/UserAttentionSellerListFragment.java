/*
 * Shows a paged list of followed sellers and lets the user follow or unfollow each one. Once the
 * view is created, requestDataForPage posts the current page number, an optional targetId and the
 * user id. It appends the parsed sellers to the list shared with the adapter and switches between
 * the list, empty and no-network views. Follow taps send an add or delete favorite request, then
 * broadcast the new state through SellerFollowManger. This fragment is registered there as an
 * observer from onCreate to onDestroy, so onFollowSeller updates the matching row whichever screen
 * made the change.
 */
package com.prilavia.daoxila.fragment.user_attention;

import android.app.Activity;
import android.content.Context;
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
import com.prilavia.daoxila.adapter.user_attention.UserAttentionSellerListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.manger.SellerFollowManger;
import com.prilavia.daoxila.v3.manger.SellerFollowObserver;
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

public class UserAttentionSellerListFragment extends Fragment implements SellerFollowObserver {

    public static final String TAG = UserAttentionSellerListFragment.class.getName();

    /**
     * Bundle key that newInstance writes and onAttach reads back into targetId.
     */
    private static final String KEY_TARGETID = "targetId";

    /**
     * Null when the fragment has no arguments; it is only added to the list request when
     * non-empty.
     */
    private String targetId;
    /**
     * Set just before a follow or unfollow request is built and cleared in each of its callbacks.
     * While it is true, checkParams rejects new toggles, so only one such request runs at a time.
     */
    private boolean mIsCollecting = false;

    private View loading_whole_page;
    private ImageView loading_iv;
    private View commonNoNetWorkView, noDataView;

    private AnimationDrawable tweenAnimationDrawable;

    protected Context context;

    protected XRecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private UserAttentionSellerListAdapter adapter;

    protected RelativeLayout root_view;

    /**
     * Page the next list request asks for. It starts at 1 and grows only in onSuccess, so a failed
     * page is requested again on the next load-more. resetData puts it back to 1.
     */
    protected int currentPage = 1;

    /**
     * Same list instance given to the adapter in initView; responses are appended here and then
     * the adapter is notified.
     */
    protected List<WeddingSellerEntity> data = new ArrayList<>();

    public UserAttentionSellerListFragment() {
    }

    /**
     * Passes targetId through the arguments Bundle so it is still available when the system
     * recreates the fragment with the empty constructor.
     */
    public static UserAttentionSellerListFragment newInstance(String targetId) {
        UserAttentionSellerListFragment fragment = new UserAttentionSellerListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TARGETID, targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, adapter, toasts and network checks made after attachment.
        this.context = context;
        if (getArguments() != null) {
            targetId = getArguments().getString(KEY_TARGETID);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so follow events can arrive while no view
        // exists; onFollowSeller checks the adapter for that reason.
        SellerFollowManger.INSTANCE.registFollowObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_attention_merchants_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAdapter();
        // The first page is requested as soon as the views and click listeners are ready.
        requestDataForPage();
    }

    private void initView(View view) {
        loading_whole_page = view.findViewById(R.id.loading_whole_page);
        loading_iv =view. findViewById(R.id.loading_iv);
        commonNoNetWorkView = view.findViewById(R.id.commonNoNetWorkView);
        noDataView = view.findViewById(R.id.noDataView);
        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);
        root_view = view.findViewById(R.id.root_view);
        // With pull-to-refresh disabled, only onLoadMore triggers requests, which is why onRefresh
        // is left empty.
        recyclerView.setPullRefreshEnabled(false);

        // The layout manager survives view recreation and is reused. That only works because
        // onDestroyView detaches it from the old RecyclerView.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserAttentionSellerListAdapter(context, data);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                requestDataForPage();
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap without network does nothing, and the no-network view stays shown.
                if (NetUtils.isNet(context)) {
                    // Clearing first makes the retry reload from page 1 instead of appending to
                    // stale rows.
                    resetData();
                    requestDataForPage();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // A LayoutManager can belong to only one RecyclerView, and RecyclerView rejects one
            // still attached elsewhere. Detaching it here lets initView attach the kept instance
            // to the next view.
            recyclerView.setLayoutManager(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SellerFollowManger.INSTANCE.unregistFollowObserver(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 显示加载等动画
     */
    public void showLoading() {
        if (tweenAnimationDrawable == null) {
            // The drawable is created lazily, and hideLoading discards it, so each new loading
            // phase loads a fresh animation from resources.
            tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        }
        loading_iv.setImageDrawable(tweenAnimationDrawable);
        // Start only on the transition to visible, so repeated calls do not restart the animation.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            // Posted to the image view's queue so the animation starts after the visibility change
            // has been handled.
            loading_iv.post(() -> {
                if (tweenAnimationDrawable != null) {
                    tweenAnimationDrawable.start();
                }
            });
        }
    }

    /**
     * 隐藏加载等动画
     */
    public void hideLoading() {
        // The null check covers calls made before initView has found the views.
        if (loading_whole_page != null && loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            // Stopping, clearing the image and dropping the drawable all happen together in the
            // posted task, after the page is hidden.
            loading_iv.post(() -> {
                if (tweenAnimationDrawable != null) {
                    tweenAnimationDrawable.stop();
                    loading_iv.setImageDrawable(null);
                    tweenAnimationDrawable = null;
                }
            });
        }
    }


    private void requestDataForPage() {
        // With no network the request is skipped and currentPage stays unchanged, so the
        // no-network retry or a later load-more asks for the same page.
        if (!NetUtils.isNet(context)) {
            showNoNetworkView();
            return;
        }
        showDataView();
        //第一页显示loading。
        if (currentPage == 1) {
            showLoading();
        }

        JSONObject postData = new JSONObject();
        try {
            // The page number is sent as a string, e.g. "2", not as a JSON number.
            postData.put("page", "" + currentPage);
            if (!TextUtils.isEmpty(targetId)) {
                postData.put("targetId", targetId);
            }
            postData.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/allCollectList",
                postData, new ResponseListener() {
            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult result) {
                // The response's data string is parsed into a wrapper whose result field holds the
                // seller list.
                PrilaviaDataEntity<List<WeddingSellerEntity>> dataEntity = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
                        }.getType());
                List<WeddingSellerEntity> realData = dataEntity.result;
                // A null or empty result adds nothing, but the adapter is still notified below.
                if (realData != null && realData.size() > 0) {
                    data.addAll(realData);
                }
                adapter.notifyDataSetChanged();
                // Page 1 ends the full-page loading state; later pages end the list's load-more
                // state instead.
                if (currentPage == 1) {
                    hideLoading();
                    recyclerView.refreshComplete();
                } else {
                    // An empty later page marks the end of the list. Example: after 10 sellers on
                    // page 1, currentPage is 2; page 2 returns none, so noMoreLoading is called
                    // and currentPage becomes 3.
                    if (realData == null || realData.size() == 0) {
                        recyclerView.noMoreLoading();
                    }
                    recyclerView.loadMoreComplete();
                }

                // The view is chosen from the accumulated list, so an empty later page still
                // leaves earlier rows visible.
                if (data.size() > 0) {
                    showDataView();
                } else {
                    showNoDataView();
                }
                // Advances only after a successful response, whether or not it held sellers.
                currentPage = currentPage + 1;
            }

            @Override
            public void onFailure(String requestUrl, PrilaviaBaseResult result) {
                // On a server-side failure the page is not advanced. The server message is shown
                // only when it is non-empty.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (!TextUtils.isEmpty(result.getMsg())) {
                    CommonToast.showToast(context, result.getMsg());
                }
                // The empty view replaces the list only when nothing has been loaded yet, so rows
                // from earlier pages stay visible.
                if (data.isEmpty()) {
                    showNoDataView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors show no toast; otherwise they end the loading state the same
                // way onFailure does.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (data.isEmpty()) {
                    showNoDataView();
                }
            }
        });
        // The fragment itself is passed as the request's tag.
        PrilaviaRequestManager.getInstance(getContext()).addRequest(request, UserAttentionSellerListFragment.this);
    }

    /**
     * 当前有数据显示时候用
     */
    private void showDataView() {
        // The guard avoids touching views once the fragment is no longer added, for example when a
        // response arrives late.
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前无数据显示时候用
     */
    private void showNoDataView() {
        if (isAdded()) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.GONE);
        }
    }

    /**
     * 无网络
     */
    private void showNoNetworkView() {
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the list back to its first-page state before a reload. It also calls the list view's
     * reset.
     */
    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    private void initAdapter() {
        adapter.setOnItemClickListener(new UserAttentionSellerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index the fragment's data list directly.
                WeddingSellerEntity item = data.get(position);
                String id = item.sid;
                V3Router.startWeddingMerchantActivity(context, item.cid,
                        id, item.categoryDesc);
            }

            @Override
            public void onFollowClick(View view, int position) {
                WeddingSellerEntity item = data.get(position);
                // Only "1" counts as followed; any other value, including null, leads to a follow
                // request.
                if ("1".equals(item.isCollect)) {
                    removeCollection(item.cid, item.sid);
                } else {
                    addCollection(item.cid, item.sid);
                }
            }
        });
    }

    protected void addCollection(String category_id, String sid) {
        if (checkParams(category_id, sid)) {
            try {
                mIsCollecting = true;
                JSONObject postData = new JSONObject();
                postData.put("category_id", category_id);
                // Sends the seller id as "id" with type "1" and the category id.
                postData.put("type", "1");
                postData.put("userid", CommonUtils.getUserId());
                postData.put("id", sid);
                PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/addFavorite", postData, new ResponseListener() {
                    @Override
                    public void onSuccess(String requestUrl, PrilaviaBaseResult result) throws JSONException {
                        CommonToast.showToast(context, "关注成功");
                        mIsCollecting = false;
                        // The broadcast reaches this fragment's own onFollowSeller, which updates
                        // the row's isCollect; the item is not changed here.
                        SellerFollowManger.INSTANCE.notification(sid, "1");
                        // Reports RESULT_OK to the host activity so its caller can tell that a
                        // follow state changed.
                        if (getActivity() != null)
                            getActivity().setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onFailure(String requestUrl, PrilaviaBaseResult result) {
                        // A failed toggle only releases the in-flight flag; the row keeps its old
                        // state.
                        mIsCollecting = false;
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mIsCollecting = false;
                    }

                });
                // Here this is the fragment, since the call is outside the anonymous listener. The
                // request context comes from getActivity.
                PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    protected void removeCollection(String category_id, String sid) {
        if (checkParams(category_id, sid)) {
            try {
                mIsCollecting = true;
                JSONObject postData = new JSONObject();
                // Unlike addCollection, category_id is validated by checkParams but not included
                // in this request body.
                postData.put("type", "1");
                postData.put("userid", CommonUtils.getUserId());
                postData.put("id", sid);
                PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.wedding-app.example/owner/setting/delFavorite", postData, new ResponseListener() {
                    @Override
                    public void onSuccess(String requestUrl, PrilaviaBaseResult result) throws JSONException {
                        CommonToast.showToast(context, "已取消关注");
                        mIsCollecting = false;
                        // "0" is broadcast so observers mark the seller as not followed.
                        SellerFollowManger.INSTANCE.notification(sid, "0");
                        if (getActivity() != null)
                            getActivity().setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onFailure(String requestUrl, PrilaviaBaseResult result) {
                        mIsCollecting = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mIsCollecting = false;
                    }
                });
                PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order: an empty category_id, then an empty sid, each with its own toast. Last
     * comes a silent rejection while another toggle is still in flight.
     */
    protected boolean checkParams(String category_id, String sid) {
        if (TextUtils.isEmpty(category_id)) {
            CommonToast.showToast(getActivity(), "category_id 不存在");
            return false;
        }
        if (TextUtils.isEmpty(sid)) {
            CommonToast.showToast(getActivity(), "sid 不存在");
            return false;
        }
        if (mIsCollecting) {
            return false;
        }
        return true;
    }

    /**
     * Scans every row without stopping at the first hit, so each row whose sid matches gets the
     * new isCollect value. The adapter is notified once per match.
     */
    @Override
    public void onFollowSeller(@NotNull String sid, @NotNull String isFollow) {
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                WeddingSellerEntity sellerEntity = adapter.getData().get(i);
                if (TextUtils.equals(sellerEntity.sid, sid)) {
                    sellerEntity.isCollect = isFollow;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
