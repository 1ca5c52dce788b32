/*
 * Lets the user choose which budget items to keep from a fixed set for one wedding type, then
 * splits a total amount across the kept items and returns them to the calling fragment. start
 * packs the current BudgetAssigned, the type and the total into the intent. initData rebuilds
 * three item lists (before, during and after the wedding) from that type's percentage table, and
 * it marks as chosen each key already present in the incoming lists. On OK, unchosen items are
 * dropped, each kept item gets its share of total, and all are scaled to sum to total before the
 * result is set and the screen closes.
 */
package com.prilavia.daoxila.activity.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.BudgetItemModifyAdapter;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.tool.BudgetAssigned;
import com.prilavia.daoxila.entity.tool.BudgetItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 预算项目编辑
 */
public class BudgetItemModifyActivity extends PrilaviaBaseActivity {
    protected CommonHeaderController mHeaderController;

    private RecyclerView rvList1, rvList2, rvList3;
    private Button btnOk;

    private BudgetItemModifyAdapter adapter1, adapter2, adapter3;

    /**
     * Holds the incoming assignment until initDefaultData runs, and afterwards the rebuilt lists
     * that the grids show and the OK handler edits and returns.
     */
    private BudgetAssigned budgetAssigned;
    /**
     * Selects the percentage table: 0, 1 or 2 each map to one table in initDefaultData.
     */
    private int weddingType;
    /**
     * Amount to split across the kept items.
     */
    private double total;
    /**
     * Maps an item name to its share of total. Its iteration order decides which list each name
     * lands in. It stays null when weddingType is not 0, 1 or 2.
     */
    private LinkedHashMap<String, Double> percent = null;

