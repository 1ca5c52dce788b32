/*
 * Shows guide entries in a RecyclerView with one row layout per publish type. getItemViewType
 * turns each entry's publishType into a view type, and onCreateViewHolder asks
 * GuideSeedCreatorFactory for the creator of that view type to build the holder. onBindViewHolder
 * copies the adapter's display flags onto the holder before handing it the entry and both
 * listeners through performBind. The nested ItemDecoration draws a thin divider under each row
 * except the last.
 */
package com.prilavia.daoxila.adapter.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.listener.OnItemLongClickListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GuideListAdapter extends RecyclerView.Adapter<GuideBaseViewHolder> {

    /**
     * Null until setData is called; getItemCount and getData treat null as empty, while removeItem
     * needs a list to be set.
     */
    private List<GuideEntity> data;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Display settings copied onto every holder in onBindViewHolder, so a change takes effect for
     * rows bound after it.
     */
    private Boolean tagClickable = true;
    private Boolean showAuthorInfo = true;
    private Boolean showTopTitleView = false;
    private int itemPaddingTopBottom = 0;

    /**
     * View type codes run from 3808 to 3813, e.g. 1000 * 3 + 810 = 3810 for small-picture rows.
     */
    public static final int VIEW_TYPE_PIC_0 = 1000 * 3 + 808;
    public static final int VIEW_TYPE_PIC_BIG = 1000 * 3 + 809;
    public static final int VIEW_TYPE_PIC_SMALL = 1000 * 3 + 810;
    public static final int VIEW_TYPE_PIC_3 = 1000 * 3 + 811;
    public static final int VIEW_TYPE_VIDEO = 1000 * 3 + 812;
    public static final int VIEW_TYPE_ADS = 1000 * 3 + 813;

    /**
     * 按 publishType 索引, 顺序不能更改.
     */
    public static final int[] types = {VIEW_TYPE_PIC_0, VIEW_TYPE_PIC_BIG, VIEW_TYPE_PIC_SMALL,
            VIEW_TYPE_PIC_3, VIEW_TYPE_VIDEO};

    private Context context;

    public GuideListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 删除某个
     */
    public void removeItem(int position) {
        // Removes by index and rebinds everything, so every visible row gets its new position and
        // isLastRecord value.
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setData(List<GuideEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 返回数据
     */
    public List<GuideEntity> getData() {
        // The empty list returned here is not stored, so adding to it does not reach the adapter.
        if (data == null) {
            return new ArrayList<>();
        }
        return data;
    }

    @Override
    @NonNull
    public GuideBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return GuideSeedCreatorFactory.getInstance().getCreatorByType(viewType).getViewHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideBaseViewHolder holder, int position) {
        // Every flag is set again before each bind because holders are recycled and would
        // otherwise keep another row's settings; the follow button is always forced on.
        holder.setTagClickable(tagClickable);
        holder.setShowFollowButton(true);
        holder.setShowAuthorInfo(showAuthorInfo);
        holder.setShowTopTitleView(showTopTitleView);
        holder.setItemPaddingTopBottom(itemPaddingTopBottom);
        // isLastRecord is true only for the final entry, e.g. position 9 of a 10-entry list.
        holder.performBind(data.get(position), position, position == data.size() - 1, onItemClickListener, onItemLongClickListener);
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // publishType is an index into types, so it must be 0 to 4: publishType 2 gives types[2],
        // which is 3810. VIEW_TYPE_ADS is not in the array and so never comes from this method.
        return types[data.get(position).publishType];
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
    	this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setTagClickable(boolean tagClickable) {
        this.tagClickable = tagClickable;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        this.showTopTitleView = showTopTitleView;
    }

    public void setItemPaddingTopBottom(int itemPaddingTopBottom) {
        this.itemPaddingTopBottom = itemPaddingTopBottom;
    }

    /**
     * Takes a Boolean, but the value is unboxed when copied onto a holder, so it must not be null.
     */
    public void setShowAuthorInfo(Boolean showAuthorInfo) {
        this.showAuthorInfo = showAuthorInfo;
    }

    /**
     * Passed to every holder through performBind; each callback gets the context, the entry and
     * its position.
     */
    public interface OnItemClickListener {
        void onAuthorInfoClick(Context context, GuideEntity guideEntity, int position);

        void onFollowClick(Context context, GuideEntity guideEntity, int position);

        void onUnFollowClick(Context context, GuideEntity guideEntity, int position);

        void onMoreMenu(Context context, GuideEntity guideEntity, int position);

        void onDownMenu(Context context, GuideEntity guideEntity, int position);

        void onItemClick(Context context, GuideEntity guideEntity, int position);

        void onTagClick(Context context, GuideEntity guideEntity, int position);

        void onCollectionArticle(Context context, GuideEntity guideEntity, int position);
    }

    /**
     * 底部分割线
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {

        private Paint mPaint = new Paint();
        private int mDividerHeight;

        /**
         * The divider height is 1dp converted to pixels for this context's density.
         */
        public ItemDecoration(Context context) {
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.parseColor("#F6F7F8"));
            mDividerHeight = CommonUtils.dp2px(context, 1);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(childView);

                int viewType;
                if (parent instanceof XRecyclerView) {
                    viewType = parent.getAdapter().getItemViewType(pos);
                    // 头部、刷新头部、底部以及最后一条数据不画分割线
                    if ((viewType == -5) || (viewType == -4) || (viewType == -3) || (pos == parent.getAdapter().getItemCount() - ((XRecyclerView) parent).getFooterCount() - 1)) {
                        continue;
                    }
                } else {
                    // Here the adapter position is compared with the adapter's item count.
                    if (pos == parent.getAdapter().getItemCount() - 1) {
                        continue;
                    }
                }
                // The strip spans the last mDividerHeight pixels of the child's height and is
                // inset on each side by both the parent's and the child's padding.
                float top = childView.getBottom() - mDividerHeight;
                float left = parent.getPaddingLeft() + childView.getPaddingLeft();
                float bottom = childView.getBottom();
                float right = parent.getWidth() - parent.getPaddingRight() - childView.getPaddingRight();
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Leaves the default zero offsets, so rows are not pushed apart and the divider is
            // painted over each row's own bottom edge.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
