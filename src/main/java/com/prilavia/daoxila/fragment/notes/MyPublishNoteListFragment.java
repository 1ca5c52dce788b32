/*
 * Lists, page by page, the wedding notes the user has published. Once the view is created, the
 * fragment sets the empty-state text and the list, hooks load-more to requestDataForPage and
 * fetches page 1. Every successful answer adds its notes to the adapter and moves currentPage
 * forward. An empty or failed first page shows the empty-state view instead. The response
 * callbacks share currentPage and isFirstLoading, and resetData rewinds the paging to page 1 but
 * does not fetch.
 */
package com.prilavia.daoxila.fragment.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.common.WeddingNoteAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingNoteEntity;
import com.prilavia.daoxila.listener.ResponseListener;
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
 * 我发表的婚礼笔记
 */
public class MyPublishNoteListFragment extends Fragment {
    public static final String TAG = "com.prilavia.daoxila.fragment.notes.MyPublishNoteListFragment";

    protected XRecyclerView recyclerView;
    protected WeddingNoteAdapter adapter;
    /**
     * Becomes true on the first answer of any kind; before that, a request for page 1 shows the
     * host's loading indicator.
     */
    public boolean isFirstLoading = false;
    /**
     * Page to be requested next, starting at 1; only onSuccess increments it.
     */
    protected int currentPage = 1;

    private List<WeddingNoteEntity> data = new ArrayList<>();
    private Context context;
    private TextView noDataView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so requestDataForPage can check connectivity.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_list_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initLinstener();
        requestDataForPage();
    }

    private void initView(View view) {

        noDataView = view.findViewById(R.id.no_data_view);
        noDataView.setText("这里空空如也～");

        recyclerView = view.findViewById(R.id.list);
        //No pull to refresh
        recyclerView.setPullRefreshEnabled(false);

        // Wraps the initially empty data list; fetched notes are appended through
        // adapter.getData().
        adapter = new WeddingNoteAdapter(getActivity(), data);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initLinstener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Has no body because initView disables pull to refresh.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                requestDataForPage();
            }
        });

        adapter.setOnItemClickListner(new WeddingNoteAdapter.OnItemClickListner() {
            @Override
            public void onCollectClick(int position, WeddingNoteEntity entity) {
            }

            @Override
            public void onItemClick(int position, WeddingNoteEntity entity) {
            }

        });
    }

    public void requestDataForPage() {
        // isFirstLoading is never reset to false, so once any answer has arrived, page-1 requests
        // after resetData show no spinner.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }

        // With no network the list is hidden and no request is made, and the empty-state view is
        // not shown. The page number stays the same for the next load-more.
        if (!NetUtils.isNet(context)) {
            recyclerView.setVisibility(View.GONE);
            hideLoading();
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Makes the list visible before sending, so notes from earlier pages remain on screen
        // during the fetch.
        initData(true);

        if (NetUtils.isNet(getActivity())) {
            JSONObject requestBody = new JSONObject();
            try {
                // Sent as text; for example, page 5 goes out as "5".
                requestBody.put("page", currentPage + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://sns.example/App/post/myPosts", requestBody, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult result) {
                    isFirstLoading = true;
                    hideLoading();
                    // Gson reads the data part of the result into a wrapper whose result field is
                    // this page's list of notes.
                    PrilaviaDataEntity<List<WeddingNoteEntity>> prilaviaEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingNoteEntity>>>() {
                    }.getType());

                    if (prilaviaEntity.result != null && prilaviaEntity.result.size() > 0) {
                        adapter.getData().addAll(prilaviaEntity.result);
                        adapter.notifyDataSetChanged();

                    } else {
                        // No notes on page 1 means nothing has been published; on a later page it
                        // tells the list there is no more to load.
                        if (currentPage == 1) {
                            //无数据
                            initData(false);
                        } else {
                            recyclerView.noMoreLoading();
                        }
                    }
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();

                    // Incremented even when the page is empty; for example, after page 1 succeeds,
                    // the next load-more sends "2".
                    currentPage++;
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult result) {
                    // A failure on page 1 shows the empty view; rows of earlier pages stay.
                    // currentPage is not advanced.
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    recyclerView.loadMoreComplete();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    recyclerView.loadMoreComplete();
                }
            }), this);

        } else {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
        }
    }

    /**
     * Uses the adapter and list, so it needs the view to exist. It leaves the empty-state view
     * showing until a later requestDataForPage call fetches page 1.
     */
    public void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
        initData(false);
    }

    private void showLoading() {
        // The host activity must be a PrilaviaBaseActivity or the cast throws ClassCastException; a
        // detached fragment is skipped.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    private void hideLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Keeps exactly one of the list and the empty-state text visible: true picks the list, false
     * the empty-state text.
     */
    public void initData(boolean hasData) {

        if (hasData) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
