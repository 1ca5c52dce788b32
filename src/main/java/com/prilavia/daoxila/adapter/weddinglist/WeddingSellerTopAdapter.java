/*
 * Shows a ranked row of seller cards, each with a rounded cover, a rank badge, a bottom strip, the
 * seller name and a starting price. All sizes come from one card width, 0.38666666 of the screen
 * width, computed on each bind so the cover, strip and name stay aligned. The badge is chosen from
 * the adapter position, so the list order sets the ranking: the first three rows get their own
 * icons and every later row shares one. Taps go to the listener set through setOnItemClickListner,
 * with the bound position and seller entity.
 */
package com.prilavia.daoxila.adapter.weddinglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class WeddingSellerTopAdapter extends RecyclerView.Adapter<WeddingSellerTopAdapter.Holder> {

    private List<WeddingSellerEntity> weddingSellerEntitys;

    private Context context;

    private LayoutInflater inflater;

    private OnItemClickListner listner;

    public WeddingSellerTopAdapter(Context context, List<WeddingSellerEntity> weddingSellerEntitys) {
        this.context = context;
        this.weddingSellerEntitys = weddingSellerEntitys;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML layout attributes on the item's root are dropped
        // and RecyclerView gives it default layout parameters.
        View itemView = inflater.inflate(R.layout.item_wedding_seller_top, null);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WeddingSellerEntity weddingSellerBannerEntity = weddingSellerEntitys.get(position);

        // On a 720-pixel-wide screen the card is (int)(720 * 0.38666666) = 278 pixels wide. The
        // cover is then (int)(278 * 0.7517241) = 208 pixels high, and the bottom strip is
        // (int)(278 * 0.20689656) = 57 pixels high.
        int width = (int) (CommonUtils.getScreenWidth(context) * 0.38666666f);


        //封面
        holder.wedding_seller_top_cover_div.getLayoutParams().width =  width;
        holder.wedding_seller_top_cover_div.getLayoutParams().height = (int) (width * 0.7517241f);

        holder.wedding_seller_top_cover_div.loadRoundImageView(weddingSellerBannerEntity.picUrl);


        holder.wedding_seller_bottom_div.getLayoutParams().width =  width;
        // The bottom strip takes the cover's width with its own, shorter height factor, so the two
        // stack to the same card width.
        holder.wedding_seller_bottom_div.getLayoutParams().height = (int) (width * 0.20689656f);

        // Glide loads the local strip drawable and rounds only its bottom corners, with a 12dp
        // radius converted to pixels for the screen density.
        Glide.with(context).load(R.drawable.wedding_seller_item_bottom).apply(new RequestOptions().transform(new RoundedCornersTransformation(context, CommonUtils.dp2px(context,12), RoundedCornersTransformation.CornerType.BOTTOM))).into(holder.wedding_seller_bottom_div);

        //设置前三对应的ICON

        if (position == 0) {
            // Positions 0, 1 and 2 each get their own badge, and any higher position falls through
            // to the shared one. The badge is set on every bind because a recycled holder still
            // shows the drawable from its previous row.
            holder.wedding_seller_top_icon_div.setImageDrawable(context.getResources().getDrawable(R.drawable.seller_top_n1));
        } else if (position == 1) {
            holder.wedding_seller_top_icon_div.setImageDrawable(context.getResources().getDrawable(R.drawable.seller_top_n2));
        } else if (position == 2) {
            holder.wedding_seller_top_icon_div.setImageDrawable(context.getResources().getDrawable(R.drawable.seller_top_n3));
        } else {
            holder.wedding_seller_top_icon_div.setImageDrawable(context.getResources().getDrawable(R.drawable.seller_top_n_other));
        }



        // The name is held to the card width so long seller names wrap inside the card.
        holder.wedding_seller_top_tv.getLayoutParams().width =  width;
        holder.wedding_seller_top_tv.setText(weddingSellerBannerEntity.sname);

        // A minPrice of exactly "0" clears the text. Any other value is shown as a yen sign, the
        // value and a 起 suffix, for example "¥3000起".
        if ("0".equals(weddingSellerBannerEntity.minPrice)) {
            holder.wedding_seller_price_tv.setText("");
        } else {
            holder.wedding_seller_price_tv.setText("¥" + weddingSellerBannerEntity.minPrice + "起");
        }

        // The tap reports the position and entity captured at this bind, and does nothing while no
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listner != null) {
                listner.onItemClick(position, weddingSellerBannerEntity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weddingSellerEntitys.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public DefaultImageView wedding_seller_top_cover_div;
        public ImageView wedding_seller_top_icon_div;
        public ImageView wedding_seller_bottom_div;
        public TextView wedding_seller_top_tv;
        public TextView wedding_seller_price_tv;

        public Holder(View itemView) {
            super(itemView);

            wedding_seller_top_cover_div = itemView.findViewById(R.id.wedding_seller_top_cover_div);
            wedding_seller_top_icon_div = itemView.findViewById(R.id.wedding_seller_top_icon_div);
            wedding_seller_bottom_div = itemView.findViewById(R.id.wedding_seller_bottom_div);
            wedding_seller_top_tv = itemView.findViewById(R.id.wedding_seller_top_tv);
            wedding_seller_price_tv = itemView.findViewById(R.id.wedding_seller_price_tv);
        }
    }

    /**
     * Callback that receives the position, which also gives the rank, and the seller entity, so
     * callers need not look it up in the list.
     */
    public interface OnItemClickListner {
        void onItemClick(int position, WeddingSellerEntity weddingSellerEntity);
    }

    public void setOnItemClickListner(OnItemClickListner listner) {
        this.listner = listner;
    }


}
