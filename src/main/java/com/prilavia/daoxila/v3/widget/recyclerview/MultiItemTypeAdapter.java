/*
 * Routes each row through a list of delegates. getItemViewType picks the index of the first
 * delegate that accepts the item. onCreateViewHolder inflates that delegate's layout and wires the
 * click listeners, and onBindViewHolder hands the item to the same delegate's convert. Delegate
 * order decides which delegate wins when several accept an item.
 */
package com.prilavia.daoxila.v3.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.v3.widget.recyclerview.base.ItemViewDelegate;
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose items are bound by delegates. The view type of an item is the index of the first
 * delegate (in the order added) whose isForViewType accepts it. Clicks report the holder's adapter
 * position, which counts the rows that an outer wrapping adapter puts ahead of these items.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    /**
     * The caller's list is kept as given, so changes to it appear only after a notify call.
     */
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        delegates.add(itemViewDelegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item no delegate accepts fails here rather than being shown with the wrong layout.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a delegate index, so it picks the layout directly.
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegates.get(viewType).getItemViewLayoutId());
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding reuses the holder's view type instead of asking every delegate again.
        convert(holder, mDatas.get(position));
    }

    public void convert(ViewHolder holder, T t) {
        // During a pending adapter update the adapter position is NO_POSITION, so the layout
        // position is used instead.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        // This resolves to the same delegate that chose the layout in onCreateViewHolder.
        delegates.get(holder.getItemViewType()).convert(holder, t, position);
    }

    protected void setListener(final ViewHolder viewHolder) {
        // Listeners are attached once per holder and read the position at click time, so a
        // recycled holder reports its current row.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is -1 when the row is clicked while being removed.
                    mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click counts as handled only when a listener exists and returns true.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list behaves as an empty one, so getItemViewType and onBindViewHolder are never
        // reached for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Listener with empty defaults, so callers override only what they need.
     */
    public static class OnMultiItemClickImp implements OnItemClickListener {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
