/*
 * Hosts the budget breakdown screen: a summary header with the wedding type, the total budget and
 * a progress arc, above a container that swaps between three tab fragments. The budget and type
 * come either from explicit extras or from a serializable Assigned object, and that object's
 * budget part takes precedence when present. initData fills the header and commits the allocation
 * fragment first. initListener restyles the three tabs and replaces the container on each click.
 * modifyBudget is the public hook that rewrites the totals and the arc once a budget and its total
 * cost are known.
 */
package com.prilavia.daoxila.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.ArcProgress;
import com.prilavia.daoxila.entity.tool.Assigned;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;

public class BudgetDetailActivity extends PrilaviaBaseActivity {
    protected CommonHeaderController mHeaderController;
    private LinearLayout llTop,llAssigned,llCost,llIncome;
    private TextView tvWeddingType,tvAssigned,tvCost,tvIncome,tvTotalBudget,tvTotalBudgetNumber,tvTotalCost,tvTotalLeft;
    private ArcProgress arcProgress;
    private ImageView ivAssigned,ivCost,ivIncome;
    private NestedScrollView scrollLayout;
    private FrameLayout flContainer;

    /**
     * The allocation fragment is rebuilt on every tab switch, while the cost and income fragments
     * are created once in initData and reused.
     */
    private AssignedFragment assignedFragment;
    private CostFragment costFragment;
    private IncomeFragment incomeFragment;
    /**
     * Budget amount and wedding type (0, 1 or 2, matching the labels in initData), overwritten
     * from assigned.budget when that is present.
     */
    private double budget;
    private int weddingType;
    private boolean isModify;
    private Assigned assigned;

    /**
     * Opens the screen for a fresh budget; isModify is passed on to the first allocation fragment
     * only.
     */
    public static void start(Context context, double budget, int weddingType,boolean isModify) {
        Intent intent = new Intent(context, BudgetDetailActivity.class);
        intent.putExtra("budget", budget);
        intent.putExtra("weddingType", weddingType);
        intent.putExtra("isModify", isModify);
        context.startActivity(intent);
    }

