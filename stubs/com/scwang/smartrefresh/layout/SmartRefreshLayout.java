// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// Maven Central does not serve (only 2.x, under other package names). It wraps one content view:
// pulling it down at its top past the header height refreshes, pulling it up at its bottom (or a
// RecyclerView scrolling to its end) loads more, until setNoMoreData(true).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final TextView headerView;
    private View footerView;
    private RefreshFooter refreshFooter;
    private View contentView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean noMoreData;
    private float dragRate = 0.5f;
    private float offset;
    private final int touchSlop;
    private float downY;
    private float lastY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        // The header is a fixed TextView, and this stub has no setRefreshHeader, unlike
        // SmartRefreshLayout, where the header is a RefreshHeader view that can be replaced.
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setText("下拉刷新");
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footer.setText("上拉加载更多");
        setFooterView(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) contentView = child;
        }
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    private void setFooterView(View view) {
        if (footerView != null) removeView(footerView);
        footerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        refreshFooter = footer;
        setFooterView(footer.getView());
        footer.setNoMoreData(noMoreData);
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /** Starts a refresh from code, as if the user had pulled. */
    public boolean autoRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** Whether load-more has been ended with setNoMoreData(true). */
    public boolean isLoadmoreFinished() {
        return noMoreData;
    }

    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
            moveTo(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
            moveTo(0);
        }
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        } else {
            ((TextView) footerView).setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        }
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (newState == RefreshState.Refreshing) headerView.setText("正在刷新...");
        else if (newState == RefreshState.ReleaseToRefresh) headerView.setText("释放立即刷新");
        else headerView.setText("下拉刷新");
        if (refreshFooter != null && old != newState) {
            refreshFooter.onStateChanged(this, old, newState);
        } else if (refreshFooter == null && !noMoreData) {
            ((TextView) footerView).setText(newState == RefreshState.Loading ? "正在加载..." : "上拉加载更多");
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveTo(headerView.getMeasuredHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (noMoreData || loadMoreListener == null || state != RefreshState.None) return;
        setState(RefreshState.Loading);
        moveTo(-footerView.getMeasuredHeight());
        loadMoreListener.onLoadMore(this);
    }

    /**
     * Header, footer and content jump straight to the new offset, unlike SmartRefreshLayout, which
     * animates them, for example when sliding back to rest after finishRefresh or finishLoadMore.
     */
    private void moveTo(float value) {
        offset = value;
        headerView.setTranslationY(value);
        footerView.setTranslationY(value);
        if (contentView != null) contentView.setTranslationY(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        headerView.measure(exactWidth, unspecified);
        footerView.measure(exactWidth, unspecified);
        if (contentView != null) {
            LayoutParams lp = contentView.getLayoutParams();
            contentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = contentView.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        headerView.layout(0, -headerView.getMeasuredHeight(), r - l, 0);
        if (contentView != null) {
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        footerView.layout(0, h, r - l, h + footerView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null || state == RefreshState.Refreshing || state == RefreshState.Loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean pullDown = dy > touchSlop && !contentView.canScrollVertically(-1) && refreshListener != null;
                boolean pullUp = dy < -touchSlop && !contentView.canScrollVertically(1) && loadMoreListener != null && !noMoreData;
                if (pullDown || pullUp) {
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null || state == RefreshState.Refreshing || state == RefreshState.Loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                moveTo(offset + (y - lastY) * dragRate);
                lastY = y;
                if (offset > 0) {
                    setState(offset >= headerView.getMeasuredHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (offset < 0) {
                    setState(-offset >= footerView.getMeasuredHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.None);
                    startLoadMore();
                } else {
                    setState(RefreshState.None);
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
