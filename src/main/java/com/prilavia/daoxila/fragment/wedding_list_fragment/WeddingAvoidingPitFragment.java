/*
 * Shows a column's guide entries with pull-to-refresh and load-more. onActivityCreated reads the
 * column ID from the arguments, binds the views, sets up the adapter and the empty-state layout,
 * attaches the refresh listeners and loads page 1. Each reply is parsed with Gson and appended to
 * guideEntities, which is cleared first on refresh, and page advances by one. The status layout
 * switches to its empty view when nothing is loaded.
 */
package com.prilavia.daoxila.fragment.wedding_list_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.widget.advancedtextview.Utils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeddingAvoidingPitFragment extends Fragment {

    public static final String KEY_COLUMNID = "columnID";

    private String columnID;
    private StatusLayout wedding_avoiding_pit_sl;
    private SmartRefreshLayout wedding_avoiding_pit_list_srl;
    private RecyclerView wedding_avoiding_pit_list_rv;
    private GuideListAdapter guideListAdapter;
    private List<GuideEntity> guideEntities = new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 on refresh and advanced on each reply that reaches
     * the callback.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guilde_list_column, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() returns null when none were set, so the fragment must be created with a
        // bundle holding KEY_COLUMNID.
        columnID = getArguments().getString(KEY_COLUMNID);
        // Order matters: initData and listener use the views found by initView, and loadData needs
        // the adapter created in initData.
        initView(getView());
        initData();
        listener();
        loadData(true);
    }

    private void listener() {
        wedding_avoiding_pit_list_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // Only the page resets here; old rows stay on screen until the reply arrives and
            // clears them.
            page = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("columnID", columnID);
        map.put("page", page);
        map.put("cityCode", SpUtil.getInstance().getCityCode());
        RequestManagerUtils.newInstance(getContext()).post("https://sns.wedding.example/app/search/clist", map, new RequestManagerUtils.RequestCallBack() {
            @Override
            public void response(PrilaviaBaseResult prilaviaBaseResult) {
                // Stops whichever indicator started this request, chosen by the layout's current
                // state.
                if (wedding_avoiding_pit_list_srl.getState() == RefreshState.Refreshing) {
                    wedding_avoiding_pit_list_srl.finishRefresh();
                }
                if (wedding_avoiding_pit_list_srl.getState() == RefreshState.Loading) {
                    wedding_avoiding_pit_list_srl.finishLoadMore();
                }
                if (isRefresh) {
                    guideEntities.clear();
                }
                // The data field is read as a wrapper whose result holds this page of guides.
                PrilaviaDataEntity<ArrayList<GuideEntity>> prilaviaDataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<GuideEntity>>>() {
                }.getType());
                List<GuideEntity> thread = prilaviaDataEntity.result;
                page++;
                guideEntities.addAll(thread);
                guideListAdapter.notifyDataSetChanged();
                // An empty list after merging shows the expanded no-data view. A non-empty list
                // whose latest page was empty marks the end, so load-more stops.
                if (guideEntities.size() == 0) {
                    wedding_avoiding_pit_sl.expandStatus();
                } else {
                    wedding_avoiding_pit_sl.normalStatus();
                    if (thread.size() == 0)
                        wedding_avoiding_pit_list_srl.setNoMoreData(true);
                }
            }
        }).start(wedding_avoiding_pit_sl);
    }

    private void initData() {
        guideListAdapter = new GuideListAdapter(getContext());
        guideListAdapter.setData(guideEntities);
        wedding_avoiding_pit_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        wedding_avoiding_pit_list_rv.setAdapter(guideListAdapter);
        guideListAdapter.setOnItemClickListener(new SimpleGuideOnItemClickImp());
        View expand = LayoutInflater.from(getContext()).inflate(R.layout.common_status_expand_no_data_layout, null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (expand.findViewById(R.id.iv_no_data)).getLayoutParams();
        // Pushes the no-data image 100 dp down inside the empty layout handed to the status
        // layout.
        layoutParams.topMargin = Utils.dp2px(getContext(), 100.0F);
        wedding_avoiding_pit_sl.setExpandLayout(expand);
    }

    private void initView(View view) {
        wedding_avoiding_pit_sl = view.findViewById(R.id.wedding_avoiding_pit_sl);
        wedding_avoiding_pit_list_srl = view.findViewById(R.id.wedding_avoiding_pit_list_srl);
        wedding_avoiding_pit_list_rv = view.findViewById(R.id.wedding_avoiding_pit_list_rv);
    }
}
