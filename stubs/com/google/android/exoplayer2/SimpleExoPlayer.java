/*
 * One MediaPlayer is rebuilt on each prepare, and prepared gates start, pause and seek; listeners
 * hear only states 2, 3 and 4, never idle or errors.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (the 2.x versions with this API are not served):
 * prepares the source's URI on an android.media.MediaPlayer and starts it once prepared while
 * playWhenReady is set. Listeners hear buffering, ready and ended; video goes to the surface of the
 * attached player view.
 */
public class SimpleExoPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private boolean prepared;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    private void notifyState(int state) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * resetPosition and resetState are ignored.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        prepare(mediaSource);
    }

    public void prepare(MediaSource mediaSource) {
        stop();
        mediaPlayer = new MediaPlayer();
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(Player.STATE_ENDED);
            }
        });
        notifyState(Player.STATE_BUFFERING);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyState(Player.STATE_READY);
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // Seeks made before preparation are dropped, unlike ExoPlayer, which keeps them.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void release() {
        stop();
    }
}
