/*
 * Feeds a RecyclerView with wedding case entries, each filled by CaseListViewHolder. On every bind
 * the display flags held by the adapter (top title, category label, other view) are copied into
 * the holder before setViewData runs, and setViewData also gets the list size and the row's
 * position. The flag setters do not notify, so a change shows only on rows bound afterwards. Taps
 * and long presses on a row are forwarded with its position to optional listeners.
 */
package com.prilavia.daoxila.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.viewholder.CaseListViewHolder;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.listener.OnItemClickListener;
import com.prilavia.daoxila.listener.OnItemLongClickListener;

import java.util.List;

/*
 * 项目包名:com.prilavia.daoxila.adapter.common
 */
public class WeddingCaseListAdapter extends RecyclerView.Adapter<CaseListViewHolder> {
    private Context   mContext;
    private boolean isShowTopTitleView = false;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private List<WeddingCaseEntity> mData;
    /**
     * Defaults to true, while the other two flags start false, so the other view is shown unless a
     * caller turns it off.
     */
    private boolean isShowOtherView = true;
    private boolean isShowCname;

    public WeddingCaseListAdapter(Context mContext,List<WeddingCaseEntity> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        isShowTopTitleView = showTopTitleView;
    }

    /**
     * Removes from the same list object the constructor received and getData returns.
     * notifyDataSetChanged rebinds every row, which keeps the positions captured by the click
     * listeners and the size passed to setViewData in step with the shorter list.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Edits made through it appear only after a notify call.
     */
    public List<WeddingCaseEntity> getData(){
        return mData;
    }

    public void setShowCname(boolean showCname) {
        isShowCname = showCname;
    }

    public void setShowOtherView(boolean showOtherView) {
        isShowOtherView = showOtherView;
    }

    @Override
    public CaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_wedding_case_list_layout, parent, false);

        return new CaseListViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(CaseListViewHolder mHolder, final int position) {

        WeddingCaseEntity mCaseEntity = mData.get(position);

        // All flags are pushed before setViewData, so they are already in place when the holder
        // fills the row, whatever row that holder showed before.
        mHolder.setCategotylabel(isShowCname);
        mHolder.setShowTopTitleView(isShowTopTitleView);
        mHolder.setShowOtherView(isShowOtherView);
        mHolder.setViewData(mContext, mCaseEntity, mData.size(), position);

        // The listener field is read at tap time, so a listener set after binding still works. The
        // position is the one captured when the row was bound.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });

        mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                }
                // Returning false reports the long press as not handled by this view.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.onItemLongClickListener = itemLongClickListener;
    }

}
