/*
 * Shows GuideEntity items as waterfall-style cards, all inflated from one item layout. Each bind
 * sizes the cover image to half the usable screen width while keeping the picture's aspect ratio.
 * It then loads the cover with rounded top corners and the author's head picture as a circle
 * through Glide, and fills in the title, name, like state and like count. Taps on the card body
 * and on the like icon both go to the single OnItemClickListner, which receives the position and
 * entity. addData appends to the same list the constructor was given and refreshes every row.
 */
package com.prilavia.daoxila.adapter.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 真实婚礼列表适配器
 */
public class RealWeddingAdapter extends RecyclerView.Adapter<RealWeddingAdapter.Holder> {

    /**
     * Held by reference; addData mutates this list in place, so the caller's list grows too.
     */
    private List<GuideEntity> guideEntities;
    private LayoutInflater inflater;
    private Context context;

    public static int LIKE_STATUS_INVATE_TAG = 1;
    /**
     * Null until setOnItemClickListner; both click handlers check it at tap time, so a listener
     * set after binding still receives taps.
     */
    private OnItemClickListner listner;

    public RealWeddingAdapter(Context context, List<GuideEntity> guideEntities) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.guideEntities = guideEntities;
    }

    /**
     * Appends and then calls notifyDataSetChanged, which rebinds every visible row instead of
     * reporting only the inserted range.
     */
    public void addData(List<GuideEntity> list){
        this.guideEntities.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored because every position uses the same layout; inflating with
        // attachToRoot false lets RecyclerView add the view itself.
        View view = inflater.inflate(R.layout.activity_real_wedding_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default payload overload falls through to the two-argument bind, so
        // payloads never trigger a partial update here.
        super.onBindViewHolder(holder, position, payloads);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        final GuideEntity guideEntity = guideEntities.get(position);

        // Resizing happens only when both sizes are nonzero, which also keeps the height division
        // from dividing by zero. Otherwise the image keeps whatever layout size it already holds,
        // which on a recycled holder is the last size set.
        if(guideEntity.waterfallPicW != 0 && guideEntity.waterfallPicH != 0) {
            // Two columns share the screen after subtracting 41dp. E.g. a 1080px screen at density
            // 3 gives (1080 - 123) / 2 = 478, and a 600x800 picture then gives 478 * 800 / 600 =
            // 637 by integer division.
            int width = (CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 41f)) / 2;
            int height = width * guideEntity.waterfallPicH / guideEntity.waterfallPicW;
            //w and h should be reset according to the ratio
            holder.real_wedding_item_image_iv.getLayoutParams().width = width;
            holder.real_wedding_item_image_iv.getLayoutParams().height = height;
        }
        // Only the top corners are rounded, with a 10dp radius converted to pixels for the current
        // screen.
        Glide.with(context).load(guideEntity.waterfallPic).apply(new RequestOptions().transform(new RoundedCornersTransformation(context, CommonUtils.dp2px(context, 10f), RoundedCornersTransformation.CornerType.TOP))).into(holder.real_wedding_item_image_iv);
        // author is dereferenced without a check, so every entity bound here needs a non-null
        // author.
        Glide.with(context).load(guideEntity.author.headPic).apply(new RequestOptions().circleCrop()).into(holder.real_wedding_item_head_iv);
        // Only the value 1 shows the filled icon; any other value shows the outline icon.
        if (1 == guideEntity.isLike) {
            holder.real_wedding_item_like_iv.setImageResource(R.drawable.real_wedding_item_like_f);

        } else {

            holder.real_wedding_item_like_iv.setImageResource(R.drawable.real_wedding_item_like_n);
        }
        holder.real_wedding_item_content_tv.setText(guideEntity.title);
        // Applied to the text paint on every bind, so recycled holders stay bold.
        holder.real_wedding_item_content_tv.getPaint().setFakeBoldText(true);
        holder.real_wedding_item_name_tv.setText(guideEntity.author.name);
        // Concatenating with an empty string turns likeNum into text for setText.
        holder.real_wedding_item_like_num_tv.setText(guideEntity.likeNum + "");

        // position and guideEntity are captured at bind time; a rebind after data changes replaces
        // these listeners with fresh ones.
        holder.real_wedding_item_ll.setOnClickListener(v -> {
            if (listner != null) {
                listner.onItemClick(position, guideEntity);
            }
        });

        holder.real_wedding_item_like_iv.setOnClickListener(v -> {
            if (listner != null) {
                listner.onLikeClick(position, guideEntity);
            }
        });

    }

    @Override
    public int getItemCount() {
        return guideEntities.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binds only set data.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public LinearLayout real_wedding_item_ll;
        public ImageView real_wedding_item_image_iv;
        public TextView real_wedding_item_content_tv;
        public ImageView real_wedding_item_head_iv;
        public TextView real_wedding_item_name_tv;
        public ImageView real_wedding_item_like_iv;
        public TextView real_wedding_item_like_num_tv;

        public Holder(View itemView) {
            super(itemView);

            real_wedding_item_ll = itemView.findViewById(R.id.real_wedding_item_ll);
            real_wedding_item_image_iv = itemView.findViewById(R.id.real_wedding_item_image_iv);
            real_wedding_item_content_tv = itemView.findViewById(R.id.real_wedding_item_content_tv);
            real_wedding_item_head_iv = itemView.findViewById(R.id.real_wedding_item_head_iv);
            real_wedding_item_name_tv = itemView.findViewById(R.id.real_wedding_item_name_tv);
            real_wedding_item_like_iv = itemView.findViewById(R.id.real_wedding_item_like_iv);
            real_wedding_item_like_num_tv = itemView.findViewById(R.id.real_wedding_item_like_num_tv);
        }
    }

    /**
     * Single callback for both card taps and like taps, each given the bound position and entity.
     */
    public interface OnItemClickListner{
        void onItemClick(int position, GuideEntity entity);
        void onLikeClick(int position, GuideEntity entity);
    }

    public void setOnItemClickListner(OnItemClickListner listner) {
        this.listner = listner;
    }
}
