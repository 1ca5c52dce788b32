/*
 * Shows a paged home feed: with no category id it is a two-column staggered recommend grid that
 * also gets one ad placed into the first page, and with a category id it is a one-column category
 * list. onCreateView reads the id and inflates the matching layout, onViewCreated builds the list,
 * adapter and listeners and asks for page 1, and requestDataForPage posts the page number to the
 * feed endpoint. The response handlers replace or append adapter data, switch between the loading,
 * list, no-data and no-network views, and advance currentPage. currentPage, superEntityList and
 * the empty-or-not test on cid are shared state that every one of these steps reads.
 */
package com.prilavia.daoxila.fragment.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.FastBackInter;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.adapter.home.HomeCategoryInfoListAdapter;
import com.prilavia.daoxila.adapter.home.HomeRecommendInfoListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.HomeJsonDeserializer;
import com.prilavia.daoxila.entity.home.HomeRecommendEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.JSONUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRecommendListFragment extends Fragment implements FastBackInter {
    public static final String TAG = "com.prilavia.daoxila.fragment.home.HomeRecommendListFragment";
    private static final String KEY_CID = "cid";
    /**
     * Next page to request, starting at 1. It goes up only after a success whose data is
     * non-empty. Page 1 is the only page that shows the full-page loading overlay and clears the
     * adapter before adding data.
     */
    protected int currentPage = 1;
    private Context context;
    private HomeActivity activity;
    /**
     * Empty or null selects grid mode and a request with no "cid" field. Any other value selects
     * the linear list and is sent as "cid".
     */
    private String cid;
    /**
     * Kept across view recreation, so the layout is inflated only on the first onCreateView. Later
     * calls return the same view tree.
     */
    private View rootView;
    protected XRecyclerView recyclerView;
    protected HomeCategoryInfoListAdapter adapter;
    private HomeRecommendInfoListAdapter homeRecommendInfoListAdapter;
    /**
     * Holds the page most recently parsed, between parsing and the adapter update. It is set back
     * to null after a handled success and after each failure, so the failure handlers usually see
     * it as empty.
     */
    private List<SuperEntity> superEntityList;
    private View loading_whole_page;
    private ImageView loading_iv;
    private AnimationDrawable tweenAnimationDrawable;
    private View commonNoNetWorkView;
    private View noDataView;
    /**
     * This field and the next keep the last listener and decoration. When onViewCreated runs again
     * on the reused rootView, the old ones are removed first, so they are not stacked on the same
     * recycler view.
     */
    private RecyclerView.OnScrollListener recommendScrollListener;
    private RecyclerView.ItemDecoration recommendItemDecoration;

    /**
     * The id travels in the arguments Bundle and is read back in onCreateView.
     */
    public static HomeRecommendListFragment newInstance(String cid) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CID, cid);
        HomeRecommendListFragment homeRecommendListFragment = new HomeRecommendListFragment();
        homeRecommendListFragment.setArguments(bundle);
        return homeRecommendListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a HomeActivity, or this cast throws. The load-more footer click later
        // calls switchFragment on it.
        activity = (HomeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id is read before inflation because it decides which of the two layouts is used.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        if (rootView == null) {
            if (TextUtils.isEmpty(cid)) {
                rootView = inflater.inflate(R.layout.fragment_home_hot_recommend_layout, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_home_recommend_layout, container, false);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingView();
        commonNoNetWorkView = rootView.findViewById(R.id.rl_common_no_network_container);
        noDataView = rootView.findViewById(R.id.rl_no_data_container);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Pull-to-refresh is turned off. Only load-more is used, which is why onRefresh below does
        // nothing.
        recyclerView.setPullRefreshEnabled(false);

        if (TextUtils.isEmpty(cid)) {
            homeRecommendInfoListAdapter = new HomeRecommendInfoListAdapter(getActivity(), new ArrayList<>());
            // Two vertical spans. GAP_HANDLING_NONE stops the manager from moving items between
            // columns by itself, so the scroll listener below fixes gaps by hand.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            if (recommendScrollListener != null) {
                recyclerView.removeOnScrollListener(recommendScrollListener);
            }
            recommendScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops and adapter position 1 is the first fully visible item
                    // in either column, span assignments are invalidated so both columns are laid
                    // out again from the top. The array has two slots, one for each span.
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] into = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(into);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            };
            recyclerView.addOnScrollListener(recommendScrollListener);
            recyclerView.setLayoutManager(layoutManager);
            if (recommendItemDecoration != null) {
                recyclerView.removeItemDecoration(recommendItemDecoration);
            }
            recommendItemDecoration = new RecyclerView.ItemDecoration() {
                int caseIndex = -1;

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                            .getLayoutParams();
                    // Span index 0 is the left column: it gets a 20dp outer left margin and a
                    // 7.5dp inner right margin. Span index 1 mirrors this. Two items side by side
                    // are therefore 7.5 + 7.5 = 15dp apart, with 20dp at each screen edge.
                    int position = layoutParams.getSpanIndex();// 获得这个子控件对应该列
                    if (position % 2 == 0) {
                        outRect.left = CommonUtils.dp2px(getContext(), 20.0f);
                        outRect.right = CommonUtils.dp2px(getContext(), 7.5f);
                    } else {
                        outRect.left = CommonUtils.dp2px(getContext(), 7.5f);
                        outRect.right = CommonUtils.dp2px(getContext(), 20.0f);
                    }
                }
            };
            recyclerView.addItemDecoration(recommendItemDecoration);
            recyclerView.setAdapter(homeRecommendInfoListAdapter);
        } else {
            // Linear list mode. Here cid is known to be non-empty, and it is passed to the
            // adapter.
            adapter = new HomeCategoryInfoListAdapter(getActivity(), new ArrayList<SuperEntity>());
            adapter.setCid(TextUtils.isEmpty(cid) ? "0" : cid);

            if (TextUtils.isEmpty(cid)) {
                adapter.setCategotylabel(true);
            } else {
                adapter.setCategotylabel(false);
            }
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
        // Each load-more asks for currentPage, which the last successful response has already
        // advanced.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestDataForPage();
            }
        });
        // Tapping the load-more footer asks the host activity to switch to its fragment at index
        // 1.
        recyclerView.setOnLoadMoreFooterClickListener(new XRecyclerView.OnLoadMoreFooterClickListener() {
            @Override
            public void onLoadMoreFooterClick() {
                activity.switchFragment(1);
            }
        });
        // Retry only happens when the network is up. resetData sets the page back to 1 first, so
        // the response replaces the list and shows the loading overlay again.
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage();
                }
            }
        });
        // First request. currentPage is still 1 here unless the fragment instance is reused.
        requestDataForPage();
    }

    private void initLoadingView() {
        loading_whole_page = rootView.findViewById(R.id.whole_page_loading);
        loading_iv = loading_whole_page.findViewById(R.id.iv_loading);
        // The cast needs R.drawable.loading_anim to be a frame animation. The same drawable
        // instance is started and stopped by showLoading and hideLoading.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }

    public void showLoading() {
        // The visibility check makes repeated calls do nothing. The animation start is posted to
        // the image view's queue, so it runs after the view has been laid out and not during the
        // visibility change.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> {
                tweenAnimationDrawable.start();
            });
        }
    }

    public void hideLoading() {
        // The overlay is hidden at once, and the animation is stopped on the view's queue, in the
        // same order showLoading uses.
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> {
                tweenAnimationDrawable.stop();
            });
        }
    }

    public void requestDataForPage() {//开始按照分页请求数据
        // With no network the no-network view replaces the list and nothing is sent. Its click
        // handler retries later.
        if (!NetUtils.isNet(context)) {
            commonNoNetWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The list is shown before the response arrives. The handlers switch to the no-data
            // view if page 1 turns out empty or fails.
            initData(true);
            if (currentPage == 1) {
                showLoading();
            }
            if (NetUtils.isNet(context)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The page number is sent as a string, for example "3" when currentPage is 3.
                    jsonObject.put("page", "" + currentPage);
                    if (!TextUtils.isEmpty(cid)) {
                        jsonObject.put("cid", cid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://api.weddingapp.example/outer/home/infoFlow", jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String urlRequest, PrilaviaBaseResult result) {
                        hideLoading();
                        try {
                            // If the data string is empty, nothing is parsed and currentPage does
                            // not change, so the next load-more asks for the same page.
                            if (!TextUtils.isEmpty(result.getData())) {
                                GsonBuilder gsonb = new GsonBuilder();
                                // HomeRecommendEntity is built by the custom HomeJsonDeserializer
                                // from the string held under the "result" key, not from the whole
                                // data object.
                                gsonb.registerTypeAdapter(HomeRecommendEntity.class, new HomeJsonDeserializer());
                                gsonb.serializeNulls();
                                Gson gson = gsonb.create();
                                try {
                                    JSONObject mJSONObject = new JSONObject(result.getData());
                                    HomeRecommendEntity homeRecommendEntity = gson.fromJson(JSONUtils.getString(mJSONObject, "result"), HomeRecommendEntity.class);
                                    superEntityList = homeRecommendEntity.list;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The JSON error is rethrown so that it lands in the outer
                                    // catch, which applies the page-1 no-data handling.
                                    throw new RuntimeException(e);
                                }
                                if (superEntityList != null && superEntityList.size() > 0) {
                                    // In grid mode page 1 first clears old items, then adds the
                                    // new ones, and only after that fetches the ad, so the ad is
                                    // inserted into the fresh list.
                                    if (TextUtils.isEmpty(cid)) {
                                        if (currentPage == 1) {
                                            homeRecommendInfoListAdapter.getData().clear();
                                        }
                                        homeRecommendInfoListAdapter.addData(superEntityList);
                                        homeRecommendInfoListAdapter.notifyDataSetChanged();
                                        if (currentPage == 1) {
                                            getAdList();
                                        }
                                    } else {
                                        if (currentPage == 1) {
                                            adapter.getData().clear();
                                        }
                                        adapter.addData(superEntityList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Both footer states are finished so the next scroll to the
                                    // end can start another load-more.
                                    recyclerView.refreshComplete();
                                    recyclerView.loadMoreComplete();
                                } else {
                                    // An empty page ends paging: noMoreLoading is called on every
                                    // page, and page 1 also clears the list and shows the no-data
                                    // view.
                                    if (currentPage == 1) {
                                        initData(false);
                                        if (TextUtils.isEmpty(cid)) {
                                            homeRecommendInfoListAdapter.getData().clear();
                                            homeRecommendInfoListAdapter.notifyDataSetChanged();
                                        } else {
                                            adapter.getData().clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    recyclerView.refreshComplete();
                                    recyclerView.noMoreLoading();
                                }
                                superEntityList = null;
                                // The page advances after both non-empty and empty successes.
                                // After an empty page, any later load-more would ask for the page
                                // after it.
                                currentPage++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse or UI exception on page 1 falls back to the no-data view. On
                            // later pages the list is left as it was and load-more completes, so
                            // the same page can be asked again.
                            if (currentPage == 1) {
                                initData(false);
                                if (TextUtils.isEmpty(cid)) {
                                    homeRecommendInfoListAdapter.getData().clear();
                                    homeRecommendInfoListAdapter.notifyDataSetChanged();
                                } else {
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recyclerView.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String urlRequest, PrilaviaBaseResult result) {
                        hideLoading();
                        recyclerView.refreshComplete();
                        recyclerView.noMoreLoading(true);
                        if (superEntityList == null || superEntityList.size() == 0) {
                            if (currentPage == 1) {
                                recyclerView.refreshComplete();
                                initData(false);
                                if (TextUtils.isEmpty(cid)) {
                                    homeRecommendInfoListAdapter.getData().clear();
                                    homeRecommendInfoListAdapter.notifyDataSetChanged();
                                } else {
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setLoadMoreTextState();
                            }
                        }
                        superEntityList = null;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        hideLoading();
                        recyclerView.refreshComplete();
                        recyclerView.noMoreLoading(true);
                        if (superEntityList == null || superEntityList.size() == 0) {
                            if (currentPage == 1) {
                                initData(false);
                                if (TextUtils.isEmpty(cid)) {
                                    homeRecommendInfoListAdapter.getData().clear();
                                    homeRecommendInfoListAdapter.notifyDataSetChanged();
                                } else {
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setLoadMoreTextState();
                            }
                        }
                        superEntityList = null;
                    }
                }), this);
            } else {
                CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
            }
        }
    }

    /**
     * 获取广告列表
     */
    private void getAdList() {
        // The same position id sent here is the one matched against positionId in the response
        // below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("positionIds", "11");
            jsonObject.put("categoryId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest("https://api.weddingapp.example/outer/ad/getAdList", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String urlRequest, PrilaviaBaseResult result) {
                try {
                    if (!TextUtils.isEmpty(result.getData())) {
                        Gson gson = new Gson();
                        // The reply is parsed as a PrilaviaDataEntity whose result is a list of ad
                        // categories. The cast to ArrayList relies on Gson creating an ArrayList
                        // for a List field.
                        PrilaviaDataEntity<List<AdCategoryEntity>> entity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                        }.getType());
                        ArrayList<AdCategoryEntity> adCategoryList = (ArrayList<AdCategoryEntity>) entity.result;
                        if (adCategoryList != null && adCategoryList.size() > 0) {
                            for (int i = 0; i < adCategoryList.size(); i++) {
                                AdCategoryEntity adEntity = adCategoryList.get(i);
                                // Each category whose positionId matches and whose adList is not
                                // empty adds its first ad at index 3. For example, with 10 feed
                                // items the ad becomes the 4th item and the old 4th item moves to
                                // index 4. With fewer than 3 items add throws, and the catch below
                                // drops the ad.
                                if (TextUtils.equals(adEntity.positionId, "11") && adEntity.adList.size() > 0) {
                                    if (homeRecommendInfoListAdapter != null) {
                                        homeRecommendInfoListAdapter.getData().add(3, adEntity.adList.get(0));
                                        homeRecommendInfoListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String urlRequest, PrilaviaBaseResult result) {
            }
        }, (error) -> {

        }), this);
    }

    /**
     * Only the page counter and the held parsed page are reset, not the adapter data. Old items
     * stay visible until the page-1 response clears them. recyclerView.reset then restores the
     * footer's loading state.
     */
    private void resetData() {
        currentPage = 1;
        if (superEntityList != null) {
            superEntityList.clear();
        }
        if (TextUtils.isEmpty(cid)) {
            homeRecommendInfoListAdapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.reset();
    }

    /**
     * Always hides the no-network view. true shows the list. false shows the no-data view and
     * makes the list INVISIBLE, so it keeps its layout space.
     */
    private void initData(boolean isSuccess) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isSuccess) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void fastBack() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Adds a fixed top gap between rows of the linear list, read from the category adapter's data
     * size.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every child gets the gap except adapter positions 0 and 1 and position data size +
            // 2. For example, with 10 items, positions 0, 1 and 12 get no top space and positions
            // 2 through 11 do.
            if ((parent.getChildAdapterPosition(view) != 0) && (parent.getChildAdapterPosition(view) != 1) && (parent.getChildAdapterPosition(view) != (adapter.getData().size() + 2))) {
                outRect.top = space;
            }
        }
    }
}
