/*
 * Shows the current user's cost and income records in one list, grouped into buckets. Each bucket
 * has a summary row with its total, and a header above the list shows the overall totals. Data
 * flows through a fixed chain: getCostData shows the loading state and fetches costs, and its
 * success appends to list and calls getIncomeData. The success of getIncomeData appends income and
 * calls sortList, which regroups list in place and hands it to the adapter. Any failure along the
 * chain hides loading and swaps the list for the empty view. Each fetch appends to the shared list
 * field, so it must be reset before a new chain starts.
 */
package com.prilavia.daoxila.activity.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.IncomeAndExpensesAdapter;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.CostItem;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListActivity extends PrilaviaBaseActivity {
    private LinearLayout llEmpty;
    private TextView tvTips2;
    private LinearLayout tvCostRecord2;
    private RecyclerView rvList;

    private TextView tvTotalCost;
    private TextView tvCostRecord;
    private TextView tvTotalIncome;
    private TextView tvIncomeRecord;

    protected CommonHeaderController mHeaderController;

    /**
     * Holds the raw cost and income items appended by the two fetches. sortList then rewrites it
     * into summary rows, each followed by its items, and it is also the data passed to the
     * adapter.
     */
    private List<RecordBaseItem> list;
    private IncomeAndExpensesAdapter adapter;
    /**
     * Inflated without a parent and added to the adapter as a header, so the totals and the two
     * add buttons scroll with the list.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_accounts);
        initView();
        initData();
        initListener();
        SpmUtils.spmSynThread(this, "26.453.2043.6121.15484");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair triggers a reload. The list is replaced first
        // because getCostData appends, and keeping the old list would duplicate every record.
        if (requestCode == 900 && resultCode == 901) {
            list = new ArrayList<>();
            getCostData();
        }
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this,false);
        mHeaderController.setupToolbar(this);
        rvList = findViewById(R.id.rv_list);
        llEmpty = findViewById(R.id.ll_empty);
        tvTips2 = findViewById(R.id.tv_tips2);
        tvCostRecord2 = findViewById(R.id.tv_cost_record2);
        headerView = getLayoutInflater().inflate(R.layout.view_keep_accounts_header, null);
        tvTotalCost = headerView.findViewById(R.id.tv_total_cost);
        tvCostRecord = headerView.findViewById(R.id.tv_cost_record);
        tvTotalIncome = headerView.findViewById(R.id.tv_total_income);
        tvIncomeRecord = headerView.findViewById(R.id.tv_income_record);
    }

    /**
     * A plain launch with no extras; this screen reads no intent data.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecordListActivity.class));
    }

    private void initData() {
        mHeaderController.setTitle("结婚记账本");
        rvList.setLayoutManager(new LinearLayoutManager(RecordListActivity.this));
        // Starts with no data; rows arrive later through replaceData in sortList.
        adapter = new IncomeAndExpensesAdapter(this,null,true);
        rvList.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        // Must exist before getCostData runs, because its success callback adds to it.
        list = new ArrayList<>();
        getCostData();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordBaseItem mBaseItem = (RecordBaseItem)RecordListActivity.this.adapter.getItem(position);
                // Summary rows (type 1) hold only a bucket total and open no form.
                if(mBaseItem != null && mBaseItem.type == 1){
                    return;
                }
                // The form type follows the item class: 0 for a cost item and 1 for an income
                // item. The item itself is passed so the form opens on that record.
                if(mBaseItem instanceof CostItem){
                    //费用
                    MoneyRecordActivity.start(RecordListActivity.this,
                            0, true, mBaseItem);
                }else if(mBaseItem instanceof IncomeItem){
                    //收益
                    MoneyRecordActivity.start(RecordListActivity.this,
                            1, true, mBaseItem);
                }
            }
        });

        // Both header buttons and the empty-view button open the same form with no record, using 0
        // for a cost and 1 for income. Each sends its own tracking code first.
        tvCostRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(RecordListActivity.this, "26.453.2043.6120.15483");
                MoneyRecordActivity.start(RecordListActivity.this,
                        0, true, null);
            }
        });

        tvIncomeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(RecordListActivity.this, "26.453.2043.6119.15482");
                MoneyRecordActivity.start(RecordListActivity.this,
                        1, true, null);
            }
        });

        tvCostRecord2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(RecordListActivity.this, "26.453.2043.6118.15481");
                MoneyRecordActivity.start(RecordListActivity.this,
                        0, true, null);
            }
        });

    }

    /**
     * Starts the load chain. The loading state stays up until getIncomeData succeeds or a request
     * fails, because cost success does not hide it.
     */
    private void getCostData() {
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest request = new PrilaviaStringRequest(
                    "https://app.example/owner/tools/getExpendList",
                    jsonObject,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String tag, PrilaviaBaseResult result) {
                            // Parses the data string into a wrapper whose result field is the cost
                            // list; a null or empty result adds nothing.
                            PrilaviaDataEntity<List<CostItem>> entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<CostItem>>>() {
                            }.getType());
                            if (entity.result != null && entity.result.size() > 0) {
                                list.addAll(entity.result);
                            } else {
                                // If income also comes back empty, sortList returns early, so this
                                // "0" is what the header keeps showing.
                                tvTotalCost.setText("0");
                            }
                            // Income is fetched only after costs succeed, so list holds all costs
                            // before income is appended, and sortList runs once with both.
                            getIncomeData();
                        }

                        @Override
                        public void onFailure(String tag, PrilaviaBaseResult result) {
                            hideLoading();
                            llEmpty.setVisibility(View.VISIBLE);
                            rvList.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                CommonToast.showToast(RecordListActivity.this, result.getMsg());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // A network error shows the same empty view with a fixed failure toast.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideLoading();
                            llEmpty.setVisibility(View.VISIBLE);
                            rvList.setVisibility(View.GONE);
                            CommonToast.showToast(RecordListActivity.this, R.drawable.common_fail, "网络开小差了");
                        }
                    }
            );

            PrilaviaRequestManager.getInstance(this).addRequest(
                    request,
                    this
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain, called only from the cost success callback; it sends the same user
     * id body.
     */
    private void getIncomeData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest request = new PrilaviaStringRequest(
                    "https://app.example/owner/tools/getIncomeList",
                    jsonObject,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String tag, PrilaviaBaseResult result) {
                            // This is the end of the chain on success, so the loading state
                            // started in getCostData is cleared here.
                            hideLoading();
                            PrilaviaDataEntity<List<IncomeItem>> entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<IncomeItem>>>() {
                            }.getType());
                            if (entity.result != null && entity.result.size() > 0) {
                                list.addAll(entity.result);
                            } else {
                                // Like the cost side, this stays only when list ends up empty and
                                // sortList returns early; otherwise sortList overwrites it.
                                tvTotalIncome.setText("0");
                            }
                            // Called even with no data, so that sortList decides between the empty
                            // view and the list.
                            sortList();
                        }

                        @Override
                        public void onFailure(String tag, PrilaviaBaseResult result) {
                            hideLoading();
                            llEmpty.setVisibility(View.VISIBLE);
                            rvList.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                CommonToast.showToast(RecordListActivity.this, result.getMsg());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hideLoading();
                            llEmpty.setVisibility(View.VISIBLE);
                            rvList.setVisibility(View.GONE);
                            CommonToast.showToast(RecordListActivity.this, R.drawable.common_fail, "加载失败");
                        }
                    }
            );

            PrilaviaRequestManager.getInstance(this).addRequest(
                    request,
                    this
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Regroups list in place. Each item goes to one bucket by its class and its period or source,
     * with a running total per bucket. list is then rebuilt bucket by bucket, with a summary row
     * before each non-empty bucket. Example: costs of 100 and 50 in the first period and 200 with
     * an unmatched period give [summary 150, item, item, summary 200, item] and a total cost of
     * 350.
     */
    private void sortList() {
        // If nothing came back from either fetch, this shows the empty view and leaves the header
        // totals as the fetch callbacks set them.
        if(list == null || list.size() == 0){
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
        List<RecordBaseItem> groomSideList = new ArrayList<>();
        List<RecordBaseItem> brideSideList = new ArrayList<>();
        long beforeTotal = 0;
        long weddingTotal = 0;
        long afterTotal = 0;
        long otherTotal = 0;
        long groomSideTotal = 0;
        long brideSideTotal = 0;
        // Cost items are matched against three fixed period labels by exact string. Any other
        // label falls into the last cost bucket.
        for (RecordBaseItem recordBaseItem : list) {
            if (recordBaseItem instanceof CostItem) {
                CostItem costItem = (CostItem) recordBaseItem;
                if (costItem.period.equals("婚前消费")) {
                    beforeTotal += costItem.money;
                    beforeList.add(recordBaseItem);
                } else if (costItem.period.equals("婚礼消费")) {
                    weddingTotal += costItem.money;
                    weddingList.add(recordBaseItem);
                } else if (costItem.period.equals("婚后消费")) {
                    afterTotal += costItem.money;
                    afterList.add(recordBaseItem);
                } else {
                    otherTotal += costItem.money;
                    otherList.add(recordBaseItem);
                }
            } else if (recordBaseItem instanceof IncomeItem) {
                IncomeItem incomeItem = (IncomeItem) recordBaseItem;
                // Income items are split by source "1" or "2".
                if (incomeItem.source.equals("1")) {
                    groomSideTotal += incomeItem.money;
                    groomSideList.add(recordBaseItem);
                } else if (incomeItem.source.equals("2")) {
                    brideSideTotal += incomeItem.money;
                    brideSideList.add(recordBaseItem);
                }
            }
        }

        // The items now live in the bucket lists, so the shared list can be cleared and refilled
        // in a fixed order: the three periods, the remaining costs, then source "1" income and
        // source "2" income.
        list.clear();
        if(beforeList.size() > 0){
            // Summary rows are built with type 1, which the item click handler ignores. They carry
            // the bucket total and the bucket label.
            CostItem costItem = new CostItem(1,beforeTotal,"婚前消费");
            list.add(costItem);
            list.addAll(beforeList);
        }
        if(weddingList.size() > 0){
            CostItem costItem = new CostItem(1,weddingTotal,"婚礼消费");
            list.add(costItem);
            list.addAll(weddingList);
        }
        if(afterList.size() > 0){
            CostItem costItem = new CostItem(1,afterTotal,"婚后消费");
            list.add(costItem);
            list.addAll(afterList);
        }
        if(otherList.size() > 0){
            CostItem costItem = new CostItem(1,otherTotal,"其他");
            list.add(costItem);
            list.addAll(otherList);
        }
        if(groomSideList.size() > 0){
            IncomeItem incomeItem = new IncomeItem(1,groomSideTotal,"1");
            list.add(incomeItem);
            list.addAll(groomSideList);
        }
        if(brideSideList.size() > 0){
            IncomeItem incomeItem = new IncomeItem(1,brideSideTotal,"2");
            list.add(incomeItem);
            list.addAll(brideSideList);
        }

        // These are sums of the bucket totals, so each grouped cost item counts once, whichever
        // bucket it landed in.
        long totalCost = beforeTotal + weddingTotal + afterTotal + otherTotal;
        long totalIncome = groomSideTotal + brideSideTotal;

        // A sum of zero or below shows "0".
        if(totalCost > 0){
            tvTotalCost.setText(totalCost + "");
        }else{
            tvTotalCost.setText("0");
        }

        if(totalIncome > 0){
            tvTotalIncome.setText(totalIncome + "");
        }else{
            tvTotalIncome.setText("0");
        }

        // Hands the rebuilt list to the adapter; the header added in initData stays above it.
        adapter.replaceData(list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_common_header, menu);
        // Returning true makes the inflated menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        final int id = item.getItemId();

        // Up navigation closes this screen, and the more item is handed to the header controller.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.more:
                mHeaderController.showFlowMenu();
                break;
        }

        // Every item is reported as handled, including ids not listed here.
        return true;
    }

}