    /**
     * Opens the screen from a saved Assigned object, which supplies the budget and type through
     * its budget field.
     */
    public static void start(Context context, Assigned assigned) {
        Intent intent = new Intent(context, BudgetDetailActivity.class);
        intent.putExtra("assigned", assigned);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugget_detail);
        initView();
        initData();
        initListener();
        SpmUtils.spmSynThread(this,"26.454.2048.6139.15502");
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);

        llTop = findViewById(R.id.ll_top);
        tvWeddingType = findViewById(R.id.tv_wedding_type);
        arcProgress = findViewById(R.id.arc_progress);
        tvTotalBudget = findViewById(R.id.tv_total_budget);
        tvTotalBudgetNumber = findViewById(R.id.tv_total_budget_number);
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvTotalLeft = findViewById(R.id.tv_total_left);
        llAssigned = findViewById(R.id.ll_assigned);
        tvAssigned = findViewById(R.id.tv_assigned);
        ivAssigned = findViewById(R.id.iv_assigned);
        llCost = findViewById(R.id.ll_cost);
        tvCost = findViewById(R.id.tv_cost);
        ivCost = findViewById(R.id.iv_cost);
        llIncome = findViewById(R.id.ll_income);
        tvIncome = findViewById(R.id.tv_income);
        ivIncome = findViewById(R.id.iv_income);
        scrollLayout = findViewById(R.id.scroll_layout);
        flContainer = findViewById(R.id.fl_container);
    }

    private void initData() {
        // Without an extra the budget falls back to 20000, the same lower bound
        // BudgetInputActivity enforces on typed amounts.
        budget = getIntent().getDoubleExtra("budget", 20000);
        weddingType = getIntent().getIntExtra("weddingType", 0);
        isModify = getIntent().getBooleanExtra("isModify",false);

        assigned = (Assigned)getIntent().getSerializableExtra("assigned");

        mHeaderController.setTitle("结婚预算分配器");

        // Only a non-null budget inside assigned overrides the extras; an Assigned without one
        // keeps the intent values or their defaults.
        if(assigned!=null&&assigned.budget!=null){
            weddingType = assigned.budget.type;
            budget = assigned.budget.money;
        }

        // Types other than 0, 1 and 2 match no case and leave the label text as laid out.
        switch (weddingType){
            case 0:
                tvWeddingType.setText("您选择的是常规婚礼,数据分析如下:");
                break;
            case 1:
                tvWeddingType.setText("您选择的是创意婚礼,数据分析如下:");
                break;
            case 2:
                tvWeddingType.setText("您选择的是旅行婚礼,数据分析如下:");
                break;
        }
        // Rounded without the thousands formatting used by modifyBudget, e.g. 20000.6 shows as
        // 20001; the arc starts at 0 until modifyBudget sets it.
        tvTotalBudgetNumber.setText(Math.round(budget)+"");
        arcProgress.setProgress(0);

        // With an Assigned the first fragment is built from it; otherwise it is built from the
        // budget, type and isModify read above.
        if(assigned!=null){
            assignedFragment = AssignedFragment.newInstance(assigned);
        }else{
            assignedFragment = AssignedFragment.newInstance(budget,weddingType,isModify);
        }
        costFragment = CostFragment.newInstance();
        incomeFragment = IncomeFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,assignedFragment).commit();
    }

    private void initListener() {
        llAssigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThread(BudgetDetailActivity.this,"26.454.2048.6138.15501");
                // Each tab resets the scroll to the top and highlights its own label and indicator
                // while dimming the other two.
                tvAssigned.setTextColor(Color.parseColor("#63605b"));
                ivAssigned.setVisibility(View.VISIBLE);
                tvCost.setTextColor(Color.parseColor("#666666"));
                ivCost.setVisibility(View.INVISIBLE);
                tvIncome.setTextColor(Color.parseColor("#666666"));
                ivIncome.setVisibility(View.INVISIBLE);
                // Only the allocation tab shows the summary header; the cost and income tabs hide
                // it with GONE.
                llTop.setVisibility(View.VISIBLE);
                scrollLayout.scrollTo(0,0);

                // On a return to this tab, an Assigned-based screen gets the single-argument
                // factory with null, and a fresh one gets isModify false, so the initial modify
                // mode is not repeated.
                if(assigned!=null){
                    assignedFragment = AssignedFragment.newInstance(null);
                }else {
                    assignedFragment = AssignedFragment.newInstance(budget, weddingType, false);
                }

                BudgetDetailActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, assignedFragment).commit();
            }
        });

        llCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThread(BudgetDetailActivity.this,"26.454.2048.6137.15500");
                tvAssigned.setTextColor(Color.parseColor("#666666"));
                ivAssigned.setVisibility(View.INVISIBLE);
                tvCost.setTextColor(Color.parseColor("#63605b"));
                ivCost.setVisibility(View.VISIBLE);
                tvIncome.setTextColor(Color.parseColor("#666666"));
                ivIncome.setVisibility(View.INVISIBLE);
                llTop.setVisibility(View.GONE);
                scrollLayout.scrollTo(0,0);
                // Reuses the single CostFragment instance created in initData.
                BudgetDetailActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,costFragment).commit();
            }
        });

        llIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThread(BudgetDetailActivity.this,"26.454.2048.6136.15499");
                tvAssigned.setTextColor(Color.parseColor("#666666"));
                ivAssigned.setVisibility(View.INVISIBLE);
                tvCost.setTextColor(Color.parseColor("#666666"));
                ivCost.setVisibility(View.INVISIBLE);
                tvIncome.setTextColor(Color.parseColor("#63605b"));
                ivIncome.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.GONE);
                scrollLayout.scrollTo(0,0);
                BudgetDetailActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,incomeFragment).commit();
            }
        });
    }

    /**
     * Stores the new budget so later allocation-tab clicks build their fragment from it, then
     * writes the three totals with thousands formatting.
     */
    public void modifyBudget(double budget,double totalCost){
        this.budget = budget;

        tvTotalBudgetNumber.setText(CommonUtils.formatI3(Math.round(budget))+"");
        double totalLeft = budget - totalCost;
        tvTotalCost.setText(CommonUtils.formatI3(Math.round(totalCost)) + "");
        tvTotalLeft.setText(CommonUtils.formatI3(Math.round(totalLeft))+"");
        // A zero or negative budget skips the division and resets the arc to 0.
        if(budget>0){
            // The arc shows the remaining share as a truncated percentage: a budget of 50000 and a
            // cost of 12345 leave 37655, and 75.31 becomes 75.
            arcProgress.setProgress((int) (totalLeft / budget * 100));
        }else{
            arcProgress.setProgress(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_common_header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.more) {
            mHeaderController.showFlowMenu();
        }

        // Every item is reported as handled, whether or not it is home or more.
        return true;
    }
}
