/*
 * Shows three wedding-type rows, keeps one of them highlighted, and on the go button passes the
 * budget, the chosen type and the isModify flag to BudgetDetailActivity. start carries budget and
 * isModify in the intent; initData reads them, preselects type 0 and draws the rows. Each row's
 * click stores its type in whatWedding and redraws through changeTab, which restyles all three
 * rows. Event codes are sent through SpmUtils when the screen opens and when go is pressed.
 */
package com.prilavia.daoxila.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.SpmUtils;

/**
 * 预算分配，新婚类型选择页面
 */
public class BudgetTypeChooseActivity extends PrilaviaBaseActivity {
    // wedding type 0----传统婚礼  1---原创婚礼   2---出境旅拍婚礼
    private int whatWedding = -1;
    protected CommonHeaderController mHeaderController;
    private LinearLayout llCommonWedding, llOriginalityWedding, llTravelWedding;
    private TextView tvCommonWedding, tvOriginalityWedding, tvTravelWedding, btnGo;
    /**
     * Passed through unchanged to BudgetDetailActivity; it is 0 when the extra is absent.
     */
    private double budget;
    //是否是编辑进入
    private boolean isModify;

    /**
     * Plain startActivity, with no result expected back. The extra keys match those read in
     * initData.
     */
    public static void start(Context context, double budget, boolean isModify) {
        Intent intent = new Intent(context, BudgetTypeChooseActivity.class);
        intent.putExtra("budget", budget);
        intent.putExtra("isModify", isModify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_assigned);
        // initView must run before initData, because initData sets the title and calls changeTab
        // on these views.
        initView();
        initData();
        initListener();
        // Reports an event code when the screen opens.
        SpmUtils.spmSynThread(this,"26.454.2049.6144.15507");
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);
        llCommonWedding = findViewById(R.id.ll_common_wedding);
        tvCommonWedding = findViewById(R.id.tv_common_wedding);
        llOriginalityWedding = findViewById(R.id.ll_originality_wedding);
        tvOriginalityWedding = findViewById(R.id.tv_originality_wedding);
        llTravelWedding = findViewById(R.id.ll_travel_wedding);
        tvTravelWedding = findViewById(R.id.tv_travel_wedding);
        btnGo = findViewById(R.id.btn_go);
    }

    private void initData() {
        budget = getIntent().getDoubleExtra("budget", 0);
        isModify = getIntent().getBooleanExtra("isModify", false);
        mHeaderController.setTitle("结婚预算分配器");
        // Type 0 is preselected, so the screen opens with the first row highlighted.
        whatWedding = 0;
        changeTab();
    }

    /**
     * A row click only updates whatWedding and redraws; nothing leaves this screen until btnGo is
     * pressed.
     */
    private void initListener() {
        llCommonWedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatWedding = 0;
                changeTab();
            }
        });

        llOriginalityWedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatWedding = 1;
                changeTab();
            }
        });

        llTravelWedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatWedding = 2;
                changeTab();
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no type is picked. In that case a toast asks for one, and the click
                // does nothing more.
                if (whatWedding == -1) {
                    CommonToast.showToast(BudgetTypeChooseActivity.this, "请选择婚礼类型");
                } else {
                    // Sends one event code for the chosen type, then a shared code, before
                    // navigating.
                    switch (whatWedding){
                        case 0:
                            SpmUtils.spmSynThread(BudgetTypeChooseActivity.this,"26.454.2049.6143.15506");
                            break;
                        case 1:
                            SpmUtils.spmSynThread(BudgetTypeChooseActivity.this,"26.454.2049.6142.15505");
                            break;
                        case 2:
                            SpmUtils.spmSynThread(BudgetTypeChooseActivity.this,"26.454.2049.6141.15504");
                            break;
                    }
                    SpmUtils.spmSynThread(BudgetTypeChooseActivity.this,"26.454.2049.6140.15503");
                    BudgetDetailActivity.start(BudgetTypeChooseActivity.this, budget, whatWedding,isModify);
                    // Finishing removes this screen from the back stack, so going back from the
                    // detail screen does not return here.
                    finish();
                }
            }
        });
    }

    /**
     * Restyles all three rows on every call, giving the row for whatWedding the checked icon, the
     * selected background and the highlight color while resetting the other two. A value outside 0
     * to 2 matches no case and leaves the rows as they were.
     */
    private void changeTab() {
        switch (whatWedding) {
            case 0:
                tvCommonWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_checked, 0, 0, 0);
                llCommonWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_selected_bg);
                tvCommonWedding.setTextColor(Color.parseColor("#FF767E"));

                tvOriginalityWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_uncheck, 0, 0, 0);
                llOriginalityWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_bg);
                tvOriginalityWedding.setTextColor(Color.parseColor("#7D7D7D"));

                tvTravelWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_uncheck, 0, 0, 0);
                llTravelWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_bg);
                tvTravelWedding.setTextColor(Color.parseColor("#7D7D7D"));
                break;
            case 1:
                tvCommonWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_uncheck, 0, 0, 0);
                llCommonWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_bg);
                tvCommonWedding.setTextColor(Color.parseColor("#7D7D7D"));

                tvOriginalityWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_checked, 0, 0, 0);
                llOriginalityWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_selected_bg);
                tvOriginalityWedding.setTextColor(Color.parseColor("#FF767E"));

                tvTravelWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_uncheck, 0, 0, 0);
                llTravelWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_bg);
                tvTravelWedding.setTextColor(Color.parseColor("#7D7D7D"));
                break;
            case 2:
                tvCommonWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_uncheck, 0, 0, 0);
                llCommonWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_bg);
                tvCommonWedding.setTextColor(Color.parseColor("#7D7D7D"));

                tvOriginalityWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_uncheck, 0, 0, 0);
                llOriginalityWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_bg);
                tvOriginalityWedding.setTextColor(Color.parseColor("#7D7D7D"));

                tvTravelWedding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.budget_assigned_checked, 0, 0, 0);
                llTravelWedding.setBackgroundResource(R.drawable.shape_budget_assigned_item_selected_bg);
                tvTravelWedding.setTextColor(Color.parseColor("#FF767E"));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_common_header, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home closes the screen, more opens the header's overflow menu, and any item returns true
        // as handled.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.more:
                mHeaderController.showFlowMenu();
                break;
        }

        return true;
    }
}
