/*
 * Shows advertisement entries as cards with a rounded cover image, a slogan and an optional price,
 * sized from the screen width on every bind. Each card's width is 0.38666666 of the screen width.
 * The cover height is taken from that width, and the slogan is held to the same width so it lines
 * up under the image. Taps on a card go to the listener set through setOnItemClickListner,
 * together with the bound position and entity.
 */
package com.prilavia.daoxila.adapter.weddinglist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.List;

public class WeddingAdSampleAdapter extends RecyclerView.Adapter<WeddingAdSampleAdapter.Holder> {

    private List<AdV3ResultEntity> weddingAdEntitys;

    private Context context;

    private LayoutInflater inflater;

    private OnItemClickListner listner;

    public WeddingAdSampleAdapter(Context context, List<AdV3ResultEntity> weddingAdEntitys) {
        this.context = context;
        this.weddingAdEntitys = weddingAdEntitys;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout attributes on the item's root are not applied and
        // RecyclerView supplies default layout parameters.
        View itemView = inflater.inflate(R.layout.item_wedding_ad_sample, null);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AdV3ResultEntity weddingAdEntity = weddingAdEntitys.get(position);

        // Sizes are recomputed on each bind. On a 1080-pixel-wide screen the card is (int)(1080 *
        // 0.38666666) = 417 pixels wide and the cover (int)(417 * 0.7517241) = 313 pixels high;
        // the int cast drops the fraction.
        int width = (int) (CommonUtils.getScreenWidth(context) * 0.38666666f);

        //封面
        holder.wedding_ad_sample_cover_div.getLayoutParams().width =  width;
        holder.wedding_ad_sample_cover_div.getLayoutParams().height = (int) (width * 0.7517241f);

        holder.wedding_ad_sample_cover_div.loadRoundImageView(weddingAdEntity.picUrl);

        // The slogan's width matches the cover, so text wraps inside the card instead of widening
        // it.
        holder.wedding_ad_sample_name_tv.getLayoutParams().width =  width;
        holder.wedding_ad_sample_name_tv.setText(weddingAdEntity.slogan);

        // The price appears with a yen sign in front only when extra.price is non-empty. Otherwise
        // the view is set to GONE so it takes no space.
        if (!TextUtils.isEmpty(weddingAdEntity.extra.price)) {
            holder.wedding_ad_sample_price_tv.setVisibility(View.VISIBLE);
            holder.wedding_ad_sample_price_tv.setText("¥" + weddingAdEntity.extra.price);
        } else {
            holder.wedding_ad_sample_price_tv.setVisibility(View.GONE);
        }

        // The lambda captures this bind's position and entity, so a tap reports the item shown
        // when the row was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (listner != null) {
                listner.onItemClick(position, weddingAdEntity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weddingAdEntitys.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public DefaultImageView wedding_ad_sample_cover_div ;
        public TextView wedding_ad_sample_name_tv;
        public TextView wedding_ad_sample_price_tv;

        public Holder(View itemView) {
            super(itemView);

            wedding_ad_sample_cover_div = itemView.findViewById(R.id.wedding_ad_sample_cover_div);
            wedding_ad_sample_name_tv = itemView.findViewById(R.id.wedding_ad_sample_name_tv);
            wedding_ad_sample_price_tv = itemView.findViewById(R.id.wedding_ad_sample_price_tv);
        }
    }

    /**
     * Callback that receives both the position and the entity, so callers need not look the entity
     * up in the list.
     */
    public interface OnItemClickListner {
        void onItemClick(int position, AdV3ResultEntity weddingAdEntity);
    }

    public void setOnItemClickListner(OnItemClickListner listner) {
        this.listner = listner;
    }


}
