/*
 * Lists the user's footprint wedding cases of one type, page by page, and lets a long press delete
 * an entry. The type comes from the arguments. Each requestDataForPage call sends the current page
 * and the type, appends the returned rows and advances currentPage, while an empty or failed first
 * page switches to the no-data placeholder. Deletion goes through FootprintDeleteViewModel: the
 * long-pressed position is stored, the confirmed dialog sends that entry's footid, and a single
 * shared observer removes the entry on success and sets RESULT_OK on the host. The host must be a
 * PrilaviaBaseActivity for the loading overlay.
 */
package com.prilavia.daoxila.fragment.footprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.common.WeddingCaseListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.dialogs.DeleteMenuDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.listener.OnItemClickListener;
import com.prilavia.daoxila.listener.OnItemLongClickListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.viewmodel.FootprintDeleteViewModel;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FootprintCaseFragment extends Fragment {
    public static final String TAG = FootprintCaseFragment.class.getName();

    private static final String KEY_TYPE = "type";

    /**
     * Sent with both the list request and the delete request. It stays null if no arguments were
     * set.
     */
    private String type;

    private Context context;
    protected XRecyclerView recyclerView;
    protected WeddingCaseListAdapter adapter;
    private TextView noDataView;
    /**
     * Set by the first response of any kind. After that, page-1 requests no longer show the
     * loading overlay, even after resetData.
     */
    public boolean isFirstLoading = false;
    /**
     * One-based number of the next page to fetch. It advances only in onSuccess, including on an
     * empty page. After pages 1 and 2 succeed it is 3. A failure leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    protected int currentPage = 1;
    private List<WeddingCaseEntity> data = new ArrayList<>();
    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();


    private FootprintDeleteViewModel deleteViewModel; //删除收藏、足迹
    /**
     * Created once by getObserver, so each delete passes the same instance to observe. LiveData
     * does not add an observer a second time for the same owner.
     */
    private Observer deleteObserver;
    /**
     * Set on long press; deleteFootprint reads it.
     */
    private int currentPosition;

    /**
     * Entry whose delete request is pending; the SUCCESS branch of the delete observer removes it.
     */
    private WeddingCaseEntity deletingEntity;

    public static FootprintCaseFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        FootprintCaseFragment fragment = new FootprintCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_footprint_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
        }
        // The view model is created before the views. initView must run before initLinstener
        // because it creates the adapter, and the first request comes last because it uses
        // noDataView and recyclerView.
        initData();
        initView(view);
        initLinstener();
        requestDataForPage();
    }

    private void initData() {
        // Scoped to this fragment, so it survives configuration changes of the fragment.
        deleteViewModel = ViewModelProviders.of(this).get(FootprintDeleteViewModel.class);
    }

    private void initView(View view) {
        noDataView = view.findViewById(R.id.no_data_view);
        noDataView.setText("这里空空如也～");
        recyclerView = view.findViewById(R.id.list);
        // Pull-to-refresh is off, so only load-more triggers requests, which fits the empty
        // onRefresh.
        recyclerView.setPullRefreshEnabled(false);

        adapter = new WeddingCaseListAdapter(getActivity(), data);
        adapter.setShowCname(true);
        adapter.setShowTopTitleView(true);
        adapter.setShowCname(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initLinstener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestDataForPage();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes data directly. The router gets a one-element list holding
                // this case's caseId and starts at index 0.
                WeddingCaseEntity caseEntity = data.get(position);

                //跳转案例详情页
                V3Router.startWeddingCaseActivity(context, caseEntity.cid, new ArrayList<String>() {{
                    add(caseEntity.caseId);
                }}, 0);

                //spm统计
                SpmUtils.spmSynThreadForJson(getContext(),
                        "60.620.2882.9918.19293",
                        new JSONObjectBulider().setCid(caseEntity.cid).builder());
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Stored here because the delete runs later, when the dialog is confirmed.
                currentPosition = position;
                showDeleteMenu();
            }
        });
    }

    public void showDeleteMenu() {
        DeleteMenuDialog deleteMenuDialog = new DeleteMenuDialog(getActivity());
        deleteMenuDialog.setOnDeleteClickListener(new DeleteMenuDialog.OnDeleteClickListener() {
            @Override
            public void onDelete() {
                deleteFootprint();
                deleteMenuDialog.dismiss();
            }
        });
        deleteMenuDialog.show();
    }

    /**
     * 发起删除足迹请求
     */
    private void deleteFootprint() {
        // With no network the delete is dropped without a message, and onDelete still dismisses
        // the dialog.
        if (!NetUtils.isNet(getActivity()))
            return;
        WeddingCaseEntity caseEntity = data.get(currentPosition);
        // Kept as an object so the success branch removes the entry by equality, not by a position
        // that may have moved.
        deletingEntity = caseEntity;
        deleteViewModel.delete(caseEntity.footid, type);
        deleteViewModel.getResult().observe(this, getObserver());
    }


    private Observer getObserver() {
        if (deleteObserver == null) {
            deleteObserver = (Observer<DataResource>) resource -> {
                switch (resource.status) {
                    case SUCCESS:
                        // If no rows remain, resetData goes back to page 1 and shows the
                        // placeholder instead of an empty list.
                        adapter.getData().remove(deletingEntity);
                        if (data.size() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            resetData();
                        }
                        // Sets RESULT_OK on the host activity after each successful delete.
                        getActivity().setResult(Activity.RESULT_OK);
                        break;
                    case ERROR:
                        // On error only a toast is shown, and the row stays in the list.
                        CommonToast.showToast(getActivity(), "网络开小差了");
                        break;
                    default:
                        break;
                }
            };
        }

        return deleteObserver;
    }


    public void requestDataForPage() {
        // The overlay appears only for page 1 before any response has arrived.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }

        // Offline, the list is hidden and the overlay removed, but the placeholder is not shown.
        if (!NetUtils.isNet(context)) {
            hideLoading();
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The list is shown and the placeholder hidden before the request. A response can switch
        // them back.
        initData(true);

        if (!NetUtils.isNet(getActivity())) {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
            return;
        }

        JSONObject json = new JSONObject();
        try {
            // The page number is sent as a string.
            json.put("page", "" + currentPage);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/setting/footprintsList", json, new ResponseListener() {
            @Override
            public void onSuccess(String msg, PrilaviaBaseResult prilaviaResult) {
                isFirstLoading = true;
                hideLoading();
                Gson gson = new Gson();
                PrilaviaDataEntity<List<WeddingCaseEntity>> prilaviaDataEntity = gson.fromJson(prilaviaResult.getData(),
                        new TypeToken<PrilaviaDataEntity<List<WeddingCaseEntity>>>() {
                        }.getType());
                //建议放到异步线程中
                if (prilaviaDataEntity.result == null || prilaviaDataEntity.result.size() <= 0) {
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        recyclerView.noMoreLoading();
                    }
                } else {
                    adapter.getData().addAll(prilaviaDataEntity.result);
                    adapter.notifyDataSetChanged();
                }
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                // For example, a successful page 2 makes the next load-more ask for page 3.
                currentPage = currentPage + 1;
            }

            @Override
            public void onFailure(String msg, PrilaviaBaseResult prilaviaResult) {
                isFirstLoading = true;
                hideLoading();
                // A failure on page 1 shows the placeholder. On a later page the loaded rows stay.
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
                // A network error is handled like onFailure: the placeholder appears only on page
                // 1, and loaded rows stay otherwise.
                if (currentPage == 1) {
                    initData(false);
                }
                recyclerView.loadMoreComplete();
            }
        });

        PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
    }

    /**
     * Clears all rows, resets the pager state of the list and the recycler, and shows the
     * placeholder.
     */
    public void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
        initData(false);
    }


    private void showLoading() {
        // The host must be a PrilaviaBaseActivity. The null check skips the overlay while the
        // fragment is detached.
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
     * 加载占位图数据
     */
    public void initData(boolean isHave) {
        // true shows the list and hides the placeholder; false does the reverse.
        if (isHave) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
