/*
 * Gives PtrFrameLayout a centred text header by overriding its three UI hooks. While pulling, the
 * text switches between the pull and release prompts and adds the age of the last refresh. Begin
 * and complete show fixed texts. Refresh times are kept in a static map shared by every instance
 * for the life of the process.
 */
package com.prilavia.daoxila.customview.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * PtrFrameLayout with a text header: "下拉刷新", "释放刷新", "正在刷新...", "刷新完成", and the time of
 * the last refresh of the object it is tied to (setLastUpdateTimeRelateObject).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * Keyed by class name, so all objects of one class share a single last-refresh time.
     */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();
    private final TextView header;
    private String lastUpdateKey;
    /**
     * Mirrors the base class's threshold, which is private there, so the prompt flips at the same
     * offset that starts a refresh.
     */
    private float ratio = 1.2f;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // 20 dp of padding above and below, converted to pixels.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad);
        header.setText("下拉刷新");
        setHeaderView(header);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
    }

    @Override
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratio = ratio;
        super.setRatioOfHeaderHeightToRefresh(ratio);
    }

    @Override
    protected void onUIPositionChange(float offset, int headerHeight, boolean refreshing) {
        // While refreshing or when fully closed, the text from the other hooks is left as it is.
        if (refreshing || offset == 0) return;
        // Example: a 100 px header with ratio 1.2 shows the release prompt from 120 px of offset.
        String text = offset >= headerHeight * ratio ? "释放刷新" : "下拉刷新";
        Long last = lastUpdateKey == null ? null : LAST_UPDATE.get(lastUpdateKey);
        if (last != null) {
            // Whole minutes, rounded down: 150000 ms gives 2; anything under 60000 ms shows 刚刚.
            long minutes = (System.currentTimeMillis() - last) / 60000;
            text += minutes < 1 ? "\n上次更新: 刚刚" : "\n上次更新: " + minutes + "分钟前";
        }
        header.setText(text);
    }

    @Override
    protected void onUIRefreshBegin() {
        header.setText("正在刷新...");
    }

    @Override
    protected void onUIRefreshComplete() {
        header.setText("刷新完成");
        if (lastUpdateKey != null) {
            // Recorded only after setLastUpdateTimeRelateObject; without a key no time is ever
            // shown.
            LAST_UPDATE.put(lastUpdateKey, System.currentTimeMillis());
        }
    }
}
