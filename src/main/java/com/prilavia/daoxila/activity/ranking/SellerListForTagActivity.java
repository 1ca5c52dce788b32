/*
 * Shows a paged list of wedding sellers, filtered by the tag ids and category id passed in the
 * launching Intent. onCreate reads the extras, builds the header and list, then requests page one.
 * The load-more listener requests the later pages, and each good reply is appended through the
 * adapter before currentPage advances. initData(boolean) and showNoNetworkView choose which of the
 * list, the empty view and the no-network view is visible. Tapping the no-network view while
 * online resets paging and loads again from page one.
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
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.adapter.ranking.RankingSellerTagItemAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.listener.OnItemClickListener;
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

public class SellerListForTagActivity extends PrilaviaBaseActivity {
    /**
     * Intent extra keys. TAGS and TAGIDS are read as string ArrayLists, CID as a string.
     */
    public static final String TAGS = "tags";
    public static final String TAGIDS = "tagIds";
    public static final String CID = "cid";
    public static final String CNAME = "cname";
    private XRecyclerView listView;
    private View commonNoNetWorkView;
    private View noDataView;
    private TextView tv_no_data;
    private WeddingSellerListAdapter adapter;
    private Toolbar toolbar;
    private View headerView;

    private ArrayList tags;
    private ArrayList tagIds;
    private String cid;
    private String cname;

    /**
     * One-based page number sent with each request and advanced after each parsed reply, so after
     * page 1 parses, onLoadMore asks for page 2.
     */
    private int currentPage = 1;

    /**
     * Handed to the adapter when it is built; the item click handler reads sellers from it by
     * position.
     */
    private List<WeddingSellerEntity> sellerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_layout);


        // initView reads tags and cname, so initData must run first; getSellerList needs the
        // adapter and views that initView creates.
        initData();
        initView();
        getSellerList();
        // A launch with tags sends one tracking event; a launch without tags sends another and
        // passes cid along.
        if (tags != null && tags.size() > 0) {
            SpmUtils.spmSynThread(this, "26.384.2024.6073.15436");
        } else {
            SpmUtils.spmSynThread(this, "26.384.1993.6366.15729", cid);
        }
    }

    private void initData() {
        tags = getIntent().getStringArrayListExtra(TAGS);
        tagIds = getIntent().getStringArrayListExtra(TAGIDS);
        cid = getIntent().getStringExtra(CID);
        // The toolbar title comes from cid through TypeUtils.
        cname = TypeUtils.getTitleByType(cid);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(cname);
        noDataView = findViewById(R.id.common_no_data);
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_no_data.setText("没有相关的商家\n试试别的标签吧~");
        commonNoNetWorkView = findViewById(R.id.no_network);


        listView = findViewById(R.id.pull_to_refresh_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so only load-more drives paging and onRefresh is never needed.
        listView.setPullRefreshEnabled(false);
        adapter = new WeddingSellerListAdapter(this, sellerList);

        // 获取页面头部
        headerView = LayoutInflater.from(this).inflate(R.layout.seller_list_header_layout, null);
        headerView.setVisibility(View.GONE);
        FlowTagLayout mTagFlowLayout = headerView.findViewById(R.id.tags_container);
        TextView tv_desc = headerView.findViewById(R.id.header_title);
        mTagFlowLayout.setVerticalSpace(CommonUtils.dp2px(this, 10));
        mTagFlowLayout.setHorizontalSpace(CommonUtils.dp2px(this, 10));

        // With tags present, they are shown as chips; otherwise the chip area is hidden and a
        // generic description line is shown.
        if (tags != null && tags.size() > 0) {
            mTagFlowLayout.setVisibility(View.VISIBLE);
            RankingSellerTagItemAdapter mTagAdapter = new RankingSellerTagItemAdapter(this, tags);
            mTagAdapter.setBgColorId(R.color.font_gold, R.drawable.seller_sort_tag_round_corner_orange_border_white_bg);
            mTagFlowLayout.setAdapter(mTagAdapter);
            mTagAdapter.notifyDataSetChanged();
        } else {
            tv_desc.setText("以下是符合您需求的商家：");
            mTagFlowLayout.setVisibility(View.GONE);
        }

        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getSellerList();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into sellerList.
                WeddingSellerEntity seller = sellerList.get(position);
                V3Router.startWeddingMerchantActivity(SellerListForTagActivity.this, seller.cid, seller.sid,
                        seller.categoryDesc);
            }
        });


        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only once the network is back; resetData drops the old rows and returns
                // to page 1, so the new load does not append onto stale entries.
                if (NetUtils.isNet(SellerListForTagActivity.this)) {
                    resetData();
                    getSellerList();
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
     * Always hides the no-network view; true shows the list and hides the empty view, false does
     * the reverse.
     */
    private void initData(boolean result) {
        // 隐藏加载失败view
        commonNoNetWorkView.setVisibility(View.GONE);
        // 如果结果为true 显示主体内容，隐藏无数据提示
        if (result) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无法连接网络
     */
    private void showNoNetworkView() {
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void getSellerList() {

        // When offline, nothing is sent and currentPage stays as it is, so a later retry asks for
        // the same page.
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        }
        // 先显示列表，隐藏无数据提示
        initData(true);
        // The full-screen loading indicator is shown only for the first page; later pages use the
        // list's load-more footer.
        if (currentPage == 1) {
            showLoading();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            json.put("page", currentPage + "");

            if (!TextUtils.isEmpty(cid)) {
                json.put("cid", cid);
            }
            // The tag ids are joined into a single "tags:" filter value. Both this and cid are
            // omitted when absent, so the search narrows only by what the Intent supplied.
            if (tagIds != null && tagIds.size() > 0) {
                json.put("fq", "tags:" + CommonUtils.listToLineString(tagIds));
            }

            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/outer/search/sellerList", json,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String tag, PrilaviaBaseResult result) {
                            try {
                                hideLoading();

                                // The reply data is parsed with Gson into a wrapper around the
                                // seller list. A parse exception is caught below, which leaves
                                // currentPage unchanged after the loading indicator is already
                                // hidden.
                                PrilaviaDataEntity<List<WeddingSellerEntity>> entity = new Gson().fromJson(
                                        result.getData(),
                                        new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
                                        }.getType());
                                // A non-empty page shows the header, appends the rows and closes
                                // the footer. An empty page 1 shows the empty view, while an empty
                                // later page marks the list as having no more to load.
                                if (entity.result != null && entity.result.size() > 0) {
                                    headerView.setVisibility(View.VISIBLE);
                                    adapter.getData().addAll(entity.result);
                                    adapter.notifyDataSetChanged();
                                    listView.loadMoreComplete();
                                } else {
                                    if (currentPage == 1) {
                                        listView.refreshComplete();
                                        initData(false);
                                    } else {
                                        listView.noMoreLoading();
                                    }

                                }
                                // Advances even after an empty page: if page 3 comes back empty,
                                // noMoreLoading runs and currentPage becomes 4.
                                currentPage++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String tag, PrilaviaBaseResult result) {
                            hideLoading();
                            // On a server-reported failure the empty view is shown and currentPage
                            // is not advanced, so the next load asks for the same page. The
                            // message is shown only when the server sent one.
                            initData(false);
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                CommonToast.showToast(SellerListForTagActivity.this, result.getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a transport error the empty view and a generic failure toast are shown,
                    // and paging is left where it was.
                    hideLoading();
                    initData(false);
                    CommonToast.showToast(SellerListForTagActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            });

            // The activity is passed to the request manager together with the request.
            PrilaviaRequestManager.getInstance(this).addRequest(request, SellerListForTagActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the adapter's rows and returns to page 1; the caller then invokes getSellerList to
     * load afresh.
     */
    private void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

}
