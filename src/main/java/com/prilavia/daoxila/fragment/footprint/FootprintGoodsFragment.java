/*
 * Shows a paged list of goods footprints for one type and lets the user delete entries with a long
 * press. onViewCreated reads the type argument, builds the view model, list and listeners, then
 * requests page 1; each load-more asks the footprint list endpoint for the next page and appends
 * the parsed goods. A long press records the row index, a dialog confirms, and deleteFootprint
 * asks FootprintDeleteViewModel to delete by footid while one lazily built observer applies the
 * result. currentPage, isFirstLoading and the data list are shared by the request callbacks, the
 * delete observer and resetData.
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
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.dialogs.DeleteMenuDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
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

public class FootprintGoodsFragment extends Fragment {

    public static final String TAG = "com.prilavia.daoxila.fragment.footprint.FootprintGoodsFragment";

    private static final String KEY_TYPE = "type";

    /**
     * Footprint category read from the arguments; sent with both the list request and the delete
     * call, and null if no arguments were set.
     */
    private String type;

    /**
     * Index of the last long-pressed row; deleteFootprint reads it.
     */
    private int currentPosition;

    /**
     * Item whose delete request is pending; the SUCCESS branch of the delete observer removes it.
     */
    private WeddingGoodsEntity deletingEntity;

    private Context context;

    private FootprintDeleteViewModel deleteViewModel;
    private Observer deleteObserver;

    /**
     * Becomes true once any response (success, failure or error) arrives; until then a page-1
     * request shows the host's loading indicator. resetData does not clear it, so later page-1
     * reloads show no indicator.
     */
    public boolean isFirstLoading = false;
    private TextView noDataView;
    protected XRecyclerView recyclerView;
    protected WeddingGoodsListAdapter adapter;

    /**
     * The type goes into the arguments Bundle so onViewCreated can read it back, including after
     * the system recreates the fragment.
     */
    public static FootprintGoodsFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        FootprintGoodsFragment fragment = new FootprintGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Next page to request, starting at 1; it is advanced after every successful response, even an
     * empty one.
     */
    protected int currentPage = 1;
    /**
     * Backing list handed to the adapter; item clicks and deleteFootprint index into it by adapter
     * position, and the delete observer checks its size.
     */
    private List<WeddingGoodsEntity> data = new ArrayList<>();

    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network check and navigation; onAttach runs before onViewCreated, so it is
        // set before the first request.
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
        // Order matters: the view model must exist before any delete, and initView must create the
        // list and adapter before listeners attach and the first request uses them.
        initData();
        initView(view);
        initLinstener();
        requestDataForPage();
    }

    private void initData() {
        deleteViewModel = ViewModelProviders.of(this).get(FootprintDeleteViewModel.class);
    }

    private void initView(View view) {
        noDataView = view.findViewById(R.id.no_data_view);
        noDataView.setText("这里空空如也～");
        recyclerView = view.findViewById(R.id.list);
        // Pull-to-refresh is off, which is why onRefresh below can stay empty; only load-more
        // drives paging.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new WeddingGoodsListAdapter(getActivity(), data);
        adapter.setShowCname(false);
        adapter.setShowTopTitleView(true);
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
                // Requests currentPage, which the previous successful response already advanced.
                requestDataForPage();
            }
        });

        adapter.setOnItemClickListener(new WeddingGoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                WeddingGoodsEntity goods = data.get(postion);
                // Opens the series screen for the tapped goods with its cid, sid and gid, then
                // reports a tracking event carrying the cid.
                V3Router.startWeddingSeriesActivity(context, goods.cid, goods.sid, goods.gid);
                SpmUtils.spmSynThreadForJson(FootprintGoodsFragment.this.getContext(), "60.620.2882.9918.19293", new JSONObjectBulider().setCid(goods.cid).builder());
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int postion) {
                // Only the index is stored; the entity is looked up when the user confirms in the
                // dialog.
                currentPosition = postion;
                showDeleteMenu();
            }
        });
    }

    public void showDeleteMenu() {
        final DeleteMenuDialog deleteMenuDialog = new DeleteMenuDialog(getActivity());
        deleteMenuDialog.setOnDeleteClickListener(new DeleteMenuDialog.OnDeleteClickListener() {
            @Override
            public void onDelete() {
                deleteFootprint();
                deleteMenuDialog.dismiss();
            }
        });
        deleteMenuDialog.show();
    }

    private void deleteFootprint() {
        // Offline, the delete is dropped without any message, and the dialog still closes.
        if (!NetUtils.isNet(getActivity())) {
            return;
        }
        WeddingGoodsEntity entity = data.get(currentPosition);
        // Kept so the observer removes this exact object even if a later long press changes
        // currentPosition before the result arrives.
        deletingEntity = entity;
        deleteViewModel.delete(entity.footid, type);
        // Observing with this fragment as owner ties delivery to its lifecycle; the same observer
        // instance is passed on every delete because getObserver builds it only once.
        deleteViewModel.getResult().observe(this, getObserver());
    }

    private Observer getObserver() {
        if (deleteObserver == null) {
            // On SUCCESS removes the pending item and refreshes the list, or, if the list is now
            // empty, resets paging and shows the empty view; it then sets the host activity result
            // to OK so its caller can tell footprints changed. ERROR shows a toast; other statuses
            // are ignored.
            deleteObserver = (Observer<DataResource>) dataResource -> {
                switch (dataResource.status) {
                    case SUCCESS:
                        adapter.getData().remove(deletingEntity);
                        if (data.size() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            resetData();
                        }
                        getActivity().setResult(Activity.RESULT_OK);
                        break;
                    case ERROR:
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
        // The indicator appears only for page 1 before any response; for example, after resetData
        // currentPage is 1 but isFirstLoading is already true, so none is shown.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }
        // Offline, the indicator is hidden and the empty view replaces the list whatever page is
        // being loaded.
        if (!NetUtils.isNet(context)) {
            hideLoading();
            initData(false);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        initData(true);
        if (NetUtils.isNet(getActivity())) {
            JSONObject jo = new JSONObject();
            try {
                // The page number is sent as a string, e.g. "2" for the second request.
                jo.put("page", currentPage + "");
                jo.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrilaviaStringRequest mNameRR = new PrilaviaStringRequest("https://app.example/owner/setting/footprintsList",
                    jo, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    isFirstLoading = true;
                    hideLoading();
                    Gson gson = new Gson();
                    // The response data is parsed as a PrilaviaDataEntity whose result field holds
                    // the goods list.
                    PrilaviaDataEntity<List<WeddingGoodsEntity>> listData = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingGoodsEntity>>>() {
                    }.getType());
                    // Three outcomes: new items are appended; an empty first page shows the empty
                    // view; an empty later page tells the list there is nothing more to load.
                    if (listData.result != null && listData.result.size() > 0) {
                        adapter.getData().addAll(listData.result);
                        adapter.notifyDataSetChanged();
                    } else if (currentPage == 1) {
                        initData(false);
                    } else {
                        recyclerView.noMoreLoading();
                    }
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                    // Advanced on every success, so an empty later page still moves the counter;
                    // e.g. an empty page 3 leaves currentPage at 4.
                    currentPage++;
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult baseBean) {
                    isFirstLoading = true;
                    hideLoading();
                    // Failure and network error leave currentPage unchanged, so the next load-more
                    // retries the same page; on page 1 the empty view is shown.
                    if (currentPage == 1) {
                        initData(false);
                    }
                    recyclerView.loadMoreComplete();
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    recyclerView.loadMoreComplete();
                }
            });

            PrilaviaRequestManager.getInstance(getActivity()).addRequest(mNameRR, this);

        } else {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
        }
    }

    /**
     * Used by the delete observer when the last item is removed: paging restarts at 1, items are
     * cleared and the empty view is shown.
     */
    public void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
        initData(false);
    }

    private void showLoading() {
        // The host must be a PrilaviaBaseActivity; any other host throws ClassCastException.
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
     * Switches between list and empty view: true shows the list, false the empty view. It is
     * separate from the no-argument initData, which only builds the view model.
     */
    public void initData(boolean requestSuccess) {
        if (requestSuccess) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
