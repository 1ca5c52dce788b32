/*
 * A single TextView acting as the SmartRefreshLayout load-more footer. The layout reports state
 * changes through onStateChanged and the text follows them, while setNoMoreData switches to a
 * fixed no-data message that state changes cannot overwrite. The texts are held in fields, so
 * setNoDataText can change the message even while it is showing.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.prilavia.daoxila.utils.CommonUtils;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Load-more footer of the SmartRefreshLayout lists: one line of text telling the pull, the
 * loading, or that no more data comes (setNoDataText).
 */
public class SmartRefreshFooter extends AppCompatTextView implements RefreshFooter {

    private String pullText = "上拉加载更多";
    private String releaseText = "释放立即加载";
    private String loadingText = "正在加载…";
    private String noDataText = "没有更多数据了";
    /**
     * While true, only the no-data text shows and onStateChanged leaves the text alone.
     */
    private boolean noMoreData = false;

    public SmartRefreshFooter(Context context) {
        this(context, null);
    }

    public SmartRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(Color.parseColor("#666666"));
        // Converted from dp so the footer keeps the same size across screen densities.
        int padding = CommonUtils.dp2px(context, 15);
        setPadding(0, padding, 0, padding);
        setText(pullText);
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
        // Shown at once only in no-more-data mode; otherwise it is kept for the next
        // setNoMoreData(true).
        if (noMoreData) {
            setText(noDataText);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Turning the mode off brings back the pull prompt, whatever state the layout is in.
        setText(noMoreData ? noDataText : pullText);
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case ReleaseToLoad:
                setText(releaseText);
                break;
            case Loading:
                setText(loadingText);
                break;
            // Any other state, including idle and the end of a load, brings back the pull prompt.
            default:
                setText(pullText);
                break;
        }
    }
}
