/*
 * Shows a wedding budget split across three groups of categories, with a pie chart of the group
 * totals. The split comes from a saved allocation fetched from the server, or from one of three
 * fixed percentage tables scaled by the budget. Calls run onCreateView, initView, initListener,
 * initData, then optionally getBudget, then initBudgetData, initCostData, setListData and
 * setPieData, all sharing the fields assigned, budgetAssigned, budget and weddingType. Recorded
 * expenses are added to each item's real cost by category name. Every text edit in the lists
 * recomputes the chart and the total budget, and the allocation is posted back to the server when
 * the view is destroyed.
 */
package com.prilavia.daoxila.activity.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.BudgetItemAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.Assigned;
import com.prilavia.daoxila.entity.tool.BudgetAssigned;
import com.prilavia.daoxila.entity.tool.BudgetItem;
import com.prilavia.daoxila.entity.tool.CostItem;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignedFragment extends Fragment {

    private View rootView;
    private PieChart pirChart;
    /**
     * One adapter per group: adapter1 holds beforeList, adapter2 holds weddingList and adapter3
     * holds afterList of budgetAssigned.
     */
    private BudgetItemAdapter adapter1;
    private BudgetItemAdapter adapter2;
    private BudgetItemAdapter adapter3;
    /**
     * Built in initListener and handed to every adapter in initData, so initListener must run
     * first or the adapters receive null.
     */
    private TextWatcher textWatcher;
    /**
     * Server record holding the saved budget and the expense list; initCostData reads its
     * expendList, so it must be non-null by then.
     */
    private Assigned assigned;
    /**
     * The allocation being shown and edited; it is replaced by initDefaultData, by parsed server
     * JSON or by the modify screen's result.
     */
    private BudgetAssigned budgetAssigned;
    private TextView tvBeforeWeddingSum;
    private TextView tvWeddingSum;
    private TextView tvAfterWeddingSum;
    private Button btnModifyAssigned, btnRetAssigned;
    private double budget;               //预算
    private int weddingType;              //婚礼类型 //0：普通 1：创意 2:旅行
    /**
     * When true, initBudgetData ignores any saved allocation and rebuilds the default split from
     * budget and weddingType.
     */
    private boolean isModify;
    /**
     * Sum of every expense's money, including expenses whose category matches no item; it is
     * reported to the host together with budget.
     */
    private long totalCost;     //花费总结
    private LinearLayout llTitle1, llTitle2, llTitle3, llCategory1, llCategory2, llCategory3,llAiClick;
    private RecyclerView rvList1, rvList2, rvList3;
    /**
     * Share of the total budget per category for type 0. Each of the three tables sums to exactly
     * 1.000, so default items add up to the input budget. Insertion order matters, because
     * initDefaultData assigns phases by position.
     */
    public static LinkedHashMap<String, Double> commonPercent =new LinkedHashMap<String,Double>(){
        {
            put("珠宝首饰",0.100 );
            put("婚纱摄影",0.052);
            put("烟酒喜糖",0.030);
            put("婚礼跟妆",0.009);
            put("婚礼摄像",0.013);
            put("婚礼摄影",0.013);
            put("婚礼策划",0.132);
            put("婚礼司仪",0.027);
            put("婚礼礼服",0.044);
            put("婚车租赁",0.025);
            put("婚宴酒店",0.458);
            put("蜜月旅行",0.097);
        }
    };
    public static LinkedHashMap<String, Double> originalityPercent =new LinkedHashMap<String,Double>(){
        {
            put("珠宝首饰",0.080 );
            put("婚纱摄影",0.048);
            put("烟酒喜糖",0.030);
            put("婚礼跟妆",0.017);
            put("婚礼摄像",0.011);
            put("婚礼摄影",0.011);
            put("婚礼策划",0.220);
            put("婚礼司仪",0.016);
            put("婚礼礼服",0.042);
            put("婚车租赁",0.025);
            put("婚宴酒店",0.420);
            put("蜜月旅行",0.080);
        }
    };
    /**
     * Table for type 2; categories with 0.000 still become items, but with a budget of zero.
     */
    public static LinkedHashMap<String, Double> travelPercent =new LinkedHashMap<String,Double>(){
        {
            put("珠宝首饰",0.100 );
            put("婚纱摄影",0.000);
            put("烟酒喜糖",0.027);
            put("婚礼跟妆",0.020);
            put("婚礼摄像",0.000);
            put("婚礼摄影",0.010);
            put("婚礼策划",0.000);
            put("婚礼司仪",0.015);
            put("婚礼礼服",0.020);
            put("婚车租赁",0.000);
            put("婚宴酒店",0.458);
            put("蜜月旅行",0.350);
        }
    };


    /**
     * Used when no server record is passed: initData then calls getBudget, and budget, weddingType
     * and isModify feed the default split.
     */
    public static AssignedFragment newInstance(double budget, int weddingType, boolean isModify) {
        Bundle bundle = new Bundle();
        bundle.putDouble("budget", budget);
        bundle.putInt("weddingType", weddingType);
        bundle.putBoolean("isModify", isModify);
        AssignedFragment fragment = new AssignedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used with a record already loaded; budget and weddingType keep their defaults of 0 and -1
     * until initBudgetData copies them from the record's saved budget.
     */
    public static AssignedFragment newInstance(Assigned assigned) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("assigned", assigned);
        AssignedFragment fragment = new AssignedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assigned, null);
        // Order matters: initView finds the buttons that initListener wires, and initListener
        // creates the textWatcher that initData passes to the adapters.
        initView(rootView);
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves whatever allocation exists on each view teardown, using budget as last recomputed
        // by setPieData, which is the sum of the item budgets.
        if (budgetAssigned != null) {
            Gson gson = new Gson();
            addBudget(budget, weddingType, gson.toJson(budgetAssigned));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 900 carries a replacement allocation; initCostData reapplies the
        // expenses to the new items, then redraws the lists and chart.
        if (requestCode == 900 && resultCode == Activity.RESULT_OK && data != null) {
            budgetAssigned = (BudgetAssigned) data.getSerializableExtra("budgetAssigned");
            initCostData();
        }
    }

    private void initView(View rootView) {
        pirChart =  rootView.findViewById(R.id.pir_chart);
        tvBeforeWeddingSum =  rootView.findViewById(R.id.tv_before_wedding_sum);
        tvWeddingSum =  rootView.findViewById(R.id.tv_wedding_sum);
        tvAfterWeddingSum =  rootView.findViewById(R.id.tv_after_wedding_sum);
        btnModifyAssigned =  rootView.findViewById(R.id.btn_modify_assigned);
        btnRetAssigned =  rootView.findViewById(R.id.btn_ret_assigned);
        llTitle1 =  rootView.findViewById(R.id.ll_title1);
        llCategory1 =  rootView.findViewById(R.id.ll_category1);
        rvList1 =  rootView.findViewById(R.id.rv_list1);
        llTitle2 =  rootView.findViewById(R.id.ll_title2);
        llCategory2 =  rootView.findViewById(R.id.ll_category2);
        rvList2 =  rootView.findViewById(R.id.rv_list2);
        llTitle3 =  rootView.findViewById(R.id.ll_title3);
        llCategory3 =  rootView.findViewById(R.id.ll_category3);
        rvList3 =  rootView.findViewById(R.id.rv_list3);
        llAiClick=rootView.findViewById(R.id.ll_ai_click);

        pirChart.setUsePercentValues(true);
        pirChart.getDescription().setEnabled(false);
        pirChart.setHighlightPerTapEnabled(true);
        pirChart.setDrawHoleEnabled(true);
        pirChart.setHoleColor(Color.WHITE);
        pirChart.setTransparentCircleColor(Color.WHITE);
        pirChart.setHoleRadius(50.2f);
        pirChart.setTransparentCircleRadius(0.0f);
        pirChart.setRotationAngle(0);
        pirChart.setRotationEnabled(false);
        pirChart.setHighlightPerTapEnabled(true);
        pirChart.setDrawEntryLabels(true);
        pirChart.setEntryLabelColor(Color.WHITE);
        pirChart.setEntryLabelTextSize(14f);
        pirChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pirChart.getLegend();
        l.setDrawInside(false);
        l.setEnabled(false);
    }

    private void initData() {
        // Missing arguments fall back to 0, -1 and false; with weddingType -1, initDefaultData
        // finds no table and builds nothing.
        budget = getArguments().getDouble("budget", 0);
        weddingType = getArguments().getInt("weddingType", -1);
        isModify = getArguments().getBoolean("isModify", false);

        // Null when the first factory was used, which sends initData to getBudget instead.
        assigned = (Assigned) getArguments().getSerializable("assigned");

        // Vertical scrolling is disabled in all three lists, so each list lays out its full height
        // inside the page.
        rvList1.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter1 = new BudgetItemAdapter(getActivity(), textWatcher);
        rvList1.setAdapter(adapter1);
        rvList2.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter2 = new BudgetItemAdapter(getActivity(), textWatcher);
        rvList2.setAdapter(adapter2);
        rvList3.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter3 = new BudgetItemAdapter(getActivity(), textWatcher);
        rvList3.setAdapter(adapter3);

        if (assigned != null) {
            initBudgetData();
        } else {
            getBudget();
        }
    }

    private void initListener() {
        // Only afterTextChanged acts; any edit in any list row redraws the chart and the group
        // totals.
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setPieData();
            }
        };
        btnModifyAssigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(getActivity(), "26.454.2048.6135.15498");
                // Opens the modify screen with the current allocation, type and budget; its result
                // comes back through onActivityResult.
                BudgetItemModifyActivity.start(AssignedFragment.this, budgetAssigned, weddingType, budget);
            }
        });
        btnRetAssigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(getActivity(), "26.454.2048.6134.15497");
                // Restarts budget entry and finishes the host activity, so this screen is not
                // returned to.
                BudgetInputActivity.start(getActivity(), true);
                getActivity().finish();
            }
        });
        llAiClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(getActivity(), "26.454.2045.6129.15492");
                BudgetAIRobotActivity.start(getActivity());
            }
        });
    }

    private void getBudget() {
        try {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://app.example/owner/tools/getBudget", jsonObject,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response, PrilaviaBaseResult data) {
                            // Callbacks can arrive after the fragment is detached; returning early
                            // avoids casting a null activity.
                            if (getActivity() == null) {
                                return;
                            }
                            ((PrilaviaBaseActivity) getActivity()).hideLoading();
                            Gson gson = new Gson();
                            PrilaviaDataEntity<Assigned> entity = gson.fromJson(data.getData(), new TypeToken<PrilaviaDataEntity<Assigned>>() {
                            }.getType());
                            // A null result leaves assigned null and nothing is drawn; a non-null
                            // one continues through initBudgetData.
                            if (entity.result != null) {
                                assigned = entity.result;
                                initBudgetData();
                            }
                        }

                        @Override
                        public void onFailure(String response, PrilaviaBaseResult data) {
                            if (getActivity() == null) {
                                return;
                            }
                            ((PrilaviaBaseActivity) getActivity()).hideLoading();
                            if (!TextUtils.isEmpty(data.getMsg())) {
                                CommonToast.showToast(getActivity(), data.getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((PrilaviaBaseActivity) getActivity()).hideLoading();
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, "加载失败");
                }
            });
            // On a JSONException while building the body, the request is never sent and the
            // loading indicator stays shown.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(prilaviaStringRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListData() {
        // A null allocation leaves the lists and chart unchanged; each group's title and category
        // header are hidden when its list is null or empty.
        if (budgetAssigned != null) {
            adapter1.replaceData(budgetAssigned.beforeList);
            adapter2.replaceData(budgetAssigned.weddingList);
            adapter3.replaceData(budgetAssigned.afterList);
            if (budgetAssigned.beforeList != null && budgetAssigned.beforeList.size() > 0) {
                llTitle1.setVisibility(View.VISIBLE);
                llCategory1.setVisibility(View.VISIBLE);
            } else {
                llTitle1.setVisibility(View.GONE);
                llCategory1.setVisibility(View.GONE);
            }
            if (budgetAssigned.weddingList != null && budgetAssigned.weddingList.size() > 0) {
                llTitle2.setVisibility(View.VISIBLE);
                llCategory2.setVisibility(View.VISIBLE);
            } else {
                llTitle2.setVisibility(View.GONE);
                llCategory2.setVisibility(View.GONE);
            }
            if (budgetAssigned.afterList != null && budgetAssigned.afterList.size() > 0) {
                llTitle3.setVisibility(View.VISIBLE);
                llCategory3.setVisibility(View.VISIBLE);
            } else {
                llTitle3.setVisibility(View.GONE);
                llCategory3.setVisibility(View.GONE);
            }
            setPieData();
        }
    }

    /**
     * Expects budgetAssigned and all three lists to be non-null. Group sums feed both the labels
     * and the slices; for example, a 100000 budget of type 0 gives 15200, 75100 and 9700, so the
     * shares are 0.152, 0.751 and 0.097.
     */
    private void setPieData() {
        double sum1 = 0, sum2 = 0, sum3 = 0;
        for (BudgetItem budgetItem : budgetAssigned.beforeList) {
            sum1 += budgetItem.budget;
        }
        // A NaN item budget would poison the whole group sum, so that group is counted as zero
        // instead.
        if (Double.isNaN(sum1))
            sum1 = 0;
        for (BudgetItem budgetItem : budgetAssigned.weddingList) {
            sum2 += budgetItem.budget;
        }
        if (Double.isNaN(sum2))
            sum2 = 0;
        for (BudgetItem budgetItem : budgetAssigned.afterList) {
            sum3 += budgetItem.budget;
        }
        if (Double.isNaN(sum3))
            sum3 = 0;
        double sum = sum1 + sum2 + sum3;
        // When all sums are zero each division is 0/0, which gives NaN; NaN fails every > 0 test
        // below, so no slice is added for it.
        float percent1 = (float) (sum1 / sum);
        float percent2 = (float) (sum2 / sum);
        float percent3 = (float) (sum3 / sum);

        // The overall budget follows the edited item totals, and the host is told the new budget
        // and totalCost; the host must be a BudgetDetailActivity.
        budget = sum;
        if (getActivity() != null)
            ((BudgetDetailActivity) getActivity()).modifyBudget(budget, totalCost);
        tvBeforeWeddingSum.setText("¥" + CommonUtils.formatI3(sum1));
        tvWeddingSum.setText("¥" + CommonUtils.formatI3(sum2));
        tvAfterWeddingSum.setText("¥" + CommonUtils.formatI3(sum3));

        //饼图
        ArrayList<PieEntry> yVals1 = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // Colors and entries are added in step, so each slice keeps its group's color even when
        // empty groups are skipped.
        if (percent1 > 0) {
            colors.add(Color.parseColor("#e9d0b2"));
            yVals1.add(new PieEntry(percent1, CommonUtils.formatM1(percent1 * 100) + "%"));
        }
        if (percent2 > 0) {
            colors.add(Color.parseColor("#f9b9bc"));
            yVals1.add(new PieEntry(percent2, CommonUtils.formatM1(percent2 * 100) + "%"));
        }
        if (percent3 > 0) {
            colors.add(Color.parseColor("#d6d4b6"));
            yVals1.add(new PieEntry(percent3, CommonUtils.formatM1(percent3 * 100) + "%"));
        }
        // With no money at all, a single full slice labelled 0% keeps the chart from being empty.
        if (sum == 0) {
            colors.add(Color.parseColor("#e9d0b2"));
            yVals1.add(new PieEntry(1, "0%"));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(0f);
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        pirChart.setData(data);
        pirChart.highlightValues(null);
        pirChart.invalidate();
    }

    private void initBudgetData() {
        // No record, no saved budget or an empty allocation string means there is nothing to
        // restore, so the default split is used.
        if (assigned == null || assigned.budget == null || TextUtils.isEmpty(assigned.budget.allocation)) {
            initDefaultData(budget, weddingType);
        } else {
            if (isModify) {
                initDefaultData(budget, weddingType);
            } else {
                Gson gson = new Gson();
                budgetAssigned = gson.fromJson(assigned.budget.allocation, new TypeToken<BudgetAssigned>() {
                }.getType());
                // A restored allocation also takes its type and money from the record, replacing
                // the values from the arguments.
                weddingType = assigned.budget.type;
                budget = assigned.budget.money;
            }
        }
        initCostData();
    }

    /**
     * totalCost and realCost of every item are rebuilt from zero, and each expense is added to realCost of every item, in
     * any phase, whose name equals its category. An expense whose category matches no item still
     * counts toward totalCost. Two items with the same name both receive the amount.
     */
    private void initCostData() {
        totalCost = 0;
        if (budgetAssigned != null) {
            if (budgetAssigned.beforeList != null) {
                for (BudgetItem budgetItem : budgetAssigned.beforeList) {
                    budgetItem.realCost = 0;
                }
            }
            if (budgetAssigned.weddingList != null) {
                for (BudgetItem budgetItem : budgetAssigned.weddingList) {
                    budgetItem.realCost = 0;
                }
            }
            if (budgetAssigned.afterList != null) {
                for (BudgetItem budgetItem : budgetAssigned.afterList) {
                    budgetItem.realCost = 0;
                }
            }
        }
        // Reads assigned without a null check, so callers must have set it; the item costs were
        // zeroed first so that repeated calls, such as after onActivityResult, do not
        // double-count.
        if (assigned.expendList != null && assigned.expendList.size() > 0) {
            for (CostItem costItem : assigned.expendList) {
                totalCost += costItem.money;
                //梳理花费数据
                if (budgetAssigned != null) {
                    if (budgetAssigned.beforeList != null) {
                        for (BudgetItem budgetItem : budgetAssigned.beforeList) {
                            // Matching is exact string equality between the expense category and
                            // the item name, checked in all three groups.
                            if (costItem.catagory.equals(budgetItem.name)) {
                                budgetItem.realCost += costItem.money;
                            }
                        }
                    }

                    if (budgetAssigned.weddingList != null) {
                        for (BudgetItem budgetItem : budgetAssigned.weddingList) {
                            if (costItem.catagory.equals(budgetItem.name)) {
                                budgetItem.realCost += costItem.money;
                            }
                        }
                    }

                    if (budgetAssigned.afterList != null) {
                        for (BudgetItem budgetItem : budgetAssigned.afterList) {
                            if (costItem.catagory.equals(budgetItem.name)) {
                                budgetItem.realCost += costItem.money;
                            }
                        }
                    }
                }
            }

        }
        // Always redraws, even when there are no expenses, so zeroed costs reach the lists.
        setListData();
    }

    /**
     * The parameters shadow the fields of the same names. The table is chosen by type 0, 1 or 2,
     * and any other type returns early with budgetAssigned and the view left as they were.
     */
    private void initDefaultData(double budget, int type) {
        LinkedHashMap<String, Double>  linkedHashMap = null;
        switch (type) {
            case 0:
                linkedHashMap=commonPercent;
                break;
            case 1:
                linkedHashMap=originalityPercent;
                break;
            case 2:
                linkedHashMap = travelPercent;
                break;
        }
        if (linkedHashMap == null)
            return;

        budgetAssigned = new BudgetAssigned();
        budgetAssigned.beforeList = new ArrayList<>();
        budgetAssigned.weddingList = new ArrayList<>();
        budgetAssigned.afterList = new ArrayList<>();
        Set<String> bookingTypes = linkedHashMap.keySet();
        // first 2 categories go before the wedding, the next 9 to the wedding, the rest after it
        int index = 0;
        for (String name : bookingTypes) {
            BudgetItem budgetItem = new BudgetItem();
            budgetItem.name = name;
            // Example: with a budget of 100000 and a share of 0.458, the item budget is 45800.
            budgetItem.budget = linkedHashMap.get(name) * budget;
            // With the 12-entry tables the groups get 2, 9 and 1 items, taken in the order the
            // entries were inserted.
            if (index < 2) {
                budgetAssigned.beforeList.add(budgetItem);
            } else if (index < 11) {
                budgetAssigned.weddingList.add(budgetItem);
            } else {
                budgetAssigned.afterList.add(budgetItem);
            }
            index++;
        }
        setListData();
    }

    /**
     * Posts the user id, city code, money, type and the allocation as a JSON string. No callback
     * touches views or fields, so it can run after onDestroyView without a live layout.
     */
    private void addBudget(double budget, int type, String json) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            jsonObject.put("money", budget);
            jsonObject.put("type", type);
            jsonObject.put("allocation", json);
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://app.example/owner/tools/addBudget", jsonObject,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response, PrilaviaBaseResult data) {
                            // The parsed response is not stored; success and failure alike leave
                            // the fragment's state unchanged.
                            Gson gson = new Gson();
                            PrilaviaDataEntity<String> entity = gson.fromJson(data.getData(), new TypeToken<PrilaviaDataEntity<String>>() {
                            }.getType());
                        }

                        @Override
                        public void onFailure(String response, PrilaviaBaseResult data) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(prilaviaStringRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
