/*
 * Shows the user's income records as one list split into two source groups, with a grand total
 * above it. onCreateView binds the views, builds the adapter and starts the first fetch.
 * getIncomeData posts the user id to the income-list endpoint, appends the parsed IncomeItems to
 * the shared list field, and sortList regroups that list in place under title rows before giving
 * it to the adapter. Record taps and both add buttons open MoneyRecordActivity on its income form,
 * and a result of 901 from that screen triggers a fresh fetch into a new list.
 */
package com.prilavia.daoxila.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.IncomeAndExpensesAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.IncomeItem;
import com.prilavia.daoxila.entity.tool.RecordBaseItem;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NoDoubleOnItemClickListener;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeFragment extends Fragment {
    private View rootView;
    private TextView tvTotalCost;
    private TextView tvCostRecord;
    /**
     * A LinearLayout despite its name; it acts as a second add-record button.
     */
    private LinearLayout tvCostRecord2;
    private RecyclerView rvList;
    private LinearLayout llEmpty;
    private IncomeAndExpensesAdapter adapter;
    /**
     * Shared by the fetch and sortList: the fetch appends records, and sortList turns them into
     * title rows plus records, so it must be empty before each request.
     */
    private List<RecordBaseItem> list;

    public static IncomeFragment newInstance() {
        Bundle args = new Bundle();
        IncomeFragment fragment = new IncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_income, null);
        initView(rootView);
        initData();
        // Order matters: initListener attaches to the adapter that initData creates.
        initListener();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request code MoneyRecordActivity.start uses; only result 901 for it causes a
        // refetch.
        if (requestCode == 900 && resultCode == 901) {
            // Without a new list, the previous title IncomeItems, whose money is a side's total,
            // and the old records would be regrouped with the new data, doubling the totals.
            list = new ArrayList<>();
            getIncomeData();
        }
    }

    private void initView(View view) {
        tvTotalCost = view.findViewById(R.id.tv_total_cost);
        tvCostRecord = view.findViewById(R.id.tv_cost_record);
        rvList = view.findViewById(R.id.rv_list);
        llEmpty = view.findViewById(R.id.ll_empty);
        tvCostRecord2 = view.findViewById(R.id.tv_cost_record2);
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                // The RecyclerView does not scroll vertically by itself.
                return false;
            }
        });
        adapter = new IncomeAndExpensesAdapter(getActivity(), this, false);
        rvList.setAdapter(adapter);
        list = new ArrayList<>();
        getIncomeData();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordBaseItem item = (RecordBaseItem) IncomeFragment.this.adapter.getItem(position);
                if (item instanceof IncomeItem && item.type != 1) {
                    // Type 1 opens the income form. Title rows are IncomeItem too, with item type 1,
                    // so they are skipped here.
                    MoneyRecordActivity.start(IncomeFragment.this, 1, false, item);
                }
            }
        });

        tvCostRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(getActivity(), "26.454.2046.6131.15494");
                // With a null item, the income form opens empty for a new record.
                MoneyRecordActivity.start(IncomeFragment.this, 1, false, null);
            }
        });

        tvCostRecord2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(getActivity(), "26.454.2046.6130.15493");
                // Same action as tvCostRecord, with its own logged event string.
                MoneyRecordActivity.start(IncomeFragment.this, 1, false, null);
            }
        });
    }

    private void getIncomeData() {
        // Assumes the host is a PrilaviaBaseActivity for the loading indicator; if building params
        // throws JSONException, the catch only prints it and no request is made.
        try {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://app.example/owner/tools/getIncomeList", params, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    // Skips the work when the fragment is no longer attached, since the casts and
                    // view updates below need the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    // Parsed through a raw PrilaviaDataEntity, so result needs the List and
                    // Collection casts that follow.
                    PrilaviaDataEntity entity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<IncomeItem>>>() {
                    }.getType());
                    if (entity.result != null && ((List) entity.result).size() > 0) {
                        list.addAll((Collection) entity.result);
                    } else {
                        // sortList returns before writing the total when the list is empty, so the
                        // zero is set here.
                        tvTotalCost.setText("0");
                    }
                    sortList();
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    // On failure the empty view replaces the list, and the server's message, if
                    // any, is toasted.
                    llEmpty.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(getActivity(), prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    // A network error shows the empty view with a fixed failure toast.
                    llEmpty.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, "网络开小差了");
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sortList() {
        // An empty list shows only the empty view and leaves the adapter untouched.
        if (list == null || list.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
            return;
        }
        llEmpty.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);

        List<RecordBaseItem> groomSideList = new ArrayList<>();
        List<RecordBaseItem> brideSideList = new ArrayList<>();
        // Each IncomeItem's money adds to the total of its source, held as long.
        long groomSideTotal = 0, brideSideTotal = 0;
        for (RecordBaseItem item : list) {
            if (item instanceof IncomeItem) {
                IncomeItem incomeItem = (IncomeItem) item;
                // Source "1" fills groomSideList and source "2" fills brideSideList.
                if (incomeItem.source.equals("1")) {
                    groomSideTotal += incomeItem.money;
                    groomSideList.add(item);
                } else if (incomeItem.source.equals("2")) {
                    brideSideTotal += incomeItem.money;
                    brideSideList.add(item);
                }
            }
        }
        // Refilled in place, the source "1" group comes first, then the source "2" group, and each
        // keeps its fetched order. For example, 200 and 100 with source "1" and 300 with source
        // "2" become title(300), 200, 100, title(300), 300, and the header reads 600.
        list.clear();
        // Each group is preceded by a title item (type 1) holding the group's total
        if (groomSideList.size() > 0) {
            // Title row of type 1, carrying the group's total and the same source string as its
            // records.
            IncomeItem item = new IncomeItem(1, groomSideTotal, "1");
            list.add(item);
            list.addAll(groomSideList);
        }
        if (brideSideList.size() > 0) {
            IncomeItem item = new IncomeItem(1, brideSideTotal, "2");
            list.add(item);
            list.addAll(brideSideList);
        }
        // Only the two group totals are summed, so title rows are never counted twice.
        tvTotalCost.setText("" + (groomSideTotal + brideSideTotal));

        // The adapter gets the field itself; reloads therefore start from a new list.
        adapter.replaceData(list);
    }
}
