/*
 * Renders categories as toggleable tags and keeps the selection in a map from entity to flag,
 * leaving the entities unchanged. A tap adds or flips the map entry and redraws the list.
 * getSelected collects the entities mapped to true, and resetSelected empties the map.
 */
package com.prilavia.daoxila.adapter.tool;

import android.graphics.Color;
import android.view.View;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BudgetItemOptimisedAdapter extends BaseQuickAdapter<CategoryEntity,BaseViewHolder> {

    /**
     * Keyed by CategoryEntity, so lookups depend on its equals and hashCode. Deselected entries
     * stay in the map as false rather than being removed.
     */
    private HashMap<CategoryEntity,Boolean> selected = new HashMap<>();


    public BudgetItemOptimisedAdapter() {
        super(R.layout.item_budget_item_modify);
    }

    public void resetSelected(){
        // Swaps in a fresh map and redraws, so every tag shows gray.
        selected =  new HashMap<>();
        notifyDataSetChanged();
    }

    public List<CategoryEntity> getSelected(){
        List<CategoryEntity> list = new ArrayList<>();
        // Iterates the map, so the result follows HashMap order, not the order of the adapter's
        // list.
        for(CategoryEntity entity : selected.keySet()){
            if(selected.get(entity)){
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CategoryEntity item) {
        helper.setText(R.id.tv_name,item.name);

        // containsKey is checked first so that get never unboxes a null for an item that was never
        // tapped.
        if(selected.containsKey(item)&&selected.get(item)){
            helper.setTextColor(R.id.tv_name, Color.parseColor("#F84350"));
            helper.setBackgroundRes(R.id.tv_name,R.drawable.shape_budget_item_choose_red_stroke);
        }else{
            helper.setTextColor(R.id.tv_name, Color.parseColor("#959595"));
            helper.setBackgroundRes(R.id.tv_name,R.drawable.shape_budget_item_choose_gray_stroke);
        }
        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap on an item inserts true, and later taps invert the stored flag.
                if(selected.containsKey(item)){
                    selected.put(item,!selected.get(item));
                }else{
                    selected.put(item,true);
                }
                notifyDataSetChanged();

            }
        });


    }
}
