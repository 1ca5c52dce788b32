/*
 * Video player for wedding content that reuses the inherited banner player with different
 * controls. While idle it shows only the thin progress bar plus the current and total time. Once
 * the superclass applies control visibility, it switches to the full bottom bar. After playback
 * completes it shows the start button instead of the retry and replay views. The setters let
 * callers restyle the seek bar, play icon and bottom layout from resource ids.
 */
package com.prilavia.daoxila.v3.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prilavia.daoxila.R;

public class MyWeddingVideo extends JzvdInBanner {

    private Context context;

    private View clarity;

    public MyWeddingVideo(Context context) {
        super(context);
        // Both constructors clear the inherited isCyclePlay flag after super has run.
        isCyclePlay = false;
    }

    public MyWeddingVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        isCyclePlay = false;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        clarity = findViewById(R.id.clarity);

        bottomContainer.setVisibility(View.GONE);//隐藏底部进度条
        bottomProgressBar.setVisibility(View.VISIBLE);//显示简版进度条
        currentTimeTextView.setVisibility(VISIBLE);
        totalTimeTextView.setVisibility(VISIBLE);

        // The clarity and fullscreen buttons are hidden here, and nothing in this class shows them
        // again.
        clarity.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // Runs after the superclass so that its choice for the bottom views is overridden: the
        // full bar replaces the thin one whenever controls are laid out.
        bottomContainer.setVisibility(VISIBLE);//显示底部进度条
        bottomProgressBar.setVisibility(View.GONE);//隐藏简版进度条
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            mRetryLayout.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        // On auto-complete the start button gets the play image and the seek bar goes back to 0,
        // so the finished video looks ready to start again.
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            mRetryLayout.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.INVISIBLE);
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            progressBar.setProgress(0);
        }
    }


    public void setThumb(int resId) {
        progressBar.setThumb(getResources().getDrawable(resId));
    }

    public void setProgressDrawable(int resId) {
        progressBar.setProgressDrawable(getResources().getDrawable(resId));
    }

    public void setPlayIcon(int resId) {
        startButton.setBackgroundResource(resId);
    }

    public void setBottomLayoutBackground(int resId) {
        layoutBottom.setBackgroundDrawable(null);
        layoutBottom.setBackgroundDrawable(getResources().getDrawable(resId));
    }

}
