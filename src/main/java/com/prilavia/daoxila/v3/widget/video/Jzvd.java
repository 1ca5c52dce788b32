package com.prilavia.daoxila.v3.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The app's video player base, on the JiaoZi player (cn.jzvd). The static calls act on whichever
 * player is playing.
 */
public class Jzvd extends JzvdStd {

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops and releases the playing video, if any.
     */
    public static void releaseAllVideos() {
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    /**
     * Leaves full screen or tiny window when a player is in one; true when the back press was
     * used up that way.
     */
    public static boolean backPress() {
        return cn.jzvd.Jzvd.backPress();
    }
}
