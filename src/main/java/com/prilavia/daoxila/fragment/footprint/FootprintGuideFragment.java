/*
 * Shows a paged list of guide footprints for one type and lets the user delete entries with a long
 * press. onViewCreated stores the root view and type, creates the data list and view model, sets
 * up the list and adapter, then requests page 1; each load-more asks the footprint list endpoint
 * for the next page and appends the parsed guides. A long press records the row index, a dialog
 * confirms, and deleteFootprint asks FootprintDeleteViewModel to delete by footid while one lazily
 * built observer applies the result. currentPage, isFirstLoading and the data list are shared by
 * the request callbacks, the delete observer and resetData.
 */
package com.prilavia.daoxila.fragment.footprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.dialogs.DeleteMenuDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.OnItemLongClickListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.viewmodel.FootprintDeleteViewModel;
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

public class FootprintGuideFragment extends Fragment implements View.OnClickListener {

    private static final String KEY_TYPE = "type";

    /**
     * Index of the last long-pressed row; deleteFootprint reads it.
     */
    private int currentPosition;

    /**
     * Item whose delete request is pending; the SUCCESS branch of the delete observer removes it.
     */
    private GuideEntity deletingEntity;

    /**
     * Root view from onViewCreated; initList finds the empty view and list inside it.
     */
    private View rootView;

    private Context context;
    /**
     * Footprint category read from the arguments; sent with both the list request and the delete
     * call, and null if no arguments were set.
     */
    private String type;

    private FootprintDeleteViewModel deleteViewModel;
    private Observer deleteObserver;

    /**
     * Created by the no-argument initData and handed to the adapter with setData; it stays null
     * until onViewCreated, so paging, delete and reset all depend on that step.
     */
    public ArrayList<GuideEntity> data;
    private GuideListAdapter adapter;

    /**
     * Becomes true once any response arrives; until then a page-1 request shows the host's loading
     * indicator. resetData does not clear it.
     */
    public boolean isFirstLoading = false;
    private TextView noDataView;
    protected XRecyclerView list;
    /**
     * Next page to request, starting at 1; advanced only when a successful response parses without
     * an exception.
     */
    private int currentPage = 1;

    public static FootprintGuideFragment newInstance(String type) {
        FootprintGuideFragment fragment = new FootprintGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        fragment.setArguments(bundle);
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
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
        }
        // initData must run before initList, because the adapter receives the data list there and
        // a null list would break later appends.
        initData();
        initList();
        requestDataForPage();
    }

    private void initData() {
        data = new ArrayList<>();

        deleteViewModel = ViewModelProviders.of(this).get(FootprintDeleteViewModel.class);

    }

    private void initList() {
        noDataView = rootView.findViewById(R.id.no_data_view);
        noDataView.setText("这里空空如也～");
        list = rootView.findViewById(R.id.list);
        // Pull-to-refresh is off and load-more is on, so only scrolling to the end drives paging.
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                requestDataForPage();
            }

            @Override
            public void onRefresh() {
            }
        });
        adapter = new GuideListAdapter(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        adapter.setData(data);
        adapter.setTagClickable(false);
        // Item padding is 7.5 dp converted to pixels for the current screen density.
        adapter.setItemPaddingTopBottom(CommonUtils.dp2px(context, 7.5f));
        adapter.setShowTopTitleView(true);
        adapter.setOnItemClickListener(new SimpleGuideOnItemClickImp() {
            @Override
            public void onItemClick(Context context, GuideEntity entity, int position) {
                // Keeps the default handling from SimpleGuideOnItemClickImp and adds a tracking
                // event after it.
                super.onItemClick(context, entity, position);
                SpmUtils.spmSynThreadForJson(FootprintGuideFragment.this.getContext(), "60.620.2882.9918.19293");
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
                // The dialog is dismissed before the delete starts.
                deleteMenuDialog.dismiss();
                deleteFootprint();
            }
        });
        deleteMenuDialog.show();
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void requestDataForPage() {
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }
        // Offline on page 1 the empty view is shown; on a later page only the load-more state
        // ends, so the loaded items stay visible.
        if (!NetUtils.isNet(context)) {
            hideLoading();
            if (currentPage == 1) {
                initData(false);
            } else {
                list.loadMoreComplete();
            }
            return;
        }
        list.setVisibility(View.VISIBLE);
        initData(true);
        try {
            JSONObject jo = new JSONObject();
            // The page number is sent as a number.
            jo.put("page", currentPage);
            jo.put("type", type);
            PrilaviaStringRequest mNameRR = new PrilaviaStringRequest("https://app.example/owner/setting/footprintsList",
                    jo, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    isFirstLoading = true;
                    hideLoading();
                    // Parsing errors are caught and logged; in that case currentPage stays the
                    // same and neither loadMoreComplete nor refreshComplete runs for this
                    // response.
                    try {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<GuideEntity>> guideListEntity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<GuideEntity>>>() {
                        }.getType());
                        List<GuideEntity> items = guideListEntity.result;
                        // Three outcomes: new items are appended; an empty first page shows the
                        // empty view; an empty later page tells the list there is nothing more to
                        // load.
                        if (items != null && items.size() > 0) {
                            adapter.getData().addAll(items);
                            adapter.notifyDataSetChanged();
                        } else if (currentPage == 1) {
                            initData(false);
                        } else {
                            list.noMoreLoading();
                        }
                        list.loadMoreComplete();
                        list.refreshComplete();
                        // Advanced on every parsed success, so an empty later page still moves the
                        // counter; e.g. an empty page 3 leaves currentPage at 4.
                        currentPage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult baseBean) {
                    isFirstLoading = true;
                    hideLoading();
                    // Failure and network error leave currentPage unchanged, so the next load-more
                    // retries the same page; page 1 shows the empty view, and a later page only
                    // ends load-more.
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        list.loadMoreComplete();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        list.loadMoreComplete();
                    }
                }
            });

            PrilaviaRequestManager.getInstance(getActivity()).addRequest(mNameRR, this);

        } catch (JSONException e) {
            // If building the body throws, no request is sent, although initData(true) has already
            // shown the list.
            e.printStackTrace();
        }
    }


    private void deleteFootprint() {
        // Offline, the delete is dropped without any message.
        if (!NetUtils.isNet(getActivity())) {
            return;
        }
        GuideEntity entity = data.get(currentPosition);
        // Kept so the observer removes this exact object even if a later long press changes
        // currentPosition before the result arrives.
        deletingEntity = entity;
        deleteViewModel.delete(entity.footid, type);
        // The same observer instance is passed on every delete because getObserver builds it only
        // once, with this fragment as lifecycle owner.
        deleteViewModel.getResult().observe(this, getObserver());
    }

    private Observer getObserver() {
        if (deleteObserver == null) {
            // On SUCCESS removes the pending guide and refreshes the list, or, if the list is now
            // empty, resets paging and shows the empty view; it then sets the host activity result
            // to OK. ERROR shows a toast; other statuses are ignored.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Used by the delete observer when the last item is removed: paging restarts at 1, the shared
     * list is cleared and the empty view is shown.
     */
    public void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        list.reset();
        initData(false);
    }

    /**
     * Switches between list and empty view: true shows the list, false the empty view. It is
     * separate from the no-argument initData, which creates the list and view model.
     */
    public void initData(boolean requestSuccess) {
        if (requestSuccess) {
            noDataView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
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
}
