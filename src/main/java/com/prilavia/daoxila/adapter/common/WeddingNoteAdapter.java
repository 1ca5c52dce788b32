/*
 * Shows wedding notes as cards in a RecyclerView. Each card has a cover image sized from the
 * cover's width and height, a round author avatar, a bold title, the author name, and a collect
 * icon with a count. Data comes from the list passed to the constructor and grows through addData.
 * Each bind attaches three handlers. Taps on the card and on the collect icon go to the nested
 * OnItemClickListner with the position and entity, and long presses on the card go to the shared
 * OnItemLongClickListener.
 */
package com.prilavia.daoxila.adapter.common;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingNoteEntity;
import com.prilavia.daoxila.listener.OnItemLongClickListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class WeddingNoteAdapter extends RecyclerView.Adapter<WeddingNoteAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    private List<WeddingNoteEntity> noteEntities;
    public static int COLLECT_STATUS_INVATE_TAG = 1;

    public WeddingNoteAdapter(Context context, List<WeddingNoteEntity> noteEntities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.noteEntities = noteEntities;
    }

    /**
     * Appends to the same list object the adapter was built with, so the caller's list grows too.
     * A full notify then rebinds every card. A null argument throws from addAll.
     */
    public void addData(List<WeddingNoteEntity> entities){
        noteEntities.addAll(entities);
        notifyDataSetChanged();
    }

    public List<WeddingNoteEntity> getData(){
        return noteEntities;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wedding_note, parent, false);
        return new Holder(view);
    }

    /**
     * RecyclerView's default implementation ignores the payloads and calls the two-argument
     * onBindViewHolder, so a partial update still redraws the whole card.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WeddingNoteEntity noteEntity = noteEntities.get(position);

        // If either dimension is 0, sizing is skipped, which avoids dividing by a zero width. The
        // image view then keeps whatever layout params it already has.
        if(0 != noteEntity.cover.width && 0 != noteEntity.cover.height) {
            // Two columns share the screen width after 41dp of spacing is taken off. Example: if
            // getScreenWidth returns 1080 and dp2px(41) returns 123, itemWidth is (1080 - 123) / 2
            // = 478 with integer division.
            int itemWidth = (CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 41)) / 2;
            // Scales the height by the cover's aspect ratio, multiplying before dividing so that
            // integer division drops only the final fraction. An 800x600 cover with itemWidth 478
            // gives 600 * 478 / 800 = 358.
            int itemHeight = noteEntity.cover.height * itemWidth / noteEntity.cover.width;
            holder.note_wedding_item_image_iv.getLayoutParams().width = itemWidth;
            holder.note_wedding_item_image_iv.getLayoutParams().height = itemHeight;
        }

        //封面图片
        Glide.with(context).load(noteEntity.cover.pic)
                .apply(new RequestOptions().transform(new RoundedCornersTransformation(context, CommonUtils.dp2px(context, 10), RoundedCornersTransformation.CornerType.TOP)))
                .into(holder.note_wedding_item_image_iv);

        //头像圆形
        Glide.with(context).load(noteEntity.author.headPic)
                .apply(new RequestOptions().circleCrop())
                .into(holder.note_wedding_item_head_iv);

        //收藏状态
        if ("1".equals(noteEntity.isCollect)) {
            // Only the exact string "1" counts as collected. Null or any other value shows the off
            // icon.
            holder.note_wedding_item_collect_iv.setImageResource(R.drawable.case_collect_list_stat_on);
        } else {
            holder.note_wedding_item_collect_iv.setImageResource(R.drawable.case_collect_list_stat_off);
        }
        //title加粗
        holder.note_wedding_item_content_tv.setText(noteEntity.title);
        // setFakeBoldText makes the paint draw the text in a simulated bold, without loading a
        // bold typeface. It is set on every bind, so every card's title is drawn bold.
        TextPaint textPaint = holder.note_wedding_item_content_tv.getPaint();
        textPaint.setFakeBoldText(true);
        //作者名字
        holder.note_wedding_item_name_tv.setText(noteEntity.author.name);

        //收藏数量
        holder.note_wedding_item_collect_num_tv.setText(noteEntity.collectNum + "");

        //点击监听
        holder.note_wedding_item_ll.setOnClickListener(view -> {
            // The listener field is read at tap time, while position and noteEntity are the values
            // captured when the card was bound.
            if(null != listner){
                listner.onItemClick(position,noteEntity);
            }
        });

        //收藏
        holder.note_wedding_item_collect_iv.setOnClickListener(view -> {
            // The collect icon has its own handler, so taps on it go to onCollectClick rather than
            // onItemClick. The icon is not switched here; the shown state changes only when the
            // card is bound again with an updated isCollect.
            if(null != listner){
                listner.onCollectClick(position,noteEntity);
            }
        });
        //长按监听
        View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(view, position);
                }
                // Returning false reports the long press as not handled.
                return false;
            }
        };
        // Attached to the card layout rather than to itemView, so only presses on that layout
        // trigger it.
        holder.note_wedding_item_ll.setOnLongClickListener(mOnItemLongClickListener);
    }

    @Override
    public int getItemCount() {
        return noteEntities.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. Every child
     * view is looked up once at creation, so binds reuse the stored references.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public LinearLayout note_wedding_item_ll;
        public ImageView note_wedding_item_image_iv;
        public TextView note_wedding_item_content_tv;
        public ImageView note_wedding_item_head_iv;
        public TextView note_wedding_item_name_tv;
        public ImageView note_wedding_item_collect_iv;
        public TextView note_wedding_item_collect_num_tv;

        public Holder(View itemView) {
            super(itemView);
            note_wedding_item_ll = itemView.findViewById(R.id.note_wedding_item_ll);
            note_wedding_item_image_iv = itemView.findViewById(R.id.note_wedding_item_image_iv);
            note_wedding_item_content_tv = itemView.findViewById(R.id.note_wedding_item_content_tv);
            note_wedding_item_head_iv = itemView.findViewById(R.id.note_wedding_item_head_iv);
            note_wedding_item_name_tv = itemView.findViewById(R.id.note_wedding_item_name_tv);
            note_wedding_item_collect_iv = itemView.findViewById(R.id.note_wedding_item_collect_iv);
            note_wedding_item_collect_num_tv = itemView.findViewById(R.id.note_wedding_item_collect_num_tv);
        }
    }

    /**
     * Null until setOnItemClickListner is called. Both click handlers check for null before using
     * it.
     */
    private OnItemClickListner listner;

    public void setOnItemClickListner(OnItemClickListner listner){
        this.listner = listner;
    }

    public interface OnItemClickListner{
        /**
         * 点击事件
         */
        void onItemClick(int pos, WeddingNoteEntity entity);

        /**
         * 收藏点击事件
         */
        void onCollectClick(int pos, WeddingNoteEntity caseListEntity);
    }

    /**
     * Null until set. Long presses call nothing while it is null.
     */
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.onItemLongClickListener = itemLongClickListener;
    }

}
