/*
 * Stand-in for the click callback of the ymex banner library (cn.ymex.widget.banner), which no
 * registry serves. com.prilavia.daoxila.v3.widget.Banner calls it when a page is tapped.
 */
package cn.ymex.widget.banner.callback;

import android.view.View;

public interface OnClickBannerListener<V extends View, T> {
    void onClickBanner(V view, T data, int position);
}
