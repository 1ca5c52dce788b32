package com.prilavia.daoxila.v3.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

/**
 * Player shown inside a banner page. Its cover is a DefaultImageView (placeholder until the cover
 * loads), it plays its video again from the start when it ends unless isCyclePlay is off, and a tap
 * on the start button that would start the video is handed to the play callback when one is set.
 */
public class JzvdInBanner extends Jzvd {

    /**
     * The cover; the same view as the base player's thumb.
     */
    public DefaultImageView thumbImageView;
    /**
     * The bar holding the time, seek bar and full-screen button.
     */
    public ViewGroup layoutBottom;
    protected boolean isCyclePlay = true;
    private OnPlayCallbackListener onPlayCallbackListener;

    public JzvdInBanner(Context context) {
        super(context);
    }

    public JzvdInBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Puts a DefaultImageView in the thumb's place, with its id, size and click handling.
        ImageView thumb = ((cn.jzvd.JzvdStd) this).thumbImageView;
        ViewGroup parent = (ViewGroup) thumb.getParent();
        int index = parent.indexOfChild(thumb);
        DefaultImageView cover = new DefaultImageView(context);
        cover.setId(thumb.getId());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.removeViewAt(index);
        parent.addView(cover, index, thumb.getLayoutParams());
        cover.setOnClickListener(this);
        ((cn.jzvd.JzvdStd) this).thumbImageView = cover;
        thumbImageView = cover;
        layoutBottom = findViewById(R.id.layout_bottom);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton && onPlayCallbackListener != null
                && (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_AUTO_COMPLETE)) {
            onPlayCallbackListener.onPlay();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (isCyclePlay) {
            startVideo();
        }
    }

    public void setOnPlayCallbackListener(OnPlayCallbackListener listener) {
        onPlayCallbackListener = listener;
    }

    public interface OnPlayCallbackListener {
        void onPlay();
    }
}
