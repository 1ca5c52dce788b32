/*
 * Shows a paged list of merchant footprints of one type, loaded from the footprint list endpoint.
 * A tap opens that merchant's page, and a long press offers deletion. onViewCreated reads the type
 * argument, gets the delete view model, builds the list and listeners, then asks for page 1; each
 * later load-more asks for currentPage and advances it after success. Deletion stores the
 * long-pressed index, sends the row's footid and type to FootprintDeleteViewModel, and a single
 * shared observer removes the pending entity on success. Offline, this fragment shows the empty
 * view. On a later page, a failure stops the load-more spinner but leaves the list shown.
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
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.dialogs.DeleteMenuDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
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

public class FootprintSerllerFragment extends Fragment {
    public static final String TAG = FootprintSerllerFragment.class.getName();

    /**
     * Every response callback sets this to true. It limits the loading overlay to the page-1 load
     * before any response arrives.
     */
    public boolean isFirstLoading = false;
    /**
     * Page number sent with the request. It goes up only in onSuccess, and resetData sets it back
     * to 1.
     */
    protected int currentPage = 1;

    protected XRecyclerView recyclerView;
    protected WeddingSellerListAdapter adapter;
    private TextView noDataView;
    private static final String KEY_TYPE = "type";

    /**
     * List given to the adapter when it is built. Long-press deletion reads rows from it by
     * currentPosition.
     */
    private List<WeddingSellerEntity> data = new ArrayList<>();

    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();

    private Context context;
    private String type;
    /**
     * Built once by getObserver and reused for every delete.
     */
    private Observer deleteObserver;

    private int currentPosition;//长按item点击位置

    /**
     * Item whose delete request is pending; the SUCCESS branch of the delete observer removes it.
     */
    private WeddingSellerEntity deletingEntity;

    private FootprintDeleteViewModel deleteViewModel;

    /**
     * The type is stored in the fragment arguments so it is still there after recreation, and
     * onViewCreated reads it back.
     */
    public static FootprintSerllerFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        FootprintSerllerFragment fragment = new FootprintSerllerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for the first connectivity check in requestDataForPage.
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
        // Without arguments, type stays null for both loading and deletion.
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
        }

        // The view model is set up first. initView must run before initLinstener and
        // requestDataForPage, because both use recyclerView and adapter.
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
        // With pull-to-refresh off, onRefresh is left empty; only load-more starts further
        // requests.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new WeddingSellerListAdapter(getActivity(), data);
        // These two adapter display flags are set before the adapter is attached.
        adapter.setCategotylabel(false);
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
                // Asks for currentPage, which the last successful response already advanced.
                requestDataForPage();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Sends one tracking event before navigating and a second one after, carrying the
                // merchant's cid.
                SpmUtils.spmSynThread(getContext(), "26.326.2658.8396.17759");
                // The row is read from the adapter's list by the clicked position and cast to a
                // seller entity.
                WeddingSellerEntity entity = (WeddingSellerEntity) adapter.getData().get(position);
                // Opens the merchant screen with the entry's cid, sid and category description.
                V3Router.startWeddingMerchantActivity(getActivity(), entity.cid, entity.sid, entity.categoryDesc);
                SpmUtils.spmSynThreadForJson(getContext(), "60.620.2882.9918.19293", new JSONObjectBulider()
                        .setCid(entity.cid).builder());
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                // deleteFootprint looks the row up by this index.
                currentPosition = position;
                showDeleteMenu();
            }
        });

    }

    private void deleteFootprint() {
        if (!NetUtils.isNet(getActivity())) {
            return;
        }
        // Precondition: currentPosition holds the index from the latest long press.
        WeddingSellerEntity weddingSellerEntity = data.get(currentPosition);
        // Kept so the observer removes this exact object rather than whatever row sits at the
        // index later.
        deletingEntity = weddingSellerEntity;
        deleteViewModel.delete(weddingSellerEntity.footid, type);
        // Registering the same observer again for the same owner adds no second callback to the
        // LiveData.
        deleteViewModel.getResult().observe(this, getObserver());
    }

    private Observer getObserver() {
        if (deleteObserver == null) {
            deleteObserver = (Observer<DataResource>) dataResource -> {
                switch (dataResource.status) {
                    case SUCCESS:
                        // Removes the entity saved in deleteFootprint.
                        adapter.getData().remove(deletingEntity);
                        // If the list is now empty, resetData goes back to page 1 and shows the
                        // empty view.
                        if (data.size() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            resetData();
                        }
                        // Sets RESULT_OK on the host activity after each successful delete.
                        getActivity().setResult(Activity.RESULT_OK);
                        break;
                    case ERROR:
                        // An error result only shows a toast, and the item stays in the list.
                        CommonToast.showToast(getActivity(), "网络开小差了");
                        break;
                    default:
                        break;
                }
            };
        }
        return deleteObserver;
    }


    public void showDeleteMenu() {
        // The dialog calls deleteFootprint before dismissing itself. The target row is whatever
        // currentPosition holds at that moment.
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

    public void requestDataForPage() {
        // The overlay appears only for page 1 before the first response.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }

        // When offline, the loading overlay is hidden and the empty view replaces the list. The
        // toast below can only appear if connectivity drops between the two checks.
        if (!NetUtils.isNet(context)) {
            hideLoading();
            initData(false);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Shows the list and hides the empty view before the request goes out.
        initData(true);
        if (NetUtils.isNet(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The page is sent as a string, for example "2" for the second load.
                jsonObject.put("page", "" + currentPage);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/owner/setting/footprintsList", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String s, PrilaviaBaseResult prilaviaBaseResult) {
                    isFirstLoading = true;
                    hideLoading();
                    final Gson gson = new Gson();
                    PrilaviaDataEntity<List<WeddingSellerEntity>> listData = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
                    }.getType());
                    // Items are appended. An empty first page shows the empty view. An empty later
                    // page stops further load-more.
                    if (listData.result != null && listData.result.size() > 0) {
                        adapter.getData().addAll(listData.result);
                        adapter.notifyDataSetChanged();
                    } else if (currentPage == 1) {
                        initData(false);
                    } else {
                        recyclerView.noMoreLoading();
                    }
                    // Ends the spinner in every outcome.
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                    // This runs even when the page was empty, so the next request asks for the
                    // following page.
                    currentPage++;
                }

                @Override
                public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                    // Failures leave currentPage unchanged, so a retry asks for the same page.
                    // On the first page they also switch to the empty view.
                    isFirstLoading = true;
                    hideLoading();
                    // A failure on page 1 shows the empty view. On a later page, only the
                    // load-more spinner is stopped.
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            });
            // Queues the request with the shared request manager and passes this fragment along
            // with it.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
        } else {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
        }
    }

    /**
     * Clears the items, resets the recycler's load-more state and shows the empty view without
     * fetching. The next request starts again at page 1.
     */
    public void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
        initData(false);
    }

    private void showLoading() {
        // getActivity() is null when detached. The cast requires the host to be a
        // PrilaviaBaseActivity.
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
     * true shows the list and hides the empty view; false does the reverse. This overload is
     * separate from the no-argument initData that gets the view model.
     */
    public void initData(boolean boo) {
        if (boo) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
