/*
 * Shows a full-screen, swipeable gallery of banner entries from the launching intent, where
 * entries whose type is "1" play as video. onCreate reads the entries and start index, builds one
 * shared ExoPlayer, wires the toolbar, then sets up the pager. On each page selection the listener
 * either attaches the player to that page's video view through loadVideo, or stops and rewinds it
 * for a non-video page. Buffering and end-of-playback events from the player drive the current
 * page's progress bar and rewind.
 */
package com.prilavia.daoxila.activity.detail

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.prilavia.daoxila.PrilaviaApplication
import com.prilavia.daoxila.R
import com.prilavia.daoxila.adapter.detail.GalleryAdapter
import com.prilavia.daoxila.adapter.detail.OnPageSelectedListener
import com.prilavia.daoxila.customview.ViewPagerFixed
import com.prilavia.daoxila.entity.detail.BannerEntity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class GalleryActivity : AppCompatActivity() {

    private var initialIndex: Int = 0
    private var progressBar: ProgressBar? = null

    /**
     * Maps each entry index to true when its type is "1"; both page selection and the
     * initial-video check read it to decide whether a page is video.
     */
    private lateinit var mediaFlags: SparseBooleanArray
    /**
     * A single player serves every video page; loadVideo moves it between page views, and
     * onDestroy releases it.
     */
    private lateinit var player: SimpleExoPlayer
    /**
     * The page view that last received the player, cleared before another page takes the player
     * over.
     */
    private var playerView: SimpleExoPlayerView? = null
    /**
     * Set only when the starting page is a video and reset after that first load, so just that
     * video starts playing on its own while later ones load paused.
     */
    var isInitialVideo: Boolean = false
    private lateinit var data: List<BannerEntity>

    companion object {

        const val INDEX = "index"
        const val DATA = "data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Order matters: the pager and its listener read data and mediaFlags, and the player must
        // exist before any page selection stops or prepares it.
        initData()
        initPlayer()
        initToolBar()
        initViewPager()
    }

    private fun initData() {

        data = intent.getParcelableArrayListExtra(DATA)
        initialIndex = intent.getIntExtra(INDEX, 0)
        mediaFlags = SparseBooleanArray()
        for (i in data.indices) {
            val entity = data[i]
            if (entity.type == "1") {
                mediaFlags.put(i, true)
            } else {
                mediaFlags.put(i, false)
            }
        }
        // SparseBooleanArray.get returns false for an absent key, so a start index outside the
        // list is treated as not video.
        if (mediaFlags.get(initialIndex)) {
            // 初始化选中视频
            isInitialVideo = true
        }
    }

    private fun initPlayer() {

        player = ExoPlayerFactory.newSimpleInstance(
                    DefaultRenderersFactory(this),
                    DefaultTrackSelector(),
                    DefaultLoadControl())
        player.addListener(EventListener())
    }

    private fun initToolBar() {

        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun initViewPager() {

        val viewPager = findViewById<ViewPagerFixed>(R.id.view_pager)
        val adapter = GalleryAdapter(this, data).also { viewPager.adapter = it }
        val onPageSelectedListener = object : OnPageSelectedListener(){
            override fun onPageSelected(position: Int) {

                val tvIndicator = findViewById<TextView>(R.id.tv_indicator)
                // For example, position 2 in a list of 5 shows "3/5".
                tvIndicator.text = "${position + 1}/${data.size}"

                if (mediaFlags.get(position)) {
                    val viewPager = findViewById<ViewPagerFixed>(R.id.view_pager)
                    // Posting defers loadVideo until after layout, so the page view tagged with
                    // this position can be found.
                    viewPager.post {
                        if (isInitialVideo) {
                            loadVideo(position, true)
                            isInitialVideo = false
                        } else {
                            loadVideo(position, false)
                        }
                    }
                } else {
                    // Stopping and seeking to the start keeps the previous video from playing
                    // behind an image page; hiding the surface removes its last frame.
                    player.stop()
                    player.seekTo(0, 0)
                    playerView?.videoSurfaceView?.visibility = View.GONE
                }
            }
        }.also { viewPager.addOnPageChangeListener(it) }
        viewPager.currentItem = initialIndex
        // The pager does not report a selection when the current item is set to the item it
        // already shows, page 0, so that first selection is triggered by hand after layout.
        if (initialIndex == 0) {
            viewPager.post {
                onPageSelectedListener.onPageSelected(0)
            }
        }
    }

    fun loadVideo(position: Int, play: Boolean) {

        playerView?.setPlayer(null)
        // Finds the page by the tag equal to its position, which the adapter is expected to set on
        // each page view; the progress bar is looked up on the same page.
        playerView = findViewById<ViewPagerFixed>(R.id.view_pager).findViewWithTag<View>(position).findViewById(R.id.video_view)
        progressBar = findViewById<ViewPagerFixed>(R.id.view_pager).findViewWithTag<View>(position).findViewById(R.id.progress_bar)
        playerView?.videoSurfaceView?.visibility = View.VISIBLE
        // The player is detached and then attached again to this page's view.
        playerView?.setPlayer(null)
        playerView?.setPlayer(player)

        // Both reset flags set to true make each video start from its beginning with fresh state,
        // even when the same player held another video.
        player.prepare(buildMediaSource(data[position].videoUrl!!), true, true)
        player.playWhenReady = play
    }

    override fun onPause() {
        super.onPause()
        // Pausing when the activity leaves the foreground keeps the video from playing in the
        // background.
        player.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        player.apply { release() }
    }

    private fun buildMediaSource(uri: String): MediaSource {
        val bandwidthMeter = DefaultBandwidthMeter()

        // The URL is passed through the application's proxy getProxyUrl, so the player loads the
        // video from that proxy address.
        return ExtractorMediaSource(
                Uri.parse(PrilaviaApplication.getProxy(this).getProxyUrl(uri)),
                DefaultDataSourceFactory(this, Util.getUserAgent(this, packageName), bandwidthMeter),
                DefaultExtractorsFactory(),
                null, null)
    }

    private inner class EventListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            // The spinner is shown only while buffering and hidden in every other state.
            if (playbackState == Player.STATE_BUFFERING) {
                progressBar?.visibility = View.VISIBLE
            } else {
                progressBar?.visibility = View.INVISIBLE
            }

            // 视频播放结束，暂停播放并且跳转到第一帧从头开始
            if (playbackState == Player.STATE_ENDED) {
                // Pausing and then rewinding leaves the finished video on its first frame, ready
                // to be played again.
                player.playWhenReady = false
                player.seekTo(0L)
            }
        }

        /**
         * The remaining callbacks do nothing.
         */
        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}

        override fun onPlayerError(error: ExoPlaybackException?) {}

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onSeekProcessed() {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}

        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}
    }
}
