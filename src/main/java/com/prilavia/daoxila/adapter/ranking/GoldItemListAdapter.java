/*
 * Binds fund entries into RecyclerView rows. Each row shows a name, an optional store or goods
 * label, a "+"-prefixed amount and a time. The adapter keeps the caller's list as given, so
 * getData returns the same list the rows are drawn from.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.my.FundItemInfoEntity;

import java.util.List;

public class GoldItemListAdapter extends RecyclerView.Adapter<GoldItemListAdapter.MyViewHolder> {
    private List<FundItemInfoEntity> data;
    private Context context;

    public List<FundItemInfoEntity> getData() {
        return data;
    }

    public GoldItemListAdapter(Context context, List<FundItemInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gold_layout, viewGroup, false);
        return new MyViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Only the last row hides its bottom divider. Both branches set visibility, so a recycled
        // row never keeps the previous row's state.
        if (position == data.size()-1) {
            myViewHolder.view_bottom_line.setVisibility(View.GONE);
        } else {
            myViewHolder.view_bottom_line.setVisibility(View.VISIBLE);
        }
        FundItemInfoEntity itemInfoEntity = data.get(position);
        myViewHolder.tv_gold_name.setText(itemInfoEntity.fundName);

        // Only type "2" entries can show the second label. The goods name wins when gid is a
        // positive integer, then a non-empty store name; otherwise the label is hidden. For
        // example, gid "0" with a storeName shows the store name.
        if ("2".equals(itemInfoEntity.type)) {
            // A non-empty gid must be a decimal integer, because Integer.parseInt throws
            // NumberFormatException for any other text.
            if (!TextUtils.isEmpty(itemInfoEntity.gid) && Integer.parseInt(itemInfoEntity.gid)>0) {
                myViewHolder.tv_store_name.setVisibility(View.VISIBLE);
                myViewHolder.tv_store_name.setText(itemInfoEntity.goodsName);
            } else if (!TextUtils.isEmpty(itemInfoEntity.storeName)) {
                myViewHolder.tv_store_name.setVisibility(View.VISIBLE);
                myViewHolder.tv_store_name.setText(itemInfoEntity.storeName);
            } else {
                myViewHolder.tv_store_name.setVisibility(View.GONE);
            }
        } else {
            // Every type other than "2", including null, hides the label so a recycled row does
            // not show stale text.
            myViewHolder.tv_store_name.setVisibility(View.GONE);
        }
        // The amount is concatenated after "+", so a fund of 5 shows "+5".
        myViewHolder.tv_gold_num.setText("+" + itemInfoEntity.fund);
        myViewHolder.tv_add_time.setText(itemInfoEntity.addTime);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_gold_name;//积分名称
        public TextView tv_store_name;//店铺名称
        public TextView tv_gold_num;//星币数量
        public TextView tv_add_time;//时间
        public View view_bottom_line;//下划线

        public MyViewHolder(View view, int viewType) {
            super(view);
            tv_gold_name = view.findViewById(R.id.tv_gold_name);
            tv_store_name = view.findViewById(R.id.tv_store_name);
            tv_gold_num = view.findViewById(R.id.tv_gold_num);
            tv_add_time = view.findViewById(R.id.tv_add_time);
            view_bottom_line = view.findViewById(R.id.view_bottom_line);
            ButterKnife.bind(this, view);
        }
    }
}
