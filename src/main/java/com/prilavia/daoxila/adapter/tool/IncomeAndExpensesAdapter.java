/*
 * Binds a mixed list of expense and income records into a RecyclerView, choosing a subtitle layout
 * or a content layout for each row. The multi-type delegate set up in the constructor maps each
 * item to a view type. convert then fills that layout depending on whether the item is a CostItem
 * or an IncomeItem. Content rows with pictures get a nested three-column grid driven by
 * KeepAccountsImageAdapter. Tapping a picture opens MoneyRecordActivity for that record, through
 * the fragment when one was given and through the activity otherwise.
 */
package com.prilavia.daoxila.adapter.tool;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.tool.MoneyRecordActivity;
import com.prilavia.daoxila.entity.tool.CostItem;
import com.prilavia.daoxila.entity.tool.IncomeItem;
import com.prilavia.daoxila.entity.tool.RecordBaseItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.Arrays;

public class IncomeAndExpensesAdapter extends BaseQuickAdapter<RecordBaseItem, BaseViewHolder> {

    // 子标题
    public static final int SUBTITLE = 0;
    // 内容
    public static final int CONTENT = 1;
    /**
     * Builds the image grid's layout manager and adapter, and is the launch source when fragment
     * is null.
     */
    private Activity context;
    /**
     * When non-null, record screens are started from this fragment instead of the activity.
     */
    private Fragment fragment;
    /**
     * Passed through unchanged to every MoneyRecordActivity.start call.
     */
    private boolean isShowTab;

    public IncomeAndExpensesAdapter(Activity context, Fragment fragment,boolean isShowTab) {
        // Starts with no list; rows are supplied later through the base adapter's data methods.
        super(null);
        this.context = context;
        this.fragment = fragment;
        this.isShowTab = isShowTab;
        setMultiTypeDelegate(new MultiTypeDelegate<RecordBaseItem>() {
            @Override
            protected int getItemType(RecordBaseItem item) {
                // Only type 1 selects the subtitle layout; every other value, including 0, falls
                // through to the content layout.
                if (item.type == 1) {
                    return SUBTITLE;
                }
                return CONTENT;
            }
        });
        getMultiTypeDelegate().registerItemType(SUBTITLE, R.layout.item_income_expenses_subtitle).
                registerItemType(CONTENT, R.layout.item_income_expenses_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBaseItem item) {

        switch (helper.getItemViewType()) {
            case SUBTITLE:
                // A subtitle row whose item is neither subclass keeps whatever text its recycled
                // view already held.
                if (item instanceof CostItem) {
                    CostItem costItem = (CostItem) item;
                    helper.setText(R.id.tv_category, costItem.period);
                    helper.setText(R.id.tv_total, "¥" + costItem.money);
                } else if (item instanceof IncomeItem) {
                    IncomeItem incomeItem = (IncomeItem) item;
                    // A source of "1" picks the first label, and any other value, including an
                    // empty string, picks the second; a null source throws.
                    helper.setText(R.id.tv_category, incomeItem.source.equals("1") ? "男方亲友" : "女方亲友");
                    helper.setText(R.id.tv_total, "¥" + incomeItem.money);
                }
                break;
            case CONTENT:
                String remark = "";
                if (item instanceof CostItem) {
                    CostItem costItem = (CostItem) item;
                    // The remark falls back in order from remark to catagory to period; for
                    // example, an empty remark with catagory "food" shows "food".
                    remark = TextUtils.isEmpty(costItem.remark) ? TextUtils.isEmpty(costItem.catagory) ? costItem.period : costItem.catagory : costItem.remark;
                    helper.setText(R.id.tv_remark, remark);
                    // The second line puts catagory, or period when catagory is empty, after the
                    // creation time.
                    helper.setText(R.id.tv_time, costItem.createTime + " " + (TextUtils.isEmpty(costItem.catagory) ? costItem.period : costItem.catagory));
                    helper.setText(R.id.tv_money, "- ¥" + costItem.money);
                    helper.setTextColor(R.id.tv_money, Color.parseColor("#333333"));
                } else if (item instanceof IncomeItem) {
                    IncomeItem incomeItem = (IncomeItem) item;
                    // Unlike expenses, income shows the name in the main text slot and moves the
                    // remark, or the source label, onto the time line.
                    remark = TextUtils.isEmpty(incomeItem.remark) ? incomeItem.source.equals("1") ? remark + "男方亲友" : remark + "女方亲友" : incomeItem.remark;
                    helper.setText(R.id.tv_remark, incomeItem.name);
                    helper.setText(R.id.tv_time, incomeItem.createTime + "  " + remark);
                    helper.setText(R.id.tv_money, "+ ¥" + incomeItem.money);
                    helper.setTextColor(R.id.tv_money, Color.parseColor("#F84350"));
                }
                // picUrl is a comma-separated list, so "a.jpg,b.jpg" yields two grid cells.
                // setGone with true shows the grid and with false hides it, which also resets
                // recycled rows.
                if (!TextUtils.isEmpty(item.picUrl)) {
                    helper.setGone(R.id.rv_list, true);
                    RecyclerView rvList = helper.getView(R.id.rv_list);
                    // Vertical scrolling is disabled so the nested grid doesn't compete with the
                    // outer list for scroll gestures.
                    rvList.setLayoutManager(new GridLayoutManager(context, 3) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    // A fresh adapter is made on every bind, so no image list carries over between
                    // recycled rows.
                    KeepAccountsImageAdapter adapter = new KeepAccountsImageAdapter(context);
                    rvList.setAdapter(adapter);
                    adapter.replaceData(Arrays.asList(item.picUrl.split(",")));
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The second argument is 0 for a CostItem and 1 for an IncomeItem; the
                            // position of the tapped picture is not passed on.
                            if (item instanceof CostItem) {
                                if (fragment!=null){
                                    MoneyRecordActivity.start(fragment, 0, isShowTab,item);
                                }else {
                                    MoneyRecordActivity.start(context, 0, isShowTab,item);
                                }

                            } else if (item instanceof IncomeItem) {
                                if (fragment!=null){
                                    MoneyRecordActivity.start(fragment, 1, isShowTab,item);
                                }else {
                                    MoneyRecordActivity.start(context, 1, isShowTab,item);
                                }
                            }
                        }
                    });
                } else {
                    helper.setGone(R.id.rv_list, false);
                }
                break;
        }

    }
}
