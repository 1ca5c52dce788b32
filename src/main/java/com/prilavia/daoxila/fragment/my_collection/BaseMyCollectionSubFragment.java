/*
 * Shows one page-by-page list of a user's collected items and keeps it current. The subclass
 * supplies the adapter, the request URL, the kind, the cid and parseData, and can supply a layout
 * manager. Each request posts the page number, an optional category_id and the userid; parsed
 * items are appended to the shared data list, and currentPage moves forward after each successful
 * response. resetData sets the page back to 1 and empties the list, and a matching collection
 * event then reloads from the first page. Three visibility helpers switch between the list, the
 * no-data view and the no-network view, and they do nothing once the fragment is no longer added.
 */
package com.prilavia.daoxila.fragment.my_collection;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.v3.manger.CollectionManger;
import com.prilavia.daoxila.v3.manger.CollectionObserver;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type of data; parseData returns a raw List, and its elements are appended to
 * data with no type check.
 */
public abstract class BaseMyCollectionSubFragment<T> extends Fragment implements CollectionObserver {
    protected XRecyclerView recyclerView;
    /**
     * One-based number of the next page to request. Callbacks also read it to tell a first-page
     * response (hide the overlay, refreshComplete) from a load-more response (loadMoreComplete).
     * Only onSuccess moves it forward.
     */
    protected int currentPage = 1;
    protected RecyclerView.Adapter<?> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected View noDataView;
    protected Context context;
    /**
     * Holds every item loaded since the last reset. Its size decides whether the list or the
     * no-data view is shown.
     */
    protected List<T> data = new ArrayList<>();
    protected RelativeLayout root_view;

    private View loading_whole_page;
    private View commonNoNetWorkView;
    private ImageView loading_iv;
    /**
     * showLoading fetches this from resources when it is null, and hideLoading sets it back to
     * null once the animation has stopped.
     */
    private AnimationDrawable tweenAnimationDrawable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so onCollection can be called at any time
        // between those two callbacks.
        CollectionManger.INSTANCE.registCollectionObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_attention_merchants_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading_whole_page = view.findViewById(R.id.loading_whole_page);
        loading_iv = view.findViewById(R.id.loading_iv);
        commonNoNetWorkView = view.findViewById(R.id.common_no_network_rl);
        noDataView = view.findViewById(R.id.rl_no_data);
        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);
        root_view = view.findViewById(R.id.root_view);

        // Pull-to-refresh is turned off, so the empty onRefresh is not reached by a pull gesture.
        // Only load-more asks for further pages.
        recyclerView.setPullRefreshEnabled(false);
        adapter = initAdapter();
        layoutManager = getLayoutManager();
        // Falls back to a vertical LinearLayoutManager when the subclass keeps the null default
        // from getLayoutManager.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // currentPage already points at the next page, because onSuccess raised it after
                // the previous page loaded.
                requestDataForPage(currentPage);
            }
        });
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying works only while a connection exists; when offline, the tap does
                // nothing. resetData runs first so that page 1 reloads into an empty list.
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage(currentPage);
                }
            }
        });
        requestDataForPage(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectionManger.INSTANCE.unregistCollectionObserver(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hook for subclasses; returning null selects the LinearLayoutManager default.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    protected abstract RecyclerView.Adapter<?> initAdapter();

    public abstract String getRequestUrl();

    public abstract String getKind();

    public abstract String getCid();

    public abstract String getNoDataText();

    /**
     * 具体返回的数据格式由接口定义
     */
    public abstract List parseData(String data);

    public void showLoading() {
        if (tweenAnimationDrawable == null) {
            tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        }
        loading_iv.setImageDrawable(tweenAnimationDrawable);
        // The animation is started only when the overlay goes from hidden to visible, so repeated
        // calls do not restart it. Starting it inside post runs it after the visibility change has
        // been queued.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> {
                if (tweenAnimationDrawable != null) {
                    tweenAnimationDrawable.start();
                }
            });
        }
    }

    public void hideLoading() {
        // The null check covers calls made before onViewCreated. Clearing the drawable and the
        // field inside the posted task makes the next showLoading fetch the drawable again.
        if (loading_whole_page != null && loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> {
                if (tweenAnimationDrawable != null) {
                    tweenAnimationDrawable.stop();
                    loading_iv.setImageDrawable(null);
                    tweenAnimationDrawable = null;
                }
            });
        }
    }


    /**
     * Every caller passes currentPage as i. When offline, the no-network view is shown and no
     * request is made. Example: page 1 returns ten items and currentPage becomes 2, so load-more
     * sends "page":"2"; if page 2 comes back empty, noMoreLoading is called and currentPage still
     * becomes 3.
     */
    private void requestDataForPage(final int i) {
        if (!NetUtils.isNet(context)) {
            showNoNetworkView();
            return;
        }
        showDataView();
        if (currentPage == 1) {
            showLoading();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "" + i);
            // 不传cid则获取所有
            if (!TextUtils.isEmpty(getCid())) {
                jsonObject.put("category_id", getCid());
            }
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e1) {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // already added.
            e1.printStackTrace();
        }

        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(getRequestUrl(),
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                // A null or empty result adds nothing, but the adapter is still notified.
                List lists = parseData(prilaviaBaseResult.getData());
                if (lists != null && lists.size() > 0) {
                    data.addAll(lists);
                }
                adapter.notifyDataSetChanged();
                if (currentPage == 1) {
                    hideLoading();
                    recyclerView.refreshComplete();
                } else {
                    // An empty page after the first one marks the end of the list for
                    // XRecyclerView.
                    if (lists == null || lists.size() == 0) {
                        recyclerView.noMoreLoading();
                    }
                    recyclerView.loadMoreComplete();
                }
                if (data.size() > 0) {
                    //显示数据
                    showDataView();
                } else {
                    //显示无数据
                    showNoDataView();
                }
                // The page is advanced even when the response carried no items.
                currentPage++;
            }

            @Override
            public void onFailure(String arg0, PrilaviaBaseResult prilaviaBaseResult) {
                // currentPage is left unchanged here. The no-data view is shown only when no
                // earlier page has loaded items.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                    CommonToast.showToast(context, prilaviaBaseResult.getMsg());
                }
                if (data.size() == 0) {
                    showNoDataView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Transport errors end the first load or the load-more in the same way as
                // onFailure, but no toast is shown.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (data.size() == 0) {
                    showNoDataView();
                }
            }
        });
        // The fragment is passed along with the request to the request manager.
        PrilaviaRequestManager.getInstance(getContext()).addRequest(prilaviaStringRequest, this);
    }


    private void showDataView() {
        // The isAdded guard keeps views untouched once the fragment has been detached.
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showNoDataView() {
        if (isAdded()) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.GONE);
        }
    }

    private void showNoNetworkView() {
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After this reset, the next response counts as the first page again (overlay and
     * refreshComplete), and data.size() starts counting from zero.
     */
    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    @Override
    public void onCollection(@NotNull String source, @NotNull String kind, @NotNull String action, @NonNull String id) {
        // An event is ignored unless its kind equals getKind and its id equals getCid. source and
        // action are not checked, so any matching event reloads the list from page 1.
        if (!TextUtils.equals(kind, getKind()) || !TextUtils.equals(id, getCid())) {
            return;
        }
        resetData();
        requestDataForPage(currentPage);
    }
}
