/*
 * Touch moves at the top of the list resize a header row that starts at zero height. Releasing it
 * past a threshold holds it open and calls onRefresh until refreshComplete. When scrolling stops
 * with the last row visible, the footer text changes and onLoadMore runs; loadMoreComplete,
 * noMoreLoading and reset then decide whether another load may start. The touch and scroll paths
 * share the isRefreshing, isLoadingData and isNoMore flags: a running refresh blocks load-more,
 * and starting a refresh clears isNoMore. The header and footer are single view instances owned by
 * the list and handed to the wrapper's holders.
 */
package com.prilavia.daoxila.x_recycler_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh (a header that grows while the list is pulled down at its
 * top) and load-more (a footer; reaching it calls onLoadMore). The adapter set on it is wrapped:
 * item view types -5 (refresh header), -4 (first header view) and -3 (footer) are the wrapper's.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The list calls each method once per trigger; the caller must end it with refreshComplete, or
     * with loadMoreComplete or noMoreLoading, because the flags stay set until then.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Called on any tap of the footer, whatever its text, loading state or load-more flags.
     */
    public interface OnLoadMoreFooterClickListener {
        void onLoadMoreFooterClick();
    }

    /**
     * These values, and every type at or below TYPE_MORE_HEADERS, belong to the wrapper; the
     * wrapped adapter's view types must avoid them, or its rows would get a header or footer view.
     */
    public static final int TYPE_REFRESH_HEADER = -5;
    public static final int TYPE_HEADER = -4;
    public static final int TYPE_FOOTER = -3;
    /**
     * Header views after the first get TYPE_MORE_HEADERS minus their index, so the second is -101
     * and the third -102.
     */
    private static final int TYPE_MORE_HEADERS = -100;
    /**
     * A finger move of deltaY pixels changes the header height by deltaY / 2, so the header grows
     * at half the finger's speed.
     */
    private static final float DRAG_RATE = 2.0f;

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshHeader;
    private final TextView footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private OnLoadMoreFooterClickListener onLoadMoreFooterClickListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when a pull is released past the threshold; while it is set, touches go straight to
     * RecyclerView and load-more cannot start.
     */
    private boolean isRefreshing;
    /**
     * Set when load-more starts, so later idle scroll states do not call onLoadMore again until a
     * complete, noMoreLoading or reset call clears it.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    private boolean footerCleared;
    /**
     * Last raw Y of the current touch; -1 means none, so the next move only records a position and
     * adds no height.
     */
    private float lastY = -1;
    /**
     * Header height needed to start a refresh, which is also the height it keeps while refreshing:
     * 60dp, for example 180 px at density 3.
     */
    private final int refreshThreshold;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        refreshThreshold = (int) (60 * density);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        // Zero height keeps row 0 in the list but out of sight until a pull grows it.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadMoreFooterClickListener != null) {
                    onLoadMoreFooterClickListener.onLoadMoreFooterClick();
                }
            }
        });
        // isNoMore is still false here, so the footer starts with the load-more prompt.
        setLoadMoreTextState();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnLoadMoreFooterClickListener(OnLoadMoreFooterClickListener listener) {
        this.onLoadMoreFooterClickListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // When off, onTouchEvent skips the pull handling; the refresh header row still counts in
        // the wrapper.
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Clears a load in progress so a later enable can trigger again; false also removes the
        // footer row through getFooterCount.
        if (!enabled) isLoadingData = false;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        // Header views without layout params get full width and their own height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        // Views added after setAdapter reach the list only through this full refresh.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** 1 while the load-more footer is part of the list, else 0. */
    public int getFooterCount() {
        // Read by both the wrapper's item count and the load-more check, so a cleared or disabled
        // footer both hides the row and stops onLoadMore.
        return loadingMoreEnabled && !footerCleared ? 1 : 0;
    }

    /** Takes the load-more footer out of the list (e.g. while it is empty). */
    public void clearFootViews() {
        footerCleared = true;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** Puts the load-more footer back after clearFootViews(). */
    public void rebackFootViews() {
        footerCleared = false;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void refreshComplete() {
        isRefreshing = false;
        // Collapses the header; its text stays until the next pull sets it.
        setRefreshHeaderHeight(0);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // Keeps the no-more text if noMoreLoading ran while the load was in progress.
        if (!isNoMore) footerView.setText("上拉加载更多");
    }

    /** Shows the footer's idle text again, e.g. after a failed load-more. */
    public void setLoadMoreTextState() {
        footerView.setText(isNoMore ? "没有更多了" : "上拉加载更多");
    }

    /** No more pages: load-more stops until reset(). */
    public void noMoreLoading() {
        noMoreLoading(true);
    }

    public void noMoreLoading(boolean noMore) {
        // Also clears the loading flag, so this call can end a load-more in place of
        // loadMoreComplete; passing false lets loading start again.
        isLoadingData = false;
        isNoMore = noMore;
        setLoadMoreTextState();
    }

    /** Back to the first-page state: not refreshing, not loading, more pages may come. */
    public void reset() {
        isNoMore = false;
        isLoadingData = false;
        // Also collapses the refresh header.
        refreshComplete();
        setLoadMoreTextState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter passes through unwrapped; otherwise each call builds a new wrapper, which
        // registers an observer on the given adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks only when scrolling has stopped, with a listener set, a footer row present, no
        // load or refresh running and more pages expected.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || getFooterCount() == 0
                || isLoadingData || isNoMore || isRefreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest counts; for
            // example, spans at [10, 12] give 12.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int p : lastPositions) lastVisible = Math.max(lastVisible, p);
        } else {
            // Other layout managers never trigger load-more.
            return;
        }
        // Fires when the last row, the footer, is visible and the list holds at least one inner
        // row. With no header views and 10 inner rows the count is 12, so lastVisible 11 triggers;
        // with 0 inner rows the count is 2, which is not above 2.
        if (lastVisible >= wrapAdapter.getItemCount() - 1 && wrapAdapter.getItemCount() > wrapAdapter.headerCount() + 1) {
            // Set before the callback, so a listener that calls loadMoreComplete at once leaves
            // the flag cleared.
            isLoadingData = true;
            footerView.setText("正在加载...");
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With refresh off, no listener or a refresh running, touches are plain RecyclerView
        // scrolling.
        if (!pullRefreshEnabled || loadingListener == null || isRefreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded position only sets one, giving a delta of 0.
                if (lastY == -1) lastY = e.getRawY();
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling down at the top grows the header; once it is open, upward moves shrink
                // it, clamped at zero. For example, height 100 and a 30 px upward move give 100 +
                // (-30) / 2 = 85.
                if (isOnTop() && (deltaY > 0 || refreshHeader.getHeight() > 0)) {
                    setRefreshHeaderHeight(Math.max(0, (int) (refreshHeader.getLayoutParams().height + deltaY / DRAG_RATE)));
                    refreshHeader.setText(refreshHeader.getLayoutParams().height >= refreshThreshold ? "松开刷新" : "下拉刷新");
                    // While the header is open, the move skips super.onTouchEvent, so the list
                    // does not scroll under the pull.
                    if (refreshHeader.getLayoutParams().height > 0) return false;
                }
                break;
            default:
                // Up, cancel and every other action end the gesture and clear the position.
                lastY = -1;
                // Past the threshold the header snaps to exactly the threshold height and stays
                // there until refreshComplete; below it, the header collapses.
                if (isOnTop() && refreshHeader.getLayoutParams().height >= refreshThreshold) {
                    isRefreshing = true;
                    // A refresh starts from the first page, so the no-more state is cleared and
                    // the footer shows the load-more prompt again.
                    isNoMore = false;
                    setRefreshHeaderHeight(refreshThreshold);
                    refreshHeader.setText("正在刷新...");
                    setLoadMoreTextState();
                    loadingListener.onRefresh();
                } else {
                    setRefreshHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // Also true while the header has height, so a pull already under way continues.
        return !canScrollVertically(-1) || refreshHeader.getLayoutParams().height > 0;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // Setting the changed params back makes the view lay itself out again at the new height.
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    /** Wraps the caller's adapter with the refresh header, the header views and the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Forwards the inner adapter's changes, shifted by headerCount; with one header view,
            // an insert at inner position 0 is notified at list position 2.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not translated; they trigger a full refresh.
                    notifyDataSetChanged();
                }
            });
        }

        /** The refresh header is always row 0 (zero height while refresh is off), then the header views. */
        int headerCount() {
            return 1 + headerViews.size();
        }

        @Override
        public int getItemCount() {
            // For example, two header views, five inner items and the footer on give 3 + 5 + 1 =
            // 9.
            return headerCount() + adapter.getItemCount() + getFooterCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With two header views, positions 0, 1 and 2 get -5, -4 and -101, position 3 is inner
            // item 0, and positions past the inner items get -3.
            if (position < 1) return TYPE_REFRESH_HEADER;
            if (position < headerCount()) {
                int index = position - 1;
                return index == 0 ? TYPE_HEADER : TYPE_MORE_HEADERS - index;
            }
            int inner = position - headerCount();
            if (inner < adapter.getItemCount()) return adapter.getItemViewType(inner);
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerCount();
            // Header and footer rows have no stable id.
            if (inner >= 0 && inner < adapter.getItemCount()) return adapter.getItemId(inner);
            return NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each header or footer is a single view instance, and a view can have only one
            // parent, so detach takes it off any old parent before it goes into a new holder.
            if (viewType == TYPE_REFRESH_HEADER) return new SimpleHolder(detach(refreshHeader));
            if (viewType == TYPE_FOOTER) return new SimpleHolder(detach(footerView));
            if (viewType == TYPE_HEADER) return new SimpleHolder(detach(headerViews.get(0)));
            // Maps -101 back to index 1 (-100 - (-101) = 1), accepted only while headerViews has
            // that index.
            if (viewType <= TYPE_MORE_HEADERS && TYPE_MORE_HEADERS - viewType < headerViews.size()) {
                return new SimpleHolder(detach(headerViews.get(TYPE_MORE_HEADERS - viewType)));
            }
            // Any other type belongs to the inner adapter.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - headerCount();
            // Header and footer rows are not bound; their texts are set directly on the views.
            if (inner >= 0 && inner < adapter.getItemCount()) adapter.onBindViewHolder(holder, inner);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int inner = position - headerCount();
            // Same range check as above, with payloads passed on.
            if (inner >= 0 && inner < adapter.getItemCount()) adapter.onBindViewHolder(holder, inner, payloads);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager already set when the adapter attaches gets this lookup.
            // Header and footer rows take the full span count; inner rows keep the previous
            // lookup's span at their inner position, or 1 without one.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int inner = position - headerCount();
                        if (inner < 0 || inner >= adapter.getItemCount()) return grid.getSpanCount();
                        return old == null ? 1 : old.getSpanSize(inner);
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // In staggered grids, header and footer holders span all columns; inner holders go to
            // the inner adapter.
            if (holder instanceof SimpleHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only inner holders go back to the inner adapter; SimpleHolders are never recycled.
            if (!(holder instanceof SimpleHolder)) adapter.onViewRecycled(holder);
        }
    }

    /**
     * Does nothing for a view without a parent.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
            // Keeps the pool from handing a header or footer holder to another position.
            setIsRecyclable(false);
        }
    }
}
