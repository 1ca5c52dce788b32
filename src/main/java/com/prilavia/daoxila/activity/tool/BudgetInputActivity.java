/*
 * Collects the total wedding budget as a whole number, hands it to BudgetTypeChooseActivity and
 * closes itself on success. An isModify flag read in initData is passed straight through to the
 * next screen. The flag is only set when the page is opened through the start overload that
 * expects a result with request code 900.
 */
package com.prilavia.daoxila.activity.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.SpmUtils;

/**
 * 预算计算器-原始输入页
 */
public class BudgetInputActivity extends PrilaviaBaseActivity{
    protected CommonHeaderController mHeaderController;
    private FrameLayout flLayout;
    private LinearLayout layoutState;
    private EditText etInput;
    private TextView btnNext;

    private boolean isModify;

    /**
     * Opened without an isModify extra, so initData reads false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BudgetInputActivity.class);
        context.startActivity(intent);
    }
    /**
     * Launched for a result with request code 900, carrying the isModify flag.
     */
    public static void start(Activity context, boolean isModify) {
        Intent intent = new Intent(context, BudgetInputActivity.class);
        intent.putExtra("isModify", isModify);
        context.startActivityForResult(intent,900);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugget_input);
        initView();
        initData();
        initListener();
        SpmUtils.spmSynThread(this,"26.454.2050.6146.15509");
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);

        flLayout = findViewById(R.id.fl_layout);
        layoutState = findViewById(R.id.layout_state);
        etInput = findViewById(R.id.et_input);
        btnNext = findViewById(R.id.btn_next);
    }

    private void initData() {
        isModify = getIntent().getBooleanExtra("isModify",false);

        mHeaderController.setTitle("结婚预算分配器");
    }

    private void initListener() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are trimmed first, so blank input counts as empty
                // and gets the prompt.
                String inputBudget = etInput.getText().toString().trim();
                if(TextUtils.isEmpty(inputBudget)){
                    CommonToast.showToast(BudgetInputActivity.this,"婚礼花费多，再多给点预算吧");
                }else{
                    // Only all-digit strings are parsed; text with a sign, a decimal point or
                    // other characters matches neither branch, and the click does nothing.
                    if(TextUtils.isDigitsOnly(inputBudget)){
                        double budget = Double.valueOf(inputBudget);
                        // Amounts under 20000 get the same prompt as empty input, e.g. 15000 is
                        // refused and 20000 goes through.
                        if(budget<20000){
                            CommonToast.showToast(BudgetInputActivity.this,"婚礼花费多，再多给点预算吧");
                        }else {
                            SpmUtils.spmSynThread(BudgetInputActivity.this,"26.454.2050.6145.15508");
                            BudgetTypeChooseActivity.start(BudgetInputActivity.this, budget, isModify);
                            // Finished after starting the type chooser, so going back from that
                            // screen does not return here.
                            BudgetInputActivity.this.finish();
                        }
                    }
                }
            }
        });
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

        // Returns true for every item, handled or not.
        return true;
    }
}
