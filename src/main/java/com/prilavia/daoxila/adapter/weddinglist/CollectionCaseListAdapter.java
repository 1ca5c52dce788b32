/*
 * Binds a list of wedding case entities into cards that show a cover image, a title and a collect
 * count with a filled or empty favourite icon. The type string given to the constructor picks one
 * of two looks for every row. A match with TYPE_SCHEDULE gives a 1.28 image ratio, a drawable
 * background and a 14sp title. Any other value gives a 0.67 ratio, a white background and a 16sp
 * title. Row clicks go to the listener set through setOnItemClickListener, which is read when the
 * click happens, so it can be set before or after rows are bound.
 */
package com.prilavia.daoxila.adapter.weddinglist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.MaxLimitedTextView;
import com.prilavia.daoxila.entity.weddinglist.WeddingPartyCaseEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

import java.util.List;

public class CollectionCaseListAdapter extends RecyclerView.Adapter<CollectionCaseListAdapter.PrilaviaViewHolder>{
    /**
     * Compared with the constructor's type string; only an exact match selects the first look, and
     * a null type falls to the second.
     */
    private final static String TYPE_SCHEDULE="9";
    private Context context;
    private List<WeddingPartyCaseEntity> data;
    private String mType;
    /**
     * Both icons are loaded once in the constructor, and the same Drawable objects are shared by
     * every row rather than loaded per bind.
     */
    Drawable favouriteUnselectedIcon;
    Drawable favouriteSelectedIcon;

    public CollectionCaseListAdapter(Context context, List<WeddingPartyCaseEntity> data,String type) {
        this.context = context;
        this.data = data;
        mType = type;
        favouriteSelectedIcon= ContextCompat.getDrawable(context,R.drawable.collect_list_stat_on_v3);
        favouriteUnselectedIcon= ContextCompat.getDrawable(context,R.drawable.collect_list_stat_off_v3);
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    @NonNull
    @Override
    public PrilaviaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrilaviaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wedding_case_list_v3, parent, false));
    }

    @Override
    public void onBindViewHolder(PrilaviaViewHolder holder, final int position) {
        WeddingPartyCaseEntity entity = data.get(position);
        if(TextUtils.equals(mType,TYPE_SCHEDULE)){
            //计算比例
            holder.imgContainer.setRatio(1.28f);
            holder.imgContainer.setPadding(0,0,0,0);
            holder.itemView.setBackgroundResource(R.drawable.background_wedding_dress_item);
            // Padding on the image box is cleared, and the title gets 12dp above and 5dp below,
            // converted to pixels for the screen density.
            holder.title.setPadding(0,CommonUtils.dp2px(context, 12),0,CommonUtils.dp2px(context, 5));
            holder.title.setTextSize(14);
        }else {
            //计算比例
            holder.imgContainer.setRatio(0.67f);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.title.setTextSize(16);
        }
        holder.cover.loadRoundImageView(entity.picUrl);
        holder.title.setText(entity.title);
        holder.collect.setText(entity.collectCount);
        // A row counts as collected only when isCollect is exactly "1"; null or any other value
        // shows the unselected state.
        holder.collect.setSelected(TextUtils.equals("1",entity.isCollect));
        if (TextUtils.equals("1",entity.isCollect)) {
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to the intrinsic size first; a drawable with zero bounds would draw nothing above
            // the text.
            favouriteSelectedIcon.setBounds(0, 0, favouriteSelectedIcon.getIntrinsicWidth(), favouriteSelectedIcon.getIntrinsicHeight());
            holder.collect.setCompoundDrawables(null, favouriteSelectedIcon, null, null);
        } else {
            favouriteUnselectedIcon.setBounds(0, 0, favouriteUnselectedIcon.getIntrinsicWidth(), favouriteUnselectedIcon.getIntrinsicHeight());
            holder.collect.setCompoundDrawables(null, favouriteUnselectedIcon, null, null);
        }
        // A new click listener is attached on every bind, replacing the one left from the holder's
        // previous row, and it reports the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener has been registered.
                if(null != listener){
                    listener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which is held by reference, so changes to that
        // list show only after the adapter is notified.
        return data.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class PrilaviaViewHolder extends RecyclerView.ViewHolder {
        DefaultImageView cover;
        TextView title;
        MaxLimitedTextView collect;
        RatioRelativeLayout imgContainer;

        public PrilaviaViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            collect = itemView.findViewById(R.id.tv_collect);
            imgContainer = itemView.findViewById(R.id.layout_img_container);
        }
    }
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
