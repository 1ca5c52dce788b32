/*
 * Shows a paged ranking list filtered by the category id and the tag names and tag ids passed in
 * the launching intent. onCreate reads the extras, builds the list with a header of tag chips, and
 * requests page 1; each load-more scroll calls getRankingList again, which posts the page number
 * plus the filters and appends returned entries to the adapter. currentPage is the shared state:
 * it advances after each successful response, and resetData puts it back to 1 when the no-network
 * view is tapped once the network is back. The screen switches between list, no-data and
 * no-network states through initData(boolean) and showNoNetworkView.
 */
package com.prilavia.daoxila.activity.ranking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.ranking.RankingListAdapter;
import com.prilavia.daoxila.adapter.ranking.RankingSellerTagItemAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.utils.TypeUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListForTagActivity extends PrilaviaBaseActivity {

    /**
     * Intent extra keys; TAGIDS and TAGS are also used as the JSON field names in the ranking
     * request.
     */
    public static final String TAGS = "tags";
    public static final String TAGIDS = "tagIds";
    public static final String CID = "cid";
    public static final String CNAME = "cname";

    private XRecyclerView listView;
    private Toolbar toolbar;
    private View noDataView;
    private View commonNoNetWorkView;
    private RankingListAdapter adapter;

    private ArrayList tags;
    private ArrayList tagIds;
    private String cid;
    private String cname;
    private View headerView;

    /**
     * Next page to request, starting at 1. Page 1 alone shows the loading dialog and turns an
     * empty or failed response into the no-data view.
     */
    private int currentPage = 1;
    protected List<RankingEntity> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_layout);
        SpmUtils.spmSynThread(this, "26.384.2025.6074.15437");
        // initData must run before initView, because initView reads tags and cname and hands data
        // to the adapter; the first request comes last so the adapter exists when results arrive.
        initData();
        initView();
        getRankingList();
    }

    private void initData() {
        tags = getIntent().getStringArrayListExtra(TAGS);
        tagIds = getIntent().getStringArrayListExtra(TAGIDS);
        cid = getIntent().getStringExtra(CID);
        // The toolbar title is derived from cid through TypeUtils, not read from the CNAME extra.
        cname = TypeUtils.getTitleByType(cid);
        data = new ArrayList<>();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.toolbar_title)).setText(cname);
        noDataView = findViewById(R.id.no_data_layout);
        commonNoNetWorkView = findViewById(R.id.commonnetwork);
        listView = findViewById(R.id.pull_to_refresh_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // With pull refresh off, only the load-more callback below triggers further requests.
        listView.setPullRefreshEnabled(false);
        adapter = new RankingListAdapter(this, data);
        // The header stays hidden until a response returns at least one entry, so an empty result
        // never shows a lone tag header.
        headerView = LayoutInflater.from(this).inflate(R.layout.seller_list_header_layout, null);
        headerView.setVisibility(View.GONE);
        FlowTagLayout tagLayout = headerView.findViewById(R.id.tags_container);
        tagLayout.setVerticalSpace(CommonUtils.dp2px(this, 10));
        tagLayout.setHorizontalSpace(CommonUtils.dp2px(this, 10));
        // Tag chips are bound only for a non-empty tag list; otherwise the header keeps an empty
        // flow layout.
        if (tags != null && tags.size() > 0) {
            RankingSellerTagItemAdapter tagAdapter = new RankingSellerTagItemAdapter(this, tags);
            tagAdapter.setBgColorId(R.color.font_gold, R.drawable.seller_sort_tag_round_corner_orange_border_white_bg);
            tagLayout.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();
        }
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getRankingList();
            }
        });

        adapter.setOnItemClickListener(new RankingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the adapter's data, and the detail screen is opened with
                // that entry's type and id.
                RankingEntity entity = adapter.getData().get(position);
                V3Router.startRankingDetailActivtiy(RankingListForTagActivity.this, entity.type, entity.id);
            }

            @Override
            public void onAdverImageClick(View v, int position) {
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry happens only when a connection is available; resetData clears the list
                // and page first so the retry starts again from page 1.
                if (NetUtils.isNet(RankingListForTagActivity.this)) {
                    resetData();
                    getRankingList();
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overload of initData that only toggles views: it always hides the no-network view and shows
     * either the list or the no-data view.
     */
    private void initData(boolean hasData) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (hasData) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showNoNetworkView() {
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Checks the network, posts the current page with any cid, tag id and tag filters, then
     * handles success, server failure and transport error separately; each outcome behaves
     * differently on page 1 than on later pages.
     */
    private void getRankingList() {
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        }
        // The list is shown before the request so load-more pages keep it visible. The failure
        // callbacks switch to the no-data view only for the first page.
        initData(true);
        if(currentPage==1){
            showLoading();
        }
        try {
            JSONObject json = new JSONObject();
            // The page goes out as a string; after two successful responses currentPage is 3 and
            // "3" is sent.
            json.put("page", currentPage + "");
            if (!TextUtils.isEmpty(cid)) {
                json.put("cid", cid);
            }
            if(tagIds != null && tagIds.size()>0)
                json.put(TAGIDS, CommonUtils.listToString(tagIds));
            if(tags != null && tags.size()>0)
                json.put(TAGS, CommonUtils.listToString(tags));
            PrilaviaRequestManager.getInstance(RankingListForTagActivity.this).addRequest(new PrilaviaStringRequest("https://app.example/outer/rankinglist/home", json, new ResponseListener() {
                @Override
                public void onSuccess(String info, PrilaviaBaseResult result) {
                    hideLoading();
                    PrilaviaDataEntity<List<RankingEntity>> dataEntity = new Gson().fromJson(result.getData(),
                            new TypeToken<PrilaviaDataEntity<List<RankingEntity>>>() {
                            }.getType());
                    if (dataEntity.result != null && dataEntity.result.size() > 0) {
                        headerView.setVisibility(View.VISIBLE);
                        adapter.getData().addAll(dataEntity.result);
                        adapter.notifyDataSetChanged();
                        listView.loadMoreComplete();
                    } else {
                        // An empty first page means there is nothing to show; an empty later page
                        // just marks the end of loading.
                        if (currentPage == 1) {
                            listView.refreshComplete();
                            initData(false);
                        } else {
                            listView.noMoreLoading();
                        }
                    }
                    // This runs after every successful response, empty or not, so an empty page 3
                    // still moves currentPage to 4.
                    currentPage = currentPage + 1;
                }

                @Override
                public void onFailure(String info, PrilaviaBaseResult result) {
                    hideLoading();
                    // A first-page failure shows the no-data view; on later pages only the
                    // load-more state is ended and currentPage is unchanged, so the next load-more
                    // asks for the same page again.
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    if (!TextUtils.isEmpty(result.getMsg()))
                        CommonToast.showToast(RankingListForTagActivity.this, result.getMsg());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    // Transport errors always show a fixed network-error toast with a failure
                    // icon, unlike server failures, which toast only a non-empty message.
                    CommonToast.showToast(RankingListForTagActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            }), RankingListForTagActivity.this);
        } catch (JSONException e) {
            // If building the JSON body throws, no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Restarts paging from page 1 and empties the adapter's list so old entries are not shown
     * above the reloaded page.
     */
    private void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }
}
