/*
 * Shows a paged, pull-to-refresh list of topics for one category and lets the user open, share or
 * favourite each one. newInstance stores the category id in the arguments, and onViewCreated reads
 * it, wires the adapter and listeners, and asks for the first page. requestDataForPage sends the
 * current page number and appends the parsed topics to the list the adapter shares. currentPage
 * advances only on success, so refresh and the retry view call resetData first to start again at
 * page 1. The favourite button calls an add or remove endpoint, and a returning detail screen
 * updates the same row's favourite state and count.
 */
package com.prilavia.daoxila.fragment.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.topic.TopicDetailActivity;
import com.prilavia.daoxila.adapter.topic.TopicListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.topic.TopicEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment extends Fragment {

    private static final String KEY_URL = "url";
    private static final String KEY_CATID = "catId";

    protected TopicListAdapter adapter;
    protected XRecyclerView recyclerView;

    private View commonNoNetWorkView;
    private View noDataView;

    private Context context;

    /**
     * Set true after the first successful response; while it is false, page 1 requests show the
     * host's loading indicator. resetData leaves it unchanged, so later refreshes show no
     * indicator.
     */
    public boolean isFirstLoading = false;
    /**
     * The next page to request, starting at 1. Only onSuccess increments it, so a failed page is
     * asked for again on the next load more.
     */
    protected int currentPage = 1;

    /**
     * Read from the arguments in onViewCreated; when null or empty it is left out of the request
     * body.
     */
    private String catId;

    /**
     * The adapter is built on this same list and it is never reassigned, so clearing or appending
     * to it and then calling notifyDataSetChanged updates the rows.
     */
    protected List<TopicEntity> data = new ArrayList<>();

    /**
     * Puts catId in the arguments bundle, which the framework keeps when it recreates the
     * fragment, rather than in a field.
     */
    public static TopicListFragment newInstance(String catId) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATID, catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the network checks and the intents built later in this class.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bikan_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            catId = getArguments().getString(KEY_CATID);
        }

        commonNoNetWorkView = view.findViewById(R.id.common_no_network);
        noDataView = view.findViewById(R.id.no_data_common_view);

        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);

        recyclerView.setPullRefreshEnabled(true);

        adapter = new TopicListAdapter(context, data);
        adapter.setOnItemClickListener(new TopicListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes adapter.getData() and is sent with request code 120, so
                // onActivityResult can update this same row.
                TopicEntity topicEntity = adapter.getData().get(position);
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("topic_info", topicEntity);
                startActivityForResult(intent,120);
            }

            @Override
            public void onShareClick(View view, int position) {
                TopicEntity topicEntity = adapter.getData().get(position);
                try {
                    // Builds the share link from the topic id. Any exception is printed and no
                    // share dialog appears.
                    JSONObject jsImg = new JSONObject();
                    jsImg.put("tid", topicEntity.tid);
                    String shareurl = WebViewUtils.getPrilaviaRequestUrl("https://m.wedding.example/outer/app/topicDetail", jsImg);

                    DialogUtils.share(getActivity(), topicEntity.title, topicEntity.summary, shareurl, topicEntity.coverThumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCollectClick(View view, int position) {
                TopicEntity topicEntity = adapter.getData().get(position);
                // "1" means favourited; any other value, null included, leads to an add request.
                if (!TextUtils.equals("1",topicEntity.isCollect)){
                    // The stored user id defaults to an empty string, which checkParams rejects.
                    addCollection(SpUtil.getInstance().getString("current_login_user_id",""),topicEntity.tid,position);
                }else {
                    removeCollection(SpUtil.getInstance().getString("current_login_user_id",""),topicEntity.tid,position);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Without a network the list is kept, a toast is shown and only the refresh
                // indicator is stopped.
                if (NetUtils.isNet(getActivity())) {
                    // requests are tagged with the fragment, so cancel by the fragment
                    PrilaviaRequestManager.getInstance(getActivity()).cancelAll(TopicListFragment.this);
                    // cancelAll also drops a pending favourite request, and Volley sends no
                    // callbacks for cancelled requests, so the flag those callbacks would clear is
                    // cleared here.
                    mIsCollecting = false;
                    resetData();
                    requestDataForPage();
                } else {
                    CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // No reset here: the request uses the page that the last success moved currentPage
                // to.
                requestDataForPage();
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry view does nothing until a network is back; then it starts again from
                // page 1.
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage();
                }
            }
        });

        requestDataForPage();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void requestDataForPage() {
        // With no network nothing is sent and currentPage stays the same.
        if (!NetUtils.isNet(context)) {
            commonNoNetWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The list is shown before the response arrives, and a failed first page switches to the
        // no-data view.
        initData(true);

        // The indicator appears only for page 1 and only before the first successful response.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // Sent as a string; after two successful loads this is "3".
            jsonObject.put("page", "" + currentPage);

            if (!TextUtils.isEmpty(catId)) {
                jsonObject.put("catId", catId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fragment is the request tag, which lets onRefresh cancel it with cancelAll(this).
        PrilaviaRequestManager.getInstance(getContext()).addRequest(new PrilaviaStringRequest("https://api.wedding.example/outer/topic/topicListByCatId", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String msg, PrilaviaBaseResult result) {
                // Once the fragment is detached the response is ignored, and currentPage does not
                // advance.
                if(getActivity() ==null){
                    return;
                }

                hideLoading();

                isFirstLoading = true;

                Gson gson = new Gson();
                // The TypeToken keeps the generic type so Gson builds TopicEntity objects inside
                // the wrapper; the raw result field then needs the cast below.
                java.lang.reflect.Type type = new TypeToken<PrilaviaDataEntity<List<TopicEntity>>>() {
                }.getType();
                PrilaviaDataEntity prilaviaDataEntity = gson.fromJson(result.getData(), type);

                // Appended, not replaced: page 1 starts from an empty list only because resetData
                // or the first load ran before it.
                data.addAll((Collection<? extends TopicEntity>) prilaviaDataEntity.result);

                adapter.notifyDataSetChanged();

                if (currentPage == 1) {
                    hideLoading();
                    recyclerView.refreshComplete();
                    // An empty first page switches to the no-data view; an empty later page only
                    // ends the load-more indicator.
                    if (((List) prilaviaDataEntity.result).size() == 0) {
                        initData(false);
                    }
                } else {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadMoreTextState();
                }

                // Example: page 1 succeeds, so currentPage becomes 2 and the next load more sends
                // "2".
                currentPage++;

            }

            @Override
            public void onFailure(String msg, PrilaviaBaseResult result) {

                // A failed first page shows the no-data view; a failed later page keeps the rows
                // already loaded and leaves currentPage as it was.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                    initData(false);
                } else {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadMoreTextState();
                }

                // The server's message is shown only when it is not empty.
                if (getActivity() != null && !TextUtils.isEmpty(result.getMsg())) {
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, result.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Transport errors get the same page handling as onFailure, with a fixed message.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                    initData(false);
                } else {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadMoreTextState();
                }

                if (getActivity() != null) {
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, "加载失败");
                }
            }
        }), this);
    }

    /**
     * Returns to page 1 with an empty list and resets the recycler view's state; callers then call
     * requestDataForPage.
     */
    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    /**
     * The host activity must be a PrilaviaBaseActivity, otherwise the cast throws ClassCastException.
     */
    private void showLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    /**
     * Counterpart of showLoading with the same host requirement; it is skipped when the fragment
     * is detached.
     */
    private void hideLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * The no-network view is hidden in every case. On false the list becomes INVISIBLE rather than
     * GONE while the no-data view shows.
     */
    private void initData(boolean hasData) {
        commonNoNetWorkView.setVisibility(View.GONE);

        if (hasData) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True from the moment an add or remove request is built until one of its callbacks runs;
     * meanwhile checkParams rejects new toggles without a message.
     */
    private boolean mIsCollecting = false;
    /***
     *
     *
     *添加收藏
     * @param userid
     * @param tid
     * @param position
     */
    protected void addCollection(String userid, String tid, final int position) {
        // checkParams may start the login screen or show a toast; in either case nothing is sent.
        if(!checkParams(userid,tid))return;
        try {
            // Set before the request is queued, so a second tap arriving before the response is
            // rejected.
            mIsCollecting = true;
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("tid", tid);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.wedding.example/owner/setting/addFavoriteTopic",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String msg, PrilaviaBaseResult result) throws JSONException {
                    CommonToast.showToast(getActivity(),"收藏成功");
                    // The row is the one at the position captured when the button was tapped. The
                    // count is parsed and increased, so "5" becomes "6".
                    adapter.getData().get(position).isCollect = "1";
                    adapter.getData().get(position).collectCount = String.valueOf(Integer.valueOf(adapter.getData().get(position).collectCount)+1);
                    adapter.notifyDataSetChanged();
                    mIsCollecting = false;
                }
                @Override
                public void onFailure(String msg, PrilaviaBaseResult result) {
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


    /***
     *取消收藏
     * @param userid
     * @param tid
     * @param position
     */
    protected void removeCollection(String userid, String tid, final int position)  {
        if(!checkParams(userid,tid)) return ;
        try {
            mIsCollecting = true;
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("tid", tid);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.wedding.example/owner/setting/cancelFavoriteTopic",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String msg, PrilaviaBaseResult result) throws JSONException {
                    // Mirrors addCollection: it marks the row "0" and lowers the count, so "5"
                    // becomes "4".
                    CommonToast.showToast(getActivity(),"已取消收藏");
                    adapter.getData().get(position).isCollect = "0";
                    adapter.getData().get(position).collectCount = String.valueOf(Integer.valueOf(adapter.getData().get(position).collectCount)-1);
                    adapter.notifyDataSetChanged();
                    mIsCollecting = false;
                }
                @Override
                public void onFailure(String msg, PrilaviaBaseResult result) {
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
    /**
     * Checks run in order: login, then user id, then topic id, then the pending flag. When not
     * logged in it opens LoginActivity, passing this class, and returns false.
     */
    protected boolean checkParams(String userid,String tid){
        if(!CommonUtils.isLogin()){
            Intent intent =new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("class",getClass());
            startActivity(intent);
            return false;
        }
        if(TextUtils.isEmpty(userid)){
            CommonToast.showToast(getActivity(),"userid 不存在");
            return false;
        }
        if(TextUtils.isEmpty(tid)){
            CommonToast.showToast(getActivity(),"sid 不存在");
            return false;
        }
        if(mIsCollecting) return false;
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120 matches the request code used in onItemClick; other results, cancels or missing data
        // change nothing.
        if(requestCode ==120 &&resultCode == Activity.RESULT_OK && data!=null){
            // Falls back to row 0 when the detail screen sends no position.
            int position =data.getIntExtra("position",0);
            String isCollect = data.getStringExtra("is_collect");
            adapter.getData().get(position).isCollect = isCollect;
            int collectCount = Integer.parseInt(adapter.getData().get(position).collectCount);
            // "1" raises the count, so "3" becomes "4". Any other value, null included, is stored
            // as is and lowers the count with a floor of zero: "1" becomes "0", and "0" becomes
            // -1, which is written as "0".
            if("1".equals(isCollect)){
                collectCount ++;
                adapter.getData().get(position).collectCount = collectCount+"";
            }else{
                collectCount --;
                if(collectCount<=0){
                    adapter.getData().get(position).collectCount = "0";
                }else {
                    adapter.getData().get(position).collectCount = collectCount+"";
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
