/*
 * Shows the user's spending records as one list grouped by period, with a grand total above it.
 * onCreateView binds the views, builds the adapter and fires the first fetch. getCostData posts
 * the user id to the expense-list endpoint and appends the parsed CostItems to the shared list
 * field. sortList then rebuilds that same list in place into titled groups and hands it to the
 * adapter. Tapping a record or either record button opens MoneyRecordActivity on its cost form,
 * and when that screen returns result 901 the list is replaced and fetched again.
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
import com.prilavia.daoxila.entity.tool.CostItem;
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

public class CostFragment extends Fragment {
    private View rootView;
    private TextView tvTotalCost;
    private TextView tvCostRecord;
    /**
     * Declared as a LinearLayout despite its name; it serves as a second button for adding a
     * record.
     */
    private LinearLayout tvCostRecord2;
    private RecyclerView rvList;
    private LinearLayout llEmpty;
    private IncomeAndExpensesAdapter adapter;
    /**
     * Holds the fetched records and, after sortList, the grouped rows with their title items; each
     * fetch appends to it, so it must be empty before a request.
     */
    private List<RecordBaseItem> list;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads from it.
     */
    public static CostFragment newInstance() {
        Bundle args = new Bundle();
        CostFragment fragment = new CostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cost, null);
        initView(rootView);
        // initData must run before initListener, because initListener sets the click listener on
        // the adapter that initData creates.
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when request code 900, used by MoneyRecordActivity.start, comes
        // back with result 901; any other result keeps the current list.
        if (requestCode == 900 && resultCode == 901) {
            // A fresh list is required: the old one holds grouped rows, including title CostItems
            // whose money is a group total, so appending new data to it would duplicate records
            // and count the totals a second time.
            list = new ArrayList<>();
            getCostData();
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
                // Turns off the RecyclerView's own vertical scrolling.
                return false;
            }
        });
        adapter = new IncomeAndExpensesAdapter(getActivity(), this, false);
        rvList.setAdapter(adapter);
        list = new ArrayList<>();
        getCostData();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Title rows are CostItem too (type 1), so they are skipped here.
                RecordBaseItem item = (RecordBaseItem) CostFragment.this.adapter.getItem(position);
                if (item instanceof CostItem && item.type != 1) {
                    // Type 0 opens the cost form, isShowTab false hides the cost/income tabs
                    // there, and passing the item prefills that form for editing.
                    MoneyRecordActivity.start(CostFragment.this, 0, false, item);
                }
            }
        });

        tvCostRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item opens an empty cost form for a new record.
                MoneyRecordActivity.start(CostFragment.this, 0, false, null);
                SpmUtils.spmSynThread(getActivity(), "26.454.2047.6133.15496");
            }
        });

        tvCostRecord2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as tvCostRecord; only the logged event string differs.
                MoneyRecordActivity.start(CostFragment.this, 0, false, null);
                SpmUtils.spmSynThread(getActivity(), "26.454.2047.6132.15495");
            }
        });
    }

    private void getCostData() {
        // The host activity must be a PrilaviaBaseActivity, since the loading indicator is shown
        // and hidden through that cast.
        try {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
            JSONObject params = new JSONObject();
            // JSONObject.put declares JSONException; if it is thrown, the catch below only prints
            // it and no request is sent.
            params.put("userid", CommonUtils.getUserId());
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://app.example/owner/tools/getExpendList", params, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    // The response can arrive after the fragment has left its activity; returning
                    // early keeps the casts and view updates below from running then.
                    if (getActivity() == null) {
                        return;
                    }
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    // The entity is raw, so result is cast to List and Collection below even
                    // though Gson builds it as a List of CostItem.
                    PrilaviaDataEntity entity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<CostItem>>>() {
                    }.getType());
                    if (entity.result != null && ((List) entity.result).size() > 0) {
                        list.addAll((Collection) entity.result);
                    } else {
                        // Set here because sortList returns early on an empty list, before it
                        // writes the total.
                        tvTotalCost.setText("0");
                    }
                    sortList();
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    if (getActivity() != null) {
                        ((PrilaviaBaseActivity) getActivity()).hideLoading();
                        // A server-side failure swaps the list for the empty view; a toast appears
                        // only when the server sent a message.
                        llEmpty.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                            CommonToast.showToast(getActivity(), prilaviaBaseResult.getMsg());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    // A network error shows the same empty view, with a fixed failure toast and
                    // icon in place of a server message.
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
        // With no records, only the empty view is shown, and the adapter keeps whatever it already
        // had.
        if (list == null || list.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
            return;
        }
        llEmpty.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);

        List<RecordBaseItem> beforeList = new ArrayList<>();
        List<RecordBaseItem> weddingList = new ArrayList<>();
        List<RecordBaseItem> afterList = new ArrayList<>();
        List<RecordBaseItem> otherList = new ArrayList<>();
        // Totals are long; each CostItem's money is added to the total of its period.
        long beforeTotal = 0, weddingTotal = 0, afterTotal = 0, otherTotal = 0;
        for (RecordBaseItem item : list) {
            if (item instanceof CostItem) {
                CostItem costItem = (CostItem) item;
                if (costItem.period.equals("婚前消费")) {
                    beforeTotal += costItem.money;
                    beforeList.add(item);
                } else if (costItem.period.equals("婚礼消费")) {
                    weddingTotal += costItem.money;
                    weddingList.add(item);
                } else if (costItem.period.equals("婚后消费")) {
                    afterTotal += costItem.money;
                    afterList.add(item);
                } else {
                    otherTotal += costItem.money;
                    otherList.add(item);
                }
            }
        }
        // The list is cleared and refilled in place in a fixed group order, and each group keeps
        // its fetched order. For example, items of 100 and 50 in the first period plus 20 with an
        // unknown period become title(150), 100, 50, title(20), 20, and the header reads 170.
        list.clear();
        // Each group is preceded by a title item (type 1) holding the group's total
        if (beforeList.size() > 0) {
            CostItem item = new CostItem(1, beforeTotal, "婚前消费");
            list.add(item);
            list.addAll(beforeList);
        }
        if (weddingList.size() > 0) {
            CostItem item = new CostItem(1, weddingTotal, "婚礼消费");
            list.add(item);
            list.addAll(weddingList);
        }
        if (afterList.size() > 0) {
            CostItem item = new CostItem(1, afterTotal, "婚后消费");
            list.add(item);
            list.addAll(afterList);
        }
        if (otherList.size() > 0) {
            CostItem item = new CostItem(1, otherTotal, "其他");
            list.add(item);
            list.addAll(otherList);
        }
        // The grand total is summed from the four group totals, so the title rows added above are
        // not counted.
        tvTotalCost.setText("" + (beforeTotal + weddingTotal + afterTotal + otherTotal));

        // The field itself is passed to the adapter, which is why onActivityResult gives the next
        // fetch a new list instead of reusing this one.
        adapter.replaceData(list);
    }
}
