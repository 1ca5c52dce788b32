/*
 * Hosts the add/edit form for one wedding budget record, showing RecordCostFragment when type is 0
 * and RecordIncomeFragment when type is 1 in a single container. The static start methods pack the
 * type, tab visibility and optional record into the intent and launch with request code 900.
 * onCreate reads those extras, builds both fragments, and gives the record to the one matching its
 * class. It then either reuses a fragment the fragment manager restored or commits the chosen one.
 * When tabs are shown, switching sides asks hasInput on the form being left and confirms with a
 * dialog before discarding it.
 */
package com.prilavia.daoxila.activity.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.entity.tool.CostItem;
import com.prilavia.daoxila.entity.tool.IncomeItem;
import com.prilavia.daoxila.entity.tool.RecordBaseItem;
import com.prilavia.daoxila.utils.SpmUtils;

public class MoneyRecordActivity extends PrilaviaBaseActivity {
    protected CommonHeaderController mHeaderController;
    /**
     * 0 selects the cost form and 1 the income form; -1 when the intent lacks the extra, in which
     * case neither form is committed on a fresh start.
     */
    private int type;
    private boolean isShowTab;
    private RecordBaseItem recordBaseItem;
    private LinearLayout llTab;
    private LinearLayout llCost;
    private TextView tvCost;
    private ImageView ivCost;
    private LinearLayout llIncome;
    private TextView tvIncome;
    private ImageView ivIncome;

    /**
     * Both fragments are created up front so that a tab switch reuses the same instance and can
     * ask its hasInput first.
     */
    private RecordCostFragment costFragment;
    private RecordIncomeFragment incomeFragment;

    /**
     * Launched from an activity, the result is delivered to that activity's onActivityResult.
     */
    public static void start(Activity activity, int type, boolean isShowTab, RecordBaseItem recordBaseItem) {
        Intent intent = new Intent(activity, MoneyRecordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isShowTab", isShowTab);
        // Sent as a Serializable extra; null means a new, empty record.
        intent.putExtra("recordBaseItem", recordBaseItem);
        activity.startActivityForResult(intent, 900);
    }

    /**
     * Launched through the fragment, the result comes back to that fragment's onActivityResult,
     * where CostFragment and IncomeFragment check code 900.
     */
    public static void start(Fragment fragment, int type, boolean isShowTab, RecordBaseItem recordBaseItem) {
        Intent intent = new Intent(fragment.getActivity(), MoneyRecordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isShowTab", isShowTab);
        intent.putExtra("recordBaseItem", recordBaseItem);
        fragment.startActivityForResult(intent, 900);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugget_recode);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);

        llTab = findViewById(R.id.ll_tab);
        llCost = findViewById(R.id.ll_cost);
        tvCost = findViewById(R.id.tv_cost);
        ivCost = findViewById(R.id.iv_cost);
        llIncome = findViewById(R.id.ll_income);
        tvIncome = findViewById(R.id.tv_income);
        ivIncome = findViewById(R.id.iv_income);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", -1);
        isShowTab = getIntent().getBooleanExtra("isShowTab", false);
        // The item's class decides which form is prefilled; the other form starts blank.
        recordBaseItem = (RecordBaseItem) getIntent().getSerializableExtra("recordBaseItem");
        mHeaderController.setTitle("结婚记账本");
        if (recordBaseItem != null) {
            if (recordBaseItem instanceof CostItem) {
                costFragment = RecordCostFragment.newInstance((CostItem) recordBaseItem);
                incomeFragment = RecordIncomeFragment.newInstance(null);
            } else if (recordBaseItem instanceof IncomeItem) {
                costFragment = RecordCostFragment.newInstance(null);
                incomeFragment = RecordIncomeFragment.newInstance((IncomeItem) recordBaseItem);
            }
        } else {
            costFragment = RecordCostFragment.newInstance(null);
            incomeFragment = RecordIncomeFragment.newInstance(null);
        }
        // After the activity is recreated, the container already holds the fragment that was
        // showing; it is reused and its class overrides the type from the intent.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (current instanceof RecordCostFragment) {
            costFragment = (RecordCostFragment) current;
            type = 0;
        } else if (current instanceof RecordIncomeFragment) {
            incomeFragment = (RecordIncomeFragment) current;
            type = 1;
        }

        if (type == 0) {
            if (isShowTab) {
                changeTab(true);
                llTab.setVisibility(View.VISIBLE);
            } else {
                llTab.setVisibility(View.GONE);
            }
            // A commit happens only when nothing was restored; otherwise the restored fragment and
            // its state would be replaced by a new one.
            if (current == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, costFragment).commit();
            }
        } else if (type == 1) {
            if (isShowTab) {
                changeTab(false);
                llTab.setVisibility(View.VISIBLE);
            } else {
                llTab.setVisibility(View.GONE);
            }
            if (current == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, incomeFragment).commit();
            }
        }
    }

    private void initListener() {
        llCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(MoneyRecordActivity.this, "26.453.2042.6117.15480");
                // Before switching to cost, any input in the income form must be confirmed as
                // discarded; if incomeFragment is null, the tap does nothing.
                if (incomeFragment != null) {
                    if (incomeFragment.hasInput()) {
                        // The cancel listener does nothing, so the income form stays; confirming
                        // calls changeTab(true).
                        new CommonDialog(
                                MoneyRecordActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        changeTab(true);
                                    }
                                },
                                "提示", "是否放弃正在填写的收支？", "取消", "确定").show();
                    } else {
                        changeTab(true);
                    }
                }
            }
        });

        llIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThread(MoneyRecordActivity.this, "26.453.2042.6116.15479");
                // Mirrors the cost tab: input in the cost form must be confirmed as discarded
                // before switching to income.
                if (costFragment != null) {
                    if (costFragment.hasInput()) {
                        new CommonDialog(
                                MoneyRecordActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        changeTab(false);
                                    }
                                },
                                "提示", "是否放弃正在填写的收支？", "取消", "确定").show();
                    } else {
                        changeTab(false);
                    }
                }
            }
        });
    }

    /**
     * Highlights the chosen tab's text and shows its indicator, dims the other, and replaces the
     * container with that tab's fragment. INVISIBLE keeps the hidden indicator's space so the tabs
     * do not shift.
     */
    private void changeTab(boolean isCost) {
        if (isCost) {
            tvCost.setTextColor(Color.parseColor("#63605b"));
            ivCost.setVisibility(View.VISIBLE);
            tvIncome.setTextColor(Color.parseColor("#666666"));
            ivIncome.setVisibility(View.INVISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, costFragment).commit();
        } else {
            tvCost.setTextColor(Color.parseColor("#666666"));
            ivCost.setVisibility(View.INVISIBLE);
            tvIncome.setTextColor(Color.parseColor("#63605b"));
            ivIncome.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, incomeFragment).commit();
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

        // The toolbar's home button closes this screen; the more item opens the header's flow
        // menu.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.more) {
            mHeaderController.showFlowMenu();
        }

        // Returns true for every item, so the selection is treated as handled even for ids not
        // checked above.
        return true;
    }
}
