/*
 * Shows at most five recommended sellers in a horizontal list. Each row has a rounded picture, the
 * seller name, and a member badge when payCert is "1". setSellers replaces the whole list and
 * refreshes. A tap on a row passes the seller and its position to the OnItemClickListener.
 */
package com.prilavia.daoxila.v3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.ArrayList;

public class GuideArticleRecoSellersAdapter extends RecyclerView.Adapter<GuideArticleRecoSellersAdapter.ViewHolder> {
    /**
     * Null until setSellers is called; getItemCount treats null as empty, so nothing is bound
     * before then.
     */
    private ArrayList<WeddingSellerEntity> sellers;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public GuideArticleRecoSellersAdapter(Context context) {
        this.context = context;
    }

    public void setSellers(ArrayList<WeddingSellerEntity> sellers) {
        this.sellers = sellers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_reco_sellers_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeddingSellerEntity entity = sellers.get(position);
        holder.image.loadRoundImageView(entity.picUrl);
        holder.sellerName.setText(entity.sname);
        // TextUtils.equals accepts null, so a missing payCert simply hides the badge.
        if (TextUtils.equals("1", entity.payCert)) {
            holder.iv_member_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_member_icon.setVisibility(View.GONE);
        }

        // The handler is attached only when a listener already exists at bind time. A listener set
        // later takes effect only as rows are bound again.
        if (onItemClickListener != null)
            holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(entity, position));
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five: 8 sellers give 5 rows, 3 give 3, and null gives 0.
        // onBindViewHolder therefore never reads past index 4.
        return Math.min(5, sellers != null ? sellers.size() : 0);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private DefaultImageView image;
        private ImageView iv_member_icon;
        private TextView sellerName;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            iv_member_icon = itemView.findViewById(R.id.iv_member_icon);
            sellerName = itemView.findViewById(R.id.tv_seller_name);
        }
    }

    /**
     * Returns the list as passed in, which may hold more sellers than the five shown.
     */
    public ArrayList<WeddingSellerEntity> getSellers() {
        return sellers;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(WeddingSellerEntity item, int position);
    }
}
