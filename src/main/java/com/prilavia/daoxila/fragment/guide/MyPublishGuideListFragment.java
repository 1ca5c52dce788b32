/*
 * Shows the current user's own published guide entries as a paged list that loads more on scroll,
 * and lets a row be opened or deleted. getGuideList posts the user id and currentPage, appends
 * each returned page through the adapter, and moves currentPage forward after every parsed
 * response. Three mutually exclusive states are toggled: the no-network view, the empty view and
 * the list. Deleting starts from a row's more-menu, which records the position; the id then goes
 * to GuideDeleteViewModel, and a single observer removes the row when the result reports success.
 */
package com.prilavia.daoxila.fragment.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.MyGuideListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.dialog.MoreMenuDialog;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.viewmodel.GuideDeleteViewModel;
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

public class MyPublishGuideListFragment extends Fragment {

    private View commonNoNetWorkView;

    private View noDataView;

    /**
     * Next page to request. It starts at 1, grows after each parsed response and goes back to 1 in
     * resetData. Page 1 uses the activity's loading indicator and may show the empty view, while
     * later pages only end the load-more footer.
     */
    private int currentPage = 1;

    private XRecyclerView listView;

    private MyGuideListAdapter adapter;

    private GuideDeleteViewModel deleteViewModel;

    public static final String TAG = "com.prilavia.daoxila.fragment.guide.MyPublishGuideListFragment";

    /**
     * Handed to MyGuideListAdapter in initList. Pages are appended through adapter.getData(),
     * while deleteQuestion and the failure and delete checks read this list directly, so the code
     * relies on both naming the same rows.
     */
    public ArrayList<GuideEntity> data = new ArrayList<>();

