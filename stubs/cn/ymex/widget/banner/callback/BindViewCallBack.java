/*
 * Stand-in for the callback of the ymex banner library (cn.ymex.widget.banner), which no registry
 * serves. com.prilavia.daoxila.v3.widget.Banner calls it to fill each page view with its item.
 */
package cn.ymex.widget.banner.callback;

import android.view.View;

public interface BindViewCallBack<V extends View, T> {
    void bindView(V view, T data, int position);
}
