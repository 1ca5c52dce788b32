/*
 * Lets the user trim a bundled video clip to a 5 to 60 second range and export it with a tail
 * watermark. onCreate sets up the thumbnail strip and starts a background thread that copies the
 * asset video if needed and reads its info into shared companion state. That thread posts back
 * through VideoMainHandler, and loadVideoSuccess then builds the TXVideoEditer, the RangeSeekBar
 * and the thumbnails. The seek bar's thumb values and the strip's horizontal scroll offset are
 * combined into leftProgress/rightProgress in milliseconds, which drive preview playback and, on
 * the start button, setCutFromTime and generateVideo.
 */
package com.prilavia.daoxila.v3.grassarticle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.customview.CommonToast
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.FileUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil
import com.prilavia.daoxila.v3.album.service.MediaScanner
import com.prilavia.daoxila.v3.dialog.ProgressDialog
import com.prilavia.daoxila.v3.grassarticle.adapter.TrimVideoAdapter
import com.prilavia.daoxila.v3.utils.Log
import com.prilavia.daoxila.v3.widget.RangeSeekBar
import com.prilavia.daoxila.v3.widget.VideoThumbSpacingItemDecoration
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class CutVideoActivity : PrilaviaBaseActivity() {
    internal val TAG = "CutVideoActivity"

    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Source video location; LoadVideoRunnable copies the VIDEO_NAME asset here when the file is
     * missing.
     */
    private val mVideoPath: String = VIDEO_PRE_PATH + File.separator + VIDEO_NAME
    private val MIN_CUT_DURATION = (5 * 1000).toLong()

    private val MAX_CUT_DURATION = (60 * 1000).toLong()

    /**
     * Used both as the thumbnail count for a clip of up to MAX_CUT_DURATION and as the divisor for
     * one thumbnail's width (mMaxWidth / 10).
     */
    private val MAX_COUNT_RANGE = 10  //seekBar的区域内一共有多少张图片

    private var STATE_NORMAL = 0
    private val STATE_PLAYING = 1
    private val STATE_PAUSE = 2
    /**
     * Set by startVideo/resumeVideo to PLAYING and by pauseVideo/stopVideo to PAUSE. The container
     * click and onPreviewProgress branch on it.
     */
    private var currentState = STATE_NORMAL
    /**
     * End of the selected range in absolute video milliseconds: the seek bar's max value plus
     * scrollPos.
     */
    private var rightProgress: Long = 0
    private var mLoadBackgroundThread: Thread? = null
    private var mVideoMainHandler: Handler? = null
    /**
     * Written by the scroll and seek bar listeners but never read in this class.
     */
    private var isSeeking = false
    private var mVideoEditer: TXVideoEditer? = null
    /**
     * Start of the selected range in absolute video milliseconds: the seek bar's min value plus
     * scrollPos.
     */
    private var leftProgress: Long = 0
    private var progressDialog: ProgressDialog? = null
    private var isGenerating = false
    private var mMaxWidth: Int = 0
    private var duration: Long = 0
    private var lastScrollX: Int = 0
    /**
     * Milliseconds of video hidden to the left of the strip by horizontal scrolling. It is added
     * to both seek bar values.
     */
    private var scrollPos: Long = 0
    private var averageMsPx: Float = 0.toFloat()//每px所占用的毫秒
    private var averagePxMs: Float = 0.toFloat()//每毫秒所占用的px
    private var mScaledTouchSlop: Int = 0
    private lateinit var seekBar: RangeSeekBar
    /**
     * True when the last onScrolled moved at least mScaledTouchSlop pixels. onScrollStateChanged
     * then pauses only on real scrolls.
     */
    private var isOverScaledTouchSlop: Boolean = false
    /**
     * Horizontal inset in pixels (15dp) applied to both sides of the seek bar and the thumbnail
     * spacing. The usable strip width is screen width minus twice this.
     */
    private var MARGIN: Int = 0

    private lateinit var videoEditAdapter: TrimVideoAdapter

    private val mOnRangeSeekBarChangeListener = object : RangeSeekBar.OnRangeSeekBarChangeListener {
        // minValue/maxValue are relative to the visible window, so scrollPos is added to turn them
        // into positions in the whole video. Down pauses, move previews the frame under the
        // dragged thumb, and up restarts looping playback over the new range. Both move and up
        // refresh the duration label, which uses integer division, so 12,999 ms shows as 12.
        override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar, minValue: Long, maxValue: Long, action: Int, isMin: Boolean, pressedThumb: RangeSeekBar.Thumb?) {
            Log.d(TAG, "-----minValue----->>>>>>$minValue")
            Log.d(TAG, "-----maxValue----->>>>>>$maxValue")
            leftProgress = minValue + scrollPos
            rightProgress = maxValue + scrollPos
            Log.d(TAG, "-----leftProgress----->>>>>>$leftProgress")
            Log.d(TAG, "-----rightProgress----->>>>>>$rightProgress")

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d(TAG, "-----ACTION_DOWN---->>>>>>")
                    isSeeking = false
                    pauseVideo()
                }
                MotionEvent.ACTION_UP -> {
                    Log.d(TAG, "-----ACTION_UP--leftProgress--->>>>>>$leftProgress")
                    isSeeking = false
                    startVideo(leftProgress, rightProgress)
                    val tvShootTip = this@CutVideoActivity.findViewById<TextView>(R.id.video_shoot_tip)
                    tvShootTip.text = String.format("裁剪 %d s", (rightProgress - leftProgress) / 1000)
                }
                MotionEvent.ACTION_MOVE -> {
                    Log.d(TAG, "-----ACTION_MOVE---->>>>>>")
                    isSeeking = true
                    previewAtTime(if (pressedThumb == RangeSeekBar.Thumb.MIN) leftProgress else rightProgress)
                    val tvShootTip = this@CutVideoActivity.findViewById<TextView>(R.id.video_shoot_tip)
                    tvShootTip.text = String.format("裁剪 %d s", (rightProgress - leftProgress) / 1000)
                }
            }
        }
    }

    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Log.d(TAG, "-------newState:>>>>>$newState")
            // Idle means the fling or drag has ended, so playback restarts over the range shifted
            // by the new scrollPos.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSeeking = false
                startVideo(leftProgress, rightProgress)
            } else {
                isSeeking = true
                if (isOverScaledTouchSlop) {
                    pauseVideo()
                }
            }

        }

        // Converts the strip's pixel offset into scrollPos. For example, with MARGIN 45 px,
        // scrollX 255 and averageMsPx 57.14, scrollPos is 300 × 57.14 ≈ 17,142 ms. Moves smaller
        // than the touch slop are ignored and lastScrollX is not updated, so small moves
        // accumulate until they pass the slop.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            isSeeking = false
            val scrollX = getScrollXDistance()
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false
                return
            }
            isOverScaledTouchSlop = true
            Log.d(TAG, "-------scrollX:>>>>>$scrollX")
            // At the initial position getScrollXDistance reports -MARGIN because the first item
            // sits MARGIN pixels in. At that offset MARGIN + scrollX is zero anyway.
            if (scrollX == -MARGIN) {//初始状态,重置
                scrollPos = 0
            } else {
                pauseVideo()
                isSeeking = true
                scrollPos = (averageMsPx * (MARGIN + scrollX)).toLong()
                Log.d(TAG, "-------scrollPos:>>>>>$scrollPos")
                leftProgress = seekBar.selectedMinValue + scrollPos
                rightProgress = seekBar.selectedMaxValue + scrollPos
                Log.d(TAG, "-------leftProgress:>>>>>$leftProgress")
                previewAtTime(leftProgress)
            }
            lastScrollX = scrollX
        }
    }

    private val mThumbnailListener = object : TXVideoEditer.TXThumbnailListener {
        // The editor delivers thumbnails off the main thread, so each bitmap is posted to the main
        // looper before touching the adapter.
        override fun onThumbnail(index: Int, timeMs: Long, bitmap: Bitmap) {
            Log.i(TAG, "onThumbnail: index = $index,timeMs:$timeMs")
            mMainHandler.post({ videoEditAdapter.addItemVideoInfo(bitmap) })

        }
    }

    private val mPreviewListener = object : TXVideoEditer.TXVideoPreviewListenerEx {
        // Moves the position indicator only while playing. Its left margin is the inset, plus the
        // min thumb's pixel offset (normalizedMinValue × mMaxWidth), plus the elapsed time past
        // leftProgress converted with averagePxMs.
        override fun onPreviewProgress(time: Int) {
            var time = time
            time /= 1000
            if (currentState == STATE_PLAYING) {
                //控制居中指示器的位置
                val positionIcon = this@CutVideoActivity.findViewById<ImageView>(R.id.positionIcon)
                positionIcon.visibility = View.VISIBLE
                val curPos = MARGIN + seekBar.normalizedMinValue * mMaxWidth + ((time - leftProgress) * averagePxMs).toDouble()
                positionIcon.layoutParams = (positionIcon.layoutParams as FrameLayout.LayoutParams).apply { this.leftMargin = curPos.toInt() }
            }
        }

        // Restarting from leftProgress makes preview loop over the selected range.
        override fun onPreviewFinished() {
            Log.i(TAG, "mPreviewListener, onPreviewFinished")
            startVideo(leftProgress, rightProgress)
        }

        override fun onPreviewError(error: TXVideoEditConstants.TXPreviewError) {}
    }

    private val mVideoGenerateListener = object : TXVideoEditer.TXVideoGenerateListener {
        // retCode 0 is treated as success. The output is then registered with the media scanner
        // and the activity closes. Any other result, or null, re-enables the start button and
        // hides the progress dialog.
        override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
            isGenerating = false
            if (result != null && result.retCode == 0) {
                MediaScanner(this@CutVideoActivity).scan(mVideoOutputPath)
                CommonToast.showToast(this@CutVideoActivity, "生成成功,相册查看")
                finish()
            } else {
                progressDialog?.dismiss()
                findViewById<TextView>(R.id.video_cut_start).isEnabled = true
                findViewById<TextView>(R.id.video_cut_start).isClickable = true
                CommonToast.showToast(this@CutVideoActivity, "生成失败")
            }
        }

        // progress is a fraction and is shown as a whole percentage, e.g. 0.457 becomes "45".
        override fun onGenerateProgress(progress: Float) {
            if (progressDialog != null) {
                progressDialog?.setProgress((progress * 100).toInt().toString())
            }
        }
    }

    /**
     * Lazy, so the timestamped name is fixed at the first generation. Later generations in the
     * same activity instance write to the same path.
     */
    private val mVideoOutputPath: String by lazy { generateVideoPath() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cut_video)
        showLoading()
        MARGIN = dp2px(this, 15f)
        mMaxWidth = CommonUtils.getScreenWidth(this) - MARGIN * 2

        val configuration = ViewConfiguration.get(this)
        mScaledTouchSlop = configuration.scaledTouchSlop
        findViewById<RecyclerView>(R.id.video_thumb_listview).run {
            layoutManager = LinearLayoutManager(this@CutVideoActivity, LinearLayoutManager.HORIZONTAL, false)
            // Each thumbnail is one tenth of the usable width, matching thumbnailWidth in
            // initEditVideo.
            videoEditAdapter = TrimVideoAdapter(this@CutVideoActivity, mMaxWidth/10)
            adapter = videoEditAdapter
            addOnScrollListener(mOnScrollListener)
        }

        mVideoMainHandler = VideoMainHandler(this)
        // isCancel lives in the companion and is shared by all instances, so it must be cleared
        // here before a new load thread starts. onDestroy sets it again.
        isCancel.set(false)
        mLoadBackgroundThread = Thread(LoadVideoRunnable(this))
        mLoadBackgroundThread?.start()//开启线程读取视频的相关信息
        findViewById<TextView>(R.id.video_cut_cancel).setOnClickListener {
            finish()
        }
    }

    /**
     * Runs on the main thread after the loader stored mTXVideoInfo; reading that lateinit earlier
     * would throw. A nonzero setVideoPath result finishes the activity. Only the two listed codes
     * show a specific toast.
     */
    private fun loadVideoSuccess() {
        mVideoEditer = TXVideoEditer(this)
        val result = mVideoEditer?.setVideoPath(mVideoPath)

        mVideoEditer?.setTXVideoPreviewListener(mPreviewListener)
        if (result != 0) {
            if (result == -100003) {
                toast(this, "视频预处理失败,不支持的视频格式")
            } else if (result == -1004) {
                toast(this, "视频预处理失败,暂不支持非单双声道的视频格式")
            }
            finish()
            return
        }
        initPlayerLayout()
        duration = mTXVideoInfo.duration //获取精确到毫秒
        val durationSeconds = duration / 1000f
        // Rounds the duration to whole seconds, half up. For example, 12,345 ms becomes 12,000 and
        // 12,500 becomes 13,000. Later layout math uses this rounded value.
        duration = (BigDecimal(durationSeconds.toDouble()).setScale(0, BigDecimal.ROUND_HALF_UP).toInt() * 1000).toLong()
        Log.i(TAG, "视频总时长：$duration")
        initEditVideo()
        findViewById<FrameLayout>(R.id.video_player_container).setOnClickListener {
            if (currentState == STATE_PLAYING) {
                pauseVideo()
            } else if (currentState == STATE_PAUSE) {
                resumeVideo()
            }
        }
        findViewById<TextView>(R.id.video_cut_start).setOnClickListener {
            startGenerateVideo()
        }
        hideLoading()
        startVideo(leftProgress, rightProgress)
    }

    private fun initEditVideo() {
        // Picks the strip width in pixels and the thumbnail count. A clip of up to 60 s gets 10
        // thumbnails filling mMaxWidth. A longer clip scales both. For example, 120,000 ms gives
        // scale 2, 20 thumbnails and a width of (mMaxWidth / 10) × 20.
        val (indexRange, indexCount) = if (duration <= MAX_CUT_DURATION) {
            Pair(mMaxWidth, MAX_COUNT_RANGE)
        } else {
            val scale = duration * 1.0f / (MAX_CUT_DURATION * 1.0f)
            var count: Int = (scale * MAX_COUNT_RANGE).toInt()
            val width = mMaxWidth / MAX_COUNT_RANGE * count
            Pair(width, count)
        }

        findViewById<RecyclerView>(R.id.video_thumb_listview).addItemDecoration(VideoThumbSpacingItemDecoration(MARGIN, indexCount))
        // The seek bar always spans at most MAX_CUT_DURATION; the rest of a longer video is
        // reached by scrolling the strip.
        if (duration > MAX_CUT_DURATION) {
            seekBar = RangeSeekBar(this, 0L, MAX_CUT_DURATION)
            seekBar.selectedMinValue = 0L
            seekBar.selectedMaxValue = MAX_CUT_DURATION
        } else {
            seekBar = RangeSeekBar(this, 0L, duration)
            seekBar.selectedMinValue = 0L
            seekBar.selectedMaxValue = duration
        }

        seekBar.setPadding(MARGIN, 0, MARGIN, 0)
        seekBar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        seekBar.min_cut_time = MIN_CUT_DURATION
        seekBar.isNotifyWhileDragging = true
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener)

        val seekLayout = findViewById<LinearLayout>(R.id.seekBarLayout)
        seekLayout.addView(seekBar)

        Log.d(TAG, "-------thumbnailsCount--->>>>" + indexCount)
        // Milliseconds per strip pixel, used to turn scroll offset into time. For example, 120,000
        // ms over a 2,100 px strip gives about 57.14.
        averageMsPx = (duration * 1.0f / indexRange * 1.0f)
        Log.d(TAG, "-------rangeWidth--->>>>" + indexRange)
        Log.d(TAG, "-------localMedia.getDuration()--->>>>" + duration)
        Log.d(TAG, "-------averageMsPx--->>>>" + averageMsPx)

        val thumbnailWidth = mMaxWidth / MAX_COUNT_RANGE
        val thumbnailHeight = dp2px(this, 55f)
        mVideoEditer?.getThumbnail(indexCount, thumbnailWidth, thumbnailHeight, false, mThumbnailListener)
        leftProgress = 0
        rightProgress =
                if (duration > MAX_CUT_DURATION) MAX_CUT_DURATION else duration
        val tvShootTip = this.findViewById<TextView>(R.id.video_shoot_tip)
        tvShootTip.text = String.format("裁剪 %d s", rightProgress / 1000)

        // Pixels per millisecond of the initial window, used to place the position indicator. For
        // example, 1,050 px over 60,000 ms gives 0.0175. It is not recomputed when the range
        // changes.
        averagePxMs = (mMaxWidth * 1.0f / (rightProgress - leftProgress))
        Log.d(TAG, "------averagePxMs----:>>>>>$averagePxMs")
    }

    private fun loadVideoFail() {
        toast(this, "视频信息获取失败")
        finish()

    }

    /**
     * Total horizontal scroll of the strip in pixels. It assumes every item has the first visible
     * item's width. It throws if no child is laid out, because of the non-null assertion.
     */
    private fun getScrollXDistance(): Int {
        val layoutManager = findViewById<RecyclerView>(R.id.video_thumb_listview).layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleChildView = layoutManager.findViewByPosition(position)
        val itemWidth = firstVisibleChildView!!.width
        return position * itemWidth - firstVisibleChildView.left
    }


    //使用视频编辑接口，不需要使用播放接口
    private fun initPlayerLayout() {
        val mVideoPreview = TXVideoEditConstants.TXPreviewParam()
        mVideoPreview.videoView = findViewById<FrameLayout>(R.id.video_player_container)
        mVideoPreview.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE //可自行更改视频进行全屏显示
        mVideoEditer?.initWithPreview(mVideoPreview)
    }

    /**
     * Before loading finishes mVideoEditer is null, so only the state and icons change here.
     */
    override fun onResume() {
        super.onResume()
        startVideo(leftProgress, rightProgress)
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    /**
     * Order matters: isCancel stops the loader from posting, handler callbacks are cleared, and
     * listeners are detached before the editor is cancelled and released.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
        stopGenerate()
        mMainHandler.removeCallbacksAndMessages(null)
        isCancel.set(true)
        mVideoMainHandler?.removeCallbacksAndMessages(null)
        mVideoEditer?.setThumbnailListener(null)
        mVideoEditer?.setVideoProcessListener(null)
        mVideoEditer?.cancel()
        mVideoEditer?.release()
    }

    override fun setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.BLACK)
        StatusBarUtil.setDarkModeNoFullScreen(this)
    }

    /**
     * start and end are absolute milliseconds, and the editor plays only that span.
     */
    private fun startVideo(start: Long, end: Long) {
        currentState = STATE_PLAYING
        findViewById<ImageView>(R.id.positionIcon).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.video_player_button).visibility = View.INVISIBLE

        mVideoEditer?.startPlayFromTime(start, end)
    }

    private fun setCutFromTime(start: Long, end: Long) {
        mVideoEditer?.setCutFromTime(start, end)
    }

    private fun pauseVideo() {
        currentState = STATE_PAUSE
        findViewById<ImageView>(R.id.positionIcon).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.video_player_button).visibility = View.VISIBLE
        mVideoEditer?.pausePlay()

    }

    /**
     * Differs from pauseVideo only in calling stopPlay. It is used before generation so preview
     * playback is not running during export.
     */
    private fun stopVideo() {
        currentState = STATE_PAUSE
        findViewById<ImageView>(R.id.positionIcon).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.video_player_button).visibility = View.VISIBLE
        mVideoEditer?.stopPlay()
    }


    private fun resumeVideo() {
        currentState = STATE_PLAYING
        findViewById<ImageView>(R.id.video_player_button).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.positionIcon).visibility = View.VISIBLE
        mVideoEditer?.resumePlay()
    }

    private fun previewAtTime(timeMs: Long) {
        mVideoEditer?.previewAtTime(timeMs)
    }


    /**
     * Cancels any editor work, locks the start button until onGenerateComplete or stopGenerate
     * re-enables it, then sets the watermark and cut range before generating 720p output to
     * mVideoOutputPath.
     */
    private fun startGenerateVideo() {
        stopVideo()

        mVideoEditer?.cancel()
        findViewById<TextView>(R.id.video_cut_start).isEnabled = false
        findViewById<TextView>(R.id.video_cut_start).isClickable = false
        isGenerating = true
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.apply {
            show()
            setProgress("0")
        }
        addTailWaterMark()
        setCutFromTime(leftProgress, rightProgress)
        mVideoEditer?.setVideoGenerateListener(mVideoGenerateListener)
        mVideoEditer?.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, mVideoOutputPath)
    }

    fun generateVideoPath(): String {
        var absolutePath: String
        try {
            absolutePath = Environment.getExternalStorageDirectory().absolutePath
        } catch (e: Exception) {
            absolutePath = filesDir.absolutePath
        }

        val videoOutputDir = absolutePath + File.separator + "prilavia" + File.separator + "video"
        val outputFile = File(videoOutputDir)
        if (!outputFile.exists()) {
            outputFile.mkdirs()
        }
        val timeFormatStr = "yyyyMMdd_HHmmss"
        // Truncates the current time to whole seconds before formatting, so files created within
        // the same second share a name.
        val date = Date(((System.currentTimeMillis() / 1000).toString() + "000").toLong())
        val sdf = SimpleDateFormat(timeFormatStr)
        val time = sdf.format(date)
        val fileName = String.format("Video_%s.mp4", time)

        return outputFile.toString() + "/" + fileName
    }

    /**
     * Places the tail watermark in normalized coordinates with a width of a quarter of the video
     * width, centred both ways. For example, with a 1280×720 video and an image aspect of 2, the
     * watermark is 160 px tall, x = 960/2560 = 0.375 and y = (720 − 160)/1440 ≈ 0.389. The final
     * argument is passed to setTailWaterMark as given.
     */
    private fun addTailWaterMark() {
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.default_loading_img_src)

        val wh = bitmap.width.toFloat() / bitmap.height.toFloat()
        val mTailWaterMarkRect = TXVideoEditConstants.TXRect()
        mTailWaterMarkRect.width = 0.25f
        mTailWaterMarkRect.x = (mTXVideoInfo.width - mTailWaterMarkRect.width * mTXVideoInfo.width) / (mTXVideoInfo.width * 2.0f)
        mTailWaterMarkRect.y = (mTXVideoInfo.height - mTailWaterMarkRect.width * mTXVideoInfo.width / wh) / (2.0f * mTXVideoInfo.height)

        mVideoEditer?.setTailWaterMark(bitmap, mTailWaterMarkRect, 3)
    }

    /**
     * Shows the cancel toast only if generation was in progress. isGenerating is cleared only in
     * onGenerateComplete.
     */
    private fun stopGenerate() {
        progressDialog?.apply {
            setProgress("0")
            dismiss()
        }
        findViewById<TextView>(R.id.video_cut_start).isEnabled = true
        findViewById<TextView>(R.id.video_cut_start).isClickable = true
        if (isGenerating) Toast.makeText(this, "取消视频生成", Toast.LENGTH_SHORT).show()
        mVideoEditer?.cancel()
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the looper of the creating thread;
     * onCreate creates it on the main thread. The activity is held weakly, so a message arriving
     * after collection does nothing.
     */
    private class VideoMainHandler(activity: CutVideoActivity) : Handler() {

        private val mWeakActivity: WeakReference<CutVideoActivity> = WeakReference<CutVideoActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mWeakActivity.get()
            activity?.let {
                when (msg.what) {
                    LOAD_VIDEO_SUCCESS -> activity.loadVideoSuccess()
                    LOAD_VIDEO_ERROR -> activity.loadVideoFail()
                }
            }
        }

        companion object {

            const val LOAD_VIDEO_SUCCESS = 0
            const val LOAD_VIDEO_ERROR = -1
        }
    }

    private class LoadVideoRunnable(activity: CutVideoActivity) : Runnable {
        private val mWeakActivity: WeakReference<CutVideoActivity> = WeakReference<CutVideoActivity>(activity)
        /**
         * Runs on a plain background thread. isCancel is checked after the potentially slow file
         * read so a destroyed activity gets no message. The video info is stored in the companion
         * before LOAD_VIDEO_SUCCESS is posted, so the main thread sees it set.
         */
        override fun run() {
            mWeakActivity.get() ?: return
            val cutVideoActivity = mWeakActivity.get()
            cutVideoActivity?.let { activity ->
                if (!FileUtils.checkFileExits(activity.mVideoPath))
                    FileUtils.copyFileFromAssets(activity, VIDEO_NAME, VIDEO_PRE_PATH)//提前拷贝到目录下
                val txVideoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(activity.mVideoPath)//获取视频文件信息
                if (isCancel.get()) return
                if (txVideoInfo == null) {
                    activity.mVideoMainHandler?.sendEmptyMessage(VideoMainHandler.LOAD_VIDEO_ERROR)
                } else {
                    mTXVideoInfo = txVideoInfo
                    activity.mVideoMainHandler?.sendEmptyMessage(VideoMainHandler.LOAD_VIDEO_SUCCESS)
                }
            }
        }
    }

    companion object {
        /**
         * Shared across instances and written by the loader thread. It must be assigned before
         * loadVideoSuccess or addTailWaterMark reads it.
         */
        private lateinit var mTXVideoInfo: TXVideoEditConstants.TXVideoInfo
        private var isCancel = AtomicBoolean(false)

        private var VIDEO_NAME = "RBB.mp4"
        private val VIDEO_PRE_PATH = FileUtils.getSDPath()+ File.separator + "prilavia" + File.separator + "video"

    }
}
