/*
 * Lists the topics the user has collected, fetched page by page from the favorite-topic endpoint
 * into one growing list shown by MyCollectedTopicAdapter. currentPage starts at 1 and goes up
 * after each parsed response. The first page drives the loading indicator and the empty view,
 * while later pages come from the list's load-more callback and end with loadMoreComplete. With no
 * network a retry view appears, and tapping it clears the list and asks for page 1 again. Opening
 * a topic starts the detail screen for a result, and a returned is_collect of "0" removes that
 * row.
 */
package com.prilavia.daoxila.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.BaseMyActivity;
import com.prilavia.daoxila.activity.topic.TopicDetailActivity;
import com.prilavia.daoxila.adapter.my.MyCollectedTopicAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.topic.TopicEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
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

/**
 * 我的收藏 - 话题
 */

public class MyCollectedTopicActivity extends BaseMyActivity {


    /**
     * List given to the adapter; pages are appended here and item clicks read from it by position.
     */
    public List<TopicEntity> myCollectTopicsList;
    private MyCollectedTopicAdapter adapter;
    private XRecyclerView listView;
    private View commonNoNetWorkView;
    private View noDataView;
    /**
     * Next page to request; the callbacks also use it to tell the first page (1) from a load-more.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collected_topics_layout);
        // initData must run before initView, because the adapter is built with this list.
        initData();
        initView();
        getMyCollectTopicsList(currentPage);
    }


    @Override
    protected void initToolbar(Toolbar toolbar) {
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.title_of_my_collected_topics);
    }

    private void initView() {
        commonNoNetWorkView = findViewById(R.id.common_no_network_view);
        noDataView = findViewById(R.id.no_collected_topic_view);
        listView = findViewById(R.id.pull_to_refresh_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);


        // Only load-more is used, which is why onRefresh below is empty.
        listView.setPullRefreshEnabled(false);
        listView.setHasFixedSize(true);
        adapter = new MyCollectedTopicAdapter(this, myCollectTopicsList);
        listView.setAdapter(adapter);

        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one parsed; after pages 1 and 2 succeed,
                // currentPage is 3.
                getMyCollectTopicsList(currentPage);
            }
        });

        adapter.setOnItemClickListener(new MyCollectedTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                TopicEntity topicEntity = myCollectTopicsList.get(position);
                Intent intent = new Intent(MyCollectedTopicActivity.this, TopicDetailActivity.class);
                // The position goes out with the topic and comes back in the result, where
                // onActivityResult uses it to remove the row.
                intent.putExtra("position", position);
                intent.putExtra("topic_info", topicEntity);
                // The request code must match the check in onActivityResult.
                startActivityForResult(intent, PrilaviaRequestCode.GO_TO_TOPIC_DETAIL);
            }
        });


        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only once a network is present; otherwise the tap does nothing and the
                // retry view stays.
                if (NetUtils.isNet(MyCollectedTopicActivity.this)) {
                    // Clearing first keeps page 1 from being appended after rows already shown.
                    resetData();
                    getMyCollectTopicsList(currentPage);
                }
            }
        });
    }

    private void initData() {
        myCollectTopicsList = new ArrayList<TopicEntity>();
    }

    /**
     * 通过数组大小控制显示内容
     *
     * @param isDataNotEmpty 数据源是否非空(size>0)
     */
    private void initShowView(boolean isDataNotEmpty) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isDataNotEmpty) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无网络页面
     */
    private void showNoNetworkView() {
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }


    private void getMyCollectTopicsList(int cur_page) {
        // Nothing is requested and currentPage is left as is, so the same page is asked for on the
        // next try.
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        }
        // This also hides the retry and empty views until the answer arrives.
        initShowView(true);//每次请求的时候有网络就显示
        // The full-screen loading indicator is used only for the first page; later pages rely on
        // the list footer.
        if (currentPage == 1) {
            showLoading();
        }
        try {
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            // Each caller passes currentPage here.
            params.put("page", cur_page);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.example/owner/setting/myFavoriteTopicList", params, new ResponseListener() {
                @Override
                public void onSuccess(String message, PrilaviaBaseResult result) {
                    hideLoading();
                    try {
                        Gson gson = new Gson();
                        // The data payload is parsed as a wrapper whose result field holds this
                        // page's topics.
                        PrilaviaDataEntity<List<TopicEntity>> top = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<TopicEntity>>>() {
                        }.getType());
                        List<TopicEntity> list = top.result;

                        // An empty page adds nothing, but the code below still ends loading and
                        // advances currentPage.
                        if (list.size() > 0) {
                            myCollectTopicsList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                        // Only the first page chooses between list and empty view; page 1 with
                        // zero topics shows the empty view.
                        if (currentPage == 1) {
                            hideLoading();
                            if (list.size() > 0) {
                                initShowView(true);
                            } else {
                                initShowView(false);
                            }
                        } else {
                            listView.loadMoreComplete();
                        }
                        // Advances even after an empty page, so the next load-more asks for the
                        // following one.
                        currentPage++;
                    } catch (Exception e) {
                        // A parse failure leaves currentPage unchanged, so the same page is
                        // requested again; on the first page the view follows what the list
                        // already holds.
                        e.printStackTrace();
                        if (currentPage == 1) {
                            initShowView(myCollectTopicsList.size() > 0);
                        } else {
                            listView.loadMoreComplete();
                        }
                    }
                }

                @Override
                public void onFailure(String message, PrilaviaBaseResult result) {
                    hideLoading();
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        CommonToast.showToast(MyCollectedTopicActivity.this, result.getMsg());
                    }

                    // The empty view appears only when nothing has loaded, so a failed later page
                    // keeps the rows already shown.
                    if (myCollectTopicsList == null || myCollectTopicsList.size() == 0) {
                        initShowView(false);
                    }

                    if (currentPage == 1) {
                        hideLoading();
                    } else {
                        listView.loadMoreComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    // A network error keeps currentPage, so the next load-more retries the same
                    // page.
                    if (currentPage == 1) {
                        hideLoading();
                    } else {
                        listView.loadMoreComplete();
                    }
                    CommonToast.showToast(MyCollectedTopicActivity.this, R.drawable.common_fail, "加载失败");
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 重置数据
     */
    private void resetData() {
        // Back to page 1 with an empty list, so the next request rebuilds it from the start.
        currentPage = 1;
        myCollectTopicsList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a RESULT_OK answer with data from the detail screen started in the click
        // listener.
        if (requestCode == PrilaviaRequestCode.GO_TO_TOPIC_DETAIL && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", 0);
            String collect = data.getStringExtra("is_collect");
            // position is the index sent with the click; is_collect of "0" means the topic is no
            // longer collected.
            if (TextUtils.equals(collect, "0")) {//取消收藏了
                adapter.getData().remove(position);
                // Removing the last row switches to the empty view.
                if (adapter.getData().size() == 0) {
                    initShowView(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


}