    /**
     * Kept for the fragment's lifetime so a later onCreateView hands back the already-built tree
     * instead of inflating again.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens once; when the view is asked for again, the cached tree and its bound
        // widgets are reused.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_guide_list_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup and the first request run when there is no saved state or this instance is not set up yet.
        if (savedInstanceState == null || adapter == null) {
            initData();
            initList();
            // Must run after initList, because the request toggles the state views and fills the
            // adapter that initList looks up and creates.
            getGuideList();
        }
    }

    private void initList() {
        commonNoNetWorkView = rootView.findViewById(R.id.common_no_network_view);
        noDataView = rootView.findViewById(R.id.no_data_view);
        listView = rootView.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Pull-to-refresh is off, so only onLoadMore below can fire and the empty onRefresh is
        // never used.
        listView.setPullRefreshEnabled(false);
        listView.setHasFixedSize(true);
        adapter = new MyGuideListAdapter(getActivity(), data);
        listView.setAdapter(adapter);


        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // currentPage already points past the last successfully parsed page, so load-more
                // fetches the following one.
                getGuideList();
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry happens only once the network is back. resetData drops loaded rows and
                // returns to page 1 so the list is rebuilt from the start.
                if (NetUtils.isNet(getContext())) {
                    resetData();
                    getGuideList();
                }
            }
        });

        adapter.setOnItemClickListener(new SimpleGuideOnItemClickImp() {
            @Override
            public void onItemClick(Context context, GuideEntity entity, int position) {
                // The row is read back from the adapter's own list by position, not taken from the
                // entity argument.
                GuideEntity item = (GuideEntity) adapter.getData().get(position);
                if (item.onlineStatus == null) {
                    return;
                }
                // Statuses "0" and "1" both open the detail page by dataType and id, and "2" logs
                // an event and opens the publish page for that id. A null status or any other
                // value is ignored.
                switch (item.onlineStatus) {
                    case "0":
                        V3Router.toGuideArticleQuestionDetail(getActivity(), item.dataType, item.id);
                        break;
                    case "1":
                        V3Router.toGuideArticleQuestionDetail(getActivity(), item.dataType, item.id);
                        break;
                    case "2":
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2288.6956.16319");
                        V3Router.toGuidePublishPage(getActivity(), item.id);
                        break;
                }
            }

            @Override
            public void onMoreMenu(Context context, GuideEntity entity, int position) {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.327.2288.6957.16320");
                // Stored because the menu's delete callback runs later and deleteQuestion needs to
                // know which row was chosen.
                currentPosition = position;
                showBottomMenu();
            }
        });
    }

    private void initData() {
        deleteViewModel = ViewModelProviders.of(this).get(GuideDeleteViewModel.class);
    }

    /**
     * Always hides the no-network view. With true the list is shown and the empty view hidden;
     * with false it is the reverse.
     */
    private void initShowView(boolean isShowData) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isShowData) {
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


    //接口
    private void getGuideList() {
        // Without network only the no-network view is shown. No request is sent and currentPage
        // stays as it was.
        if (!NetUtils.isNet(getActivity())) {
            showNoNetworkView();
            return;
        }
        initShowView(true);

        // The full-screen loading indicator is used only for the first page; later pages rely on
        // the list's load-more footer.
        if (this.currentPage == 1) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }

        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("userid", CommonUtils.getUserId());

            jsonParams.put("page", currentPage);

            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest(
                    "https://social.weddingapp.example/App/article/myArticleList", jsonParams,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String url, PrilaviaBaseResult resultEntity) {
                            ((PrilaviaBaseActivity) getActivity()).hideLoading();
                            try {
                                PrilaviaDataEntity<List<GuideEntity>> dataEntity = new Gson().fromJson(resultEntity.getData(), new TypeToken<PrilaviaDataEntity<List<GuideEntity>>>() {
                                }.getType());
                                // The result list is appended to the rows already loaded; an empty
                                // page adds nothing.
                                List<GuideEntity> list = dataEntity.result;
                                if (list.size() > 0) {
                                    adapter.getData().addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                //加载页数的判断
                                if (currentPage == 1) {
                                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                                    // On page 1 an empty result switches to the empty view. On
                                    // later pages an empty result leaves the current rows on
                                    // screen.
                                    if (list.size() > 0) {
                                        initShowView(true);
                                    } else {
                                        initShowView(false);

                                    }
                                } else {
                                    listView.loadMoreComplete();
                                }
                                // Advances after any parsed response, including an empty one. For
                                // example, after pages 1 and 2 load, currentPage is 3 and the next
                                // load-more asks for page 3.
                                currentPage++;

                            } catch (Exception e) {
                                // A parse failure leaves currentPage unchanged, so the next
                                // load-more asks for the same page again; only a later page's
                                // footer needs ending.
                                e.printStackTrace();
                                if (currentPage != 1) {
                                    listView.loadMoreComplete();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String url, PrilaviaBaseResult resultEntity) {
                            ((PrilaviaBaseActivity) getActivity()).hideLoading();
                            // The server's message is shown only when it is non-empty.
                            if (!TextUtils.isEmpty(resultEntity.getMsg())) {
                                CommonToast.showToast(getActivity(), resultEntity.getMsg());
                            }


                            // Rows already on screen are kept after a failure; the empty view
                            // replaces the list only when nothing was loaded.
                            if (data == null || data.size() == 0) {
                                initShowView(false);
                            }
                            if (currentPage == 1) {
                                ((PrilaviaBaseActivity) getActivity()).hideLoading();
                            } else {
                                listView.loadMoreComplete();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    // A transport error leaves currentPage unchanged and always shows the fixed
                    // network-error toast.
                    if (currentPage == 1) {
                        ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    } else {
                        listView.loadMoreComplete();
                    }
                    CommonToast.showToast(getActivity(), "网络开小差了");
                }
            }), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Returns to page 1 and empties the rows, telling the adapter so the list clears before the
     * next request.
     */
    private void resetData() {
        this.currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
    }

    // 以下是删除文章相关



    private MoreMenuDialog menuOptions;


    /**
     * Position of the row whose more-menu was last opened, read by deleteQuestion.
     */
    private int currentPosition;
    /**
     * The entity sent for deletion, kept so the success branch removes that object itself rather
     * than whatever sits at the index by then.
     */
    private GuideEntity deletingItem;

    private void showBottomMenu() {
        // The dialog and its listener are built once and reused for every row, since the delete
        // callback reads currentPosition at the time it fires.
        if (menuOptions == null) {
            menuOptions = new MoreMenuDialog(getActivity());
            menuOptions.setMoreMenuListener(new MoreMenuDialog.MoreMenuListener() {
                @Override
                public void onDelete() {
                    deleteQuestion();
                }
            });
        }
        menuOptions.show();
    }

    private void deleteQuestion() {
        // Without network the delete is dropped silently, with no message.
        if (!NetUtils.isNet(getActivity())) {
            return;
        }
        GuideEntity item = data.get(currentPosition);
        deletingItem = item;
        deleteViewModel.delete(item.id);
        // Observes with the fragment as lifecycle owner; getObserver hands back the same instance
        // on every call.
        deleteViewModel.getResult().observe(this, getObserver());
    }

    private Observer deleteObserver;

    private Observer getObserver() {
        // Created lazily on first use and then shared by all later deletes.
        if (deleteObserver == null) {
            deleteObserver = new Observer<DataResource>() {
                @Override
                public void onChanged(@Nullable DataResource dataResource) {
                    // LOADING shows a progress dialog, while SUCCESS and ERROR dismiss it and show
                    // a toast; only SUCCESS changes the list.
                    switch (dataResource.status) {
                        case LOADING:
                            ((PrilaviaBaseActivity) getActivity()).showLoadingDialog("正在删除…");
                            break;
                        case SUCCESS:
                            ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                            CommonToast.showToast(getActivity(), "删除成功");
                            // Removes the row the delete was sent for.
                            adapter.getData().remove(deletingItem);
                            // When rows remain only the adapter is refreshed. Removing the last
                            // row resets to page 1 and empties the list without sending a new
                            // request.
                            if (data.size() > 0) {
                                adapter.notifyDataSetChanged();
                            } else {
                                resetData();
                            }
                            break;
                        case ERROR:
                            ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                            CommonToast.showToast(getActivity(), "网络开小差了");
                            break;
                    }
                }
            };
        }
        return deleteObserver;
    }

}
