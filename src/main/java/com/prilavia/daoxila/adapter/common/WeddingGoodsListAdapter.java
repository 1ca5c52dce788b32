/*
 * Feeds a RecyclerView with wedding goods entries filled by GoodsListViewHolder. Before each bind
 * the adapter pushes its category-label flag, top-title flag, stored cid and from_page value into
 * the holder. It then calls setViewData with the entity, the isShowHSLF flag, the list size and
 * the position. None of the setters notify, so they take effect on the next bind. Taps go to the
 * nested OnItemClickListener and long presses to the shared OnItemLongClickListener, both with the
 * row position.
 */
package com.prilavia.daoxila.adapter.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.viewholder.GoodsListViewHolder;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 项目包名:com.prilavia.daoxila.adapter.common
 */
public class WeddingGoodsListAdapter extends RecyclerView.Adapter<GoodsListViewHolder> {
    private Context   mContext;
    private boolean isShowTopTitleView = false;

    private OnItemLongClickListener onItemLongClickListener;
    private OnItemClickListener listener;
    private List<WeddingGoodsEntity> mData;
    private boolean isShowHSLF;
    private ArrayList<String> mCids;
    /**
     * Passed unchanged to each holder. It is 0 until setFromPage is called.
     */
    private int from_page;
    private boolean isShowCname;
    private String mCid;

    public WeddingGoodsListAdapter(Context context, List<WeddingGoodsEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        isShowTopTitleView = showTopTitleView;
    }

    public void setFromPage(int from_page) {
        this.from_page = from_page;
    }
    /**
     * Ignores null or empty input, so a blank value never replaces a cid already stored. mCid
     * stays null until a non-empty value arrives.
     */
    public void setCid( String cid) {
        if(!TextUtils.isEmpty(cid)){
            this.mCid=cid;
        }
    }

    /**
     * Removes from the list shared with the caller, then rebinds all rows so captured positions
     * and the size given to setViewData stay current.
     */
    public void removeItem(int position){
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Works as a setter. The flag reaches the holder as an argument to setViewData, not through a
     * holder setter.
     */
    public void isShowHSLF(boolean showHSLF) {
        isShowHSLF = showHSLF;
    }

    public List<WeddingGoodsEntity> getData(){
        return mData;
    }

    public void setShowCname(boolean showCname) {
        isShowCname = showCname;
    }

    @Override
    public GoodsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_wedding_goods_list_layout, parent, false);

        return new GoodsListViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(GoodsListViewHolder mHolder, final int position) {

        WeddingGoodsEntity mGoodsEntity = mData.get(position);

        mHolder.setCategotylabel(isShowCname);
        mHolder.setShowTopTitleView(isShowTopTitleView);
        // The holder receives mCid even while it is still null.
        mHolder.setCid(mCid);
        mHolder.setFromPage(from_page);
        mHolder.setViewData(mContext, mGoodsEntity, isShowHSLF, mData.size(), position);

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });

        mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                }
                // Returning false reports the long press as not handled.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.onItemLongClickListener = itemLongClickListener;
    }

    /**
     * Declared inside this adapter, separately from the listener type the case and seller adapters
     * import, so callers must implement this nested type to receive taps.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