    /**
     * Uses request code 900, so the result arrives in the fragment's onActivityResult. The extra
     * keys must match those read in initData.
     */
    public static void start(Fragment fragment, BudgetAssigned budgetAssigned, int weddingType, double total) {
        Intent intent = new Intent(fragment.getActivity(), BudgetItemModifyActivity.class);
        intent.putExtra("budgetAssigned", budgetAssigned);
        intent.putExtra("weddingType", weddingType);
        intent.putExtra("total", total);
        fragment.startActivityForResult(intent,900);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_item_modify);
        // initView must run first because initData uses the RecyclerViews. initListener comes last
        // because its handler reads budgetAssigned and percent, which initData sets.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);
        mHeaderController.setTitle("选择预算项目");
        rvList1 = findViewById(R.id.rv_list1);
        rvList2 = findViewById(R.id.rv_list2);
        rvList3 = findViewById(R.id.rv_list3);
        btnOk = findViewById(R.id.btn_ok);
    }

    private void initData() {
        budgetAssigned = (BudgetAssigned) getIntent().getSerializableExtra("budgetAssigned");
        // The type defaults to 1 and the total to 1 when the extras are absent.
        weddingType = getIntent().getIntExtra("weddingType", 1);
        total = getIntent().getDoubleExtra("total", 1);

        // Three-column grid whose layout manager reports it cannot scroll vertically, so this list
        // never scrolls on its own.
        rvList1.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        adapter1 = new BudgetItemModifyAdapter();
        rvList1.setAdapter(adapter1);

        rvList2.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        adapter2 = new BudgetItemModifyAdapter();
        rvList2.setAdapter(adapter2);

        rvList3.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        adapter3 = new BudgetItemModifyAdapter();
        rvList3.setAdapter(adapter3);

        // Must come after the extra is read. initDefaultData reads the incoming
        // this.budgetAssigned to decide which items start chosen, and its return value then
        // replaces that field.
        budgetAssigned = initDefaultData(weddingType);

        // Null only when the type has no percentage table; in that case the three grids stay
        // empty.
        if (budgetAssigned != null) {
            adapter1.replaceData(budgetAssigned.beforeList);
            adapter2.replaceData(budgetAssigned.weddingList);
            adapter3.replaceData(budgetAssigned.afterList);
        }

    }

    private void initListener() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts chosen items across all three lists. Fewer than two ends the click with a
                // toast, leaving the lists untouched.
                int count = 0;
                for (BudgetItem item : budgetAssigned.beforeList) {
                    if (item.isChoose) {
                        count++;
                    }
                }
                for (BudgetItem item : budgetAssigned.weddingList) {
                    if (item.isChoose) {
                        count++;
                    }
                }
                for (BudgetItem item : budgetAssigned.afterList) {
                    if (item.isChoose) {
                        count++;
                    }
                }

                if (count < 2) {
                    CommonToast.showToast(BudgetItemModifyActivity.this, "请至少选择2个项目");
                    return;
                }

                double choose = 0.00;

                // Walks each list from the end, so removing index i never shifts an item not yet
                // visited. Each kept item gets its share times total, and that amount is added to
                // choose.
                for (int i = budgetAssigned.beforeList.size() - 1; i >= 0; i--) {
                    BudgetItem item = budgetAssigned.beforeList.get(i);
                    if (item.isChoose) {
                        item.budget = percent.get(item.name) * total;
                        choose += item.budget;
                    } else {
                        budgetAssigned.beforeList.remove(i);
                    }
                }
                for (int i = budgetAssigned.weddingList.size() - 1; i >= 0; i--) {
                    BudgetItem item = budgetAssigned.weddingList.get(i);
                    if (item.isChoose) {
                        item.budget = percent.get(item.name) * total;
                        choose += item.budget;
                    } else {
                        budgetAssigned.weddingList.remove(i);
                    }
                }
                for (int i = budgetAssigned.afterList.size() - 1; i >= 0; i--) {
                    BudgetItem item = budgetAssigned.afterList.get(i);
                    if (item.isChoose) {
                        item.budget = percent.get(item.name) * total;
                        choose += item.budget;
                    } else {
                        budgetAssigned.afterList.remove(i);
                    }
                }

                //预算项目价格修正
                double rate = (total - choose) / choose;

                // The rate above scales the shares so they add up to total. For example, total 100
                // with kept shares 0.2 and 0.3 gives budgets 20 and 30 and choose 50. Then rate is
                // (100 - 50) / 50 = 1, so each budget doubles to 40 and 60, which sum to 100.
                for (BudgetItem item : budgetAssigned.beforeList) {
                    item.budget = item.budget + (item.budget * rate);
                }
                for (BudgetItem item : budgetAssigned.weddingList) {
                    item.budget = item.budget + (item.budget * rate);
                }
                for (BudgetItem item : budgetAssigned.afterList) {
                    item.budget = item.budget + (item.budget * rate);
                }

                // Sends the edited object back under the same key that start used, with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("budgetAssigned", budgetAssigned);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 根据婚礼类型 初始化对应的数据
     */
    private BudgetAssigned initDefaultData(int weddingType) {
        // Picks the share table from AssignedFragment by type; any other value leaves percent
        // unchanged.
        switch (weddingType) {
            case 0:
                this.percent = AssignedFragment.commonPercent;
                break;
            case 1:
                this.percent = AssignedFragment.originalityPercent;
                break;
            case 2:
                this.percent = AssignedFragment.travelPercent;
                break;
        }

        if (this.percent == null) {
            return null;
        }

        BudgetAssigned budgetAssigned = new BudgetAssigned();
        budgetAssigned.beforeList = new ArrayList<>();
        budgetAssigned.weddingList = new ArrayList<>();
        budgetAssigned.afterList = new ArrayList<>();

        // Counts keys in the table's iteration order. Keys 0 and 1 go to beforeList, keys 2
        // through 10 (nine keys) go to weddingList, and the rest go to afterList. Each new item
        // starts chosen when the matching incoming list has a name ending with that key.
        int i = 0;

        for (String key : percent.keySet()) {
            BudgetItem item = new BudgetItem();
            item.name = key;
            if (i < 2) {
                if (listContains(key, this.budgetAssigned.beforeList)) {
                    item.isChoose = true;
                } else {
                    item.isChoose = false;
                }
                budgetAssigned.beforeList.add(item);
            } else if (i < 11) {
                if (listContains(key, this.budgetAssigned.weddingList)) {
                    item.isChoose = true;
                } else {
                    item.isChoose = false;
                }
                budgetAssigned.weddingList.add(item);
            } else {
                if (listContains(key, this.budgetAssigned.afterList)) {
                    item.isChoose = true;
                } else {
                    item.isChoose = false;
                }
                budgetAssigned.afterList.add(item);
            }
            i++;
        }

        return budgetAssigned;
    }

    /**
     * Returns true when any item's name ends with the given name, so an exact match counts, as
     * does a longer name ending in it. An empty list gives false.
     */
    private boolean listContains(String name, List<BudgetItem> list) {
        for (BudgetItem item : list) {
            if (item.name.endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_common_header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home closes the screen without setting a result, and more opens the header's overflow
        // menu. Every item is reported as handled.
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
