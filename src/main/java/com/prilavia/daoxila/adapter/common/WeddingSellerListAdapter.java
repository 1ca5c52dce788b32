/*
 * Feeds a RecyclerView with wedding seller entries filled by SellerListViewHolder. The adapter
 * holds six display flags and a top/bottom padding value. onBindViewHolder copies all of them into
 * the holder and only then calls setViewData with the entity, the list size and the position. The
 * setters do not notify, so changes appear on the next bind, while removeItem redraws all rows.
 * Taps and long presses on the whole row are forwarded with the position to optional listeners.
 */
package com.prilavia.daoxila.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.viewholder.SellerListViewHolder;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.listener.OnItemClickListener;
import com.prilavia.daoxila.listener.OnItemLongClickListener;

import java.util.List;

/*
 * 项目包名:com.prilavia.daoxila.adapter.common
 */
public class WeddingSellerListAdapter extends RecyclerView.Adapter<SellerListViewHolder> {

    private List<WeddingSellerEntity> mData;
    private Context context;
    private boolean isShowLabel = false;
    private boolean isShowAdverLabel = false;
    /**
     * Ranking title, divider line and marketing view default to shown. Category label, advertising
     * label and top title default to hidden.
     */
    private boolean isShowRankingTitle = true;
    private boolean isShowDividerLine = true;
    private boolean isShowMarketingView = true;
    private boolean isShowTopTitleView = false;

    /**
     * Handed to the holder on every bind. No unit conversion happens here, so the holder receives
     * exactly what setItemPaddingTopBottom was given.
     */
    private int itemPaddingTopBottom = 0;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Removes from the caller's list, then notifyDataSetChanged rebinds every row, so the
     * positions captured in listeners and the size passed to setViewData match the shorter list.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<WeddingSellerEntity> getData(){
        return mData;
    }

    public WeddingSellerListAdapter(Context context, List<WeddingSellerEntity> data) {
        this.context = context;
        this.mData = data;
    }

    public void setItemPaddingTopBottom(int itemPaddingTopBottom) {
        this.itemPaddingTopBottom = itemPaddingTopBottom;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        isShowTopTitleView = showTopTitleView;
    }

    public void setCategotylabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    public void setAdverlabel(boolean isShowAdverLabel) {
        this.isShowAdverLabel = isShowAdverLabel;
    }

    public void setRankingTitle(boolean isShowRankingTitle) {
        this.isShowRankingTitle = isShowRankingTitle;
    }

    public void setDividerLine(boolean isShowDividerLine) {
        this.isShowDividerLine = isShowDividerLine;
    }

    public void setShowMarketingView(boolean isShowMarketingView) {
        this.isShowMarketingView = isShowMarketingView;
    }

    @Override
    public SellerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the adapter's context and attachToRoot false, so the RecyclerView attaches
        // the row itself.
        return new SellerListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_wedding_seller_list_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(SellerListViewHolder mHolder, final int position) {
        WeddingSellerEntity mSellerEntity = mData.get(position);

        // Every setting is pushed on each bind, before setViewData, so the holder gets the
        // adapter's current values whatever row it showed before.
        mHolder.setAdverlabel(isShowAdverLabel);
        mHolder.setCategotylabel(isShowLabel);
        mHolder.setRankingTitle(isShowRankingTitle);
        mHolder.setDividerLine(isShowDividerLine);
        mHolder.setShowTopTitleView(isShowTopTitleView);
        mHolder.setShowMarketingView(isShowMarketingView);
        mHolder.setItemPaddingTopBottom(itemPaddingTopBottom);
        mHolder.setViewData(context, mSellerEntity, mData.size(), position);

        // The listener field is read at tap time, and the reported position is the one captured at
        // bind time.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });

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
        mHolder.itemView.setOnLongClickListener(mOnItemLongClickListener);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.onItemLongClickListener = itemLongClickListener;
    }
}
