package com.prilavia.daoxila.customview.banner;

/**
 * Told which page of a Banner was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
