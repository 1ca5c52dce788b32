/*
 * Renders budget items as toggleable name tags. The isChoose flag on each BudgetItem decides
 * between red and gray styling, and tapping a tag flips that flag and redraws the list. The choice
 * is stored on the items themselves, so callers read it from the data list.
 */
package com.prilavia.daoxila.adapter.tool;

import android.graphics.Color;
import android.view.View;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.tool.BudgetItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BudgetItemModifyAdapter extends BaseQuickAdapter<BudgetItem,BaseViewHolder> {

    public BudgetItemModifyAdapter() {
        super(R.layout.item_budget_item_modify);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BudgetItem item) {
        helper.setText(R.id.tv_name,item.name);

        if(item.isChoose){
            helper.setTextColor(R.id.tv_name, Color.parseColor("#F84350"));
            helper.setBackgroundRes(R.id.tv_name,R.drawable.shape_budget_item_choose_red_stroke);
        }else{
            helper.setTextColor(R.id.tv_name, Color.parseColor("#959595"));
            helper.setBackgroundRes(R.id.tv_name,R.drawable.shape_budget_item_choose_gray_stroke);
        }
        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the bound item directly, then redraws every row so the styling follows
                // the new flag.
                item.isChoose =!item.isChoose;
                notifyDataSetChanged();

            }
        });


    }
}
