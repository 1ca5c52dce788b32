/*
 * Implements a single-choice list of string options in which selected holds the position of the
 * highlighted row. A tap moves it to the tapped row and redraws the list. setSelected and
 * getSelected convert between that index and the option string.
 */
package com.prilavia.daoxila.adapter.tool;

import android.graphics.Color;
import android.view.View;

import com.prilavia.daoxila.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CostChooseItemAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Starts at 0, so the first option is highlighted by default.
     */
    private int selected = 0;


    public CostChooseItemAdapter() {
        super(R.layout.item_budget_item_modify);
    }

    /**
     * Does not call notifyDataSetChanged, so the visible rows keep their old highlight until the
     * next redraw.
     */
    public void resetSelected(){
        selected =  0;
    }

    public void setSelected(String item){
        selected = 0;
        if(getData()!=null){
            // indexOf returns -1 for a string not in the list, and -1 matches no row. For example,
            // with data {"A","B"}, setSelected("C") highlights nothing and getSelected then
            // returns "".
            selected = getData().indexOf(item);
        }
        notifyDataSetChanged();
    }

    public String getSelected(){
        // The bounds check covers -1 as well as an index left over after the list shrank.
        if(selected>=0&&selected<getData().size()){
            return getData().get(selected);
        }
        return "";
    }

    @Override
    protected void convert(final BaseViewHolder helper,String item) {
        helper.setText(R.id.tv_name,item);

        if(helper.getLayoutPosition()==selected){
            helper.setTextColor(R.id.tv_name, Color.parseColor("#F84350"));
            helper.setBackgroundRes(R.id.tv_name,R.drawable.shape_budget_item_choose_red_stroke);
        }else{
            helper.setTextColor(R.id.tv_name, Color.parseColor("#959595"));
            helper.setBackgroundRes(R.id.tv_name,R.drawable.shape_budget_item_choose_gray_stroke);
        }
        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's position is read at click time, so it reflects where the row
                // currently sits.
                selected =helper.getLayoutPosition();
                notifyDataSetChanged();

            }
        });


    }
}
