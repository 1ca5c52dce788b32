/*
 * Shows a swiping banner of image and video pages, with a page counter in the bottom-right corner.
 * setBannerList builds one page view per BannerEntity in advance and stores them in viewList. It
 * then installs BannerAdapter, which hands out those same views, and a page listener that updates
 * the counter and forwards events to an optional OnBannerChangeListener. Each page is a
 * FrameLayout holding a shadow layer under a padded content layer, and setImageShadow later finds
 * the shadow layer by its id to replace the drawable. startFirstVideo and the per-page setters
 * walk viewList, so they only reach pages once setBannerList has filled it.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.CropRoundRadiusTransformation
import com.prilavia.daoxila.entity.detail.BannerEntity
import com.prilavia.daoxila.shadowview.ShadowDrawable
import com.prilavia.daoxila.shadowview.ShadowProperty
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.impl.OnItemClickListener
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.video.JZUtils
import com.prilavia.daoxila.v3.widget.video.Jzvd
import com.prilavia.daoxila.v3.widget.video.JzvdInBanner

class VideoBanner : RatioRelativeLayout {
    /**
     * Holds one prebuilt page per banner entry, in list order. generateItemViews clears and
     * refills it, and the adapter and the setters read it.
     */
    private var viewList = ArrayList<View>()
    private val mViewPager: ViewPager
    private val countView: TextView
    private var bannerChangeListener: OnBannerChangeListener? = null
    private var listener: OnItemClickListener? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setRatio(0.75f)
        clipToPadding = false
        // A null context throws a NullPointerException here, before any view is created.
        mViewPager = ViewPager(context!!)
        mViewPager.clipToPadding = false
        mViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        // The pager is added before the counter, so the counter is drawn on top of the pages.
        addView(mViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        countView = TextView(context)
        countView.setPadding(dp2px(context, 11f), dp2px(context, 3f), dp2px(context, 11f), dp2px(context, 3f))
        countView.setTextColor(Color.WHITE)
        countView.textSize = 12f
        // This text stays when an empty list is set, because the counter is only rewritten for a
        // non-empty list or when a page is selected.
        countView.text = "0张"
        countView.setBackgroundResource(R.drawable.detail_pic_num_v3)
        val countViewParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        countViewParam.addRule(ALIGN_PARENT_BOTTOM)
        countViewParam.addRule(ALIGN_PARENT_RIGHT)
        countViewParam.rightMargin = dp2px(context, 25f)
        countViewParam.bottomMargin = dp2px(context, 30f)
        addView(countView, countViewParam)
    }

    fun setBannerList(bannerList: List<BannerEntity>?, isHslf: Boolean) {
        // A null list leaves the previous pages, adapter and counter unchanged.
        if (bannerList == null) return
        generateItemViews(bannerList, isHslf)
        if (bannerList.isNotEmpty())
            countView.text = String.format("%s/%s", 1, bannerList.size)
        // A new adapter is set on every call, and its count comes from viewList, which
        // generateItemViews has just rebuilt.
        mViewPager.adapter = BannerAdapter()
        // Clearing first keeps repeated calls from stacking listeners, so each page event is
        // forwarded once.
        mViewPager.clearOnPageChangeListeners()
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                bannerChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                bannerChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                Jzvd.releaseAllVideos()
                // The counter is 1-based, so position 2 in a list of 5 shows 3/5.
                // Jzvd.releaseAllVideos is called before this, and the outside listener is told
                // afterwards.
                countView.text = String.format("%s/%s", position + 1, bannerList.size)
                bannerChangeListener?.onPageSelected(position)
            }

        })
    }

    private fun generateItemViews(bannerList: List<BannerEntity>, isHslf: Boolean) {
        // Corner radius in pixels, shared by every thumbnail and cover built in this pass.
        val dp15F = dp2px(context, 15F)
        viewList.clear()
        bannerList.forEachIndexed { i, bean ->
            val itemView = FrameLayout(context)
            itemView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val shadowView = RatioRelativeLayout(context)
            shadowView.id = R.id.seller_banner_shadow_view_id
            shadowView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val contentView = FrameLayout(context)
            contentView.setPadding(dp2px(context, 15f), 0, dp2px(context, 15f), 0)
            contentView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val itemChildView: View?
            if ("1" == bannerList[i].type) {

                itemChildView = LayoutInflater.from(context).inflate(R.layout.item_banner_video, contentView, false)!!
                val jzvdInBanner = itemChildView.findViewById<JzvdInBanner>(R.id.jzvdInBanner)
                val progressBar: ProgressBar = jzvdInBanner.bottomProgressBar
                // The cast requires the progress bar's parent to be a RelativeLayout. The 10dp
                // side margins are assigned back through layoutParams so the change takes effect.
                val layoutParams = jzvdInBanner.bottomProgressBar.layoutParams as RelativeLayout.LayoutParams
                layoutParams.leftMargin = dp2px(context, 10f)
                layoutParams.rightMargin = dp2px(context, 10f)
                progressBar.layoutParams = layoutParams
                // With isHslf, the image is loaded with a CropRoundRadiusTransformation using
                // CropType.TOP instead of the plain round load; both use the 15dp radius.
                if (!isHslf)
                    jzvdInBanner.thumbImageView.loadRoundImageView(bannerList[i].picUrl, dp15F)
                else
                    jzvdInBanner.thumbImageView.loadRoundImageView(bannerList[i].picUrl, dp15F, CropRoundRadiusTransformation(context, dp15F, CropRoundRadiusTransformation.CropType.TOP))
                jzvdInBanner.setUp(bannerList[i].videoUrl, "", 0)
            } else {
                itemChildView = LayoutInflater.from(context).inflate(R.layout.item_banner_image, contentView, false)!!
                val ivVr = itemChildView.findViewById<ImageView>(R.id.iv_vr)
                ivVr.visibility = if ("2" == bannerList[i].type) View.VISIBLE else View.GONE
                if (!isHslf)
                    (itemChildView.findViewById(R.id.iv_cover) as DefaultImageView).loadRoundImageView(bannerList[i].picUrl, dp15F)
                else
                    (itemChildView.findViewById(R.id.iv_cover) as DefaultImageView).loadRoundImageView(bannerList[i].picUrl, dp15F, CropRoundRadiusTransformation(context, dp15F, CropRoundRadiusTransformation.CropType.TOP))
                // Only image pages report clicks, passing the entry's index. The listener field is
                // read at click time, so setOnItemClickListener may be called after setBannerList.
                itemChildView.setOnClickListener {
                    listener?.onItemClick(i)
                }
            }
            contentView.addView(itemChildView)
            // The shadow layer is added first so the content layer draws over it.
            itemView.addView(shadowView)
            itemView.addView(contentView)
            // Every page starts with the default shadow; setImageShadow can replace it later
            // through the shadow view's id.
            V3Utils.setShadow(shadowView, getShadowDrawable())
            viewList.add(itemView)
        }

    }

    fun startFirstVideo() {
        // Autoplay runs only on Wi-Fi and only for the first page.
        if (viewList.size > 0 && JZUtils.isWifiConnected(context)) {
            val contentView = viewList[0].findViewById<JzvdInBanner>(R.id.jzvdInBanner)
            // This is null when the first page is an image page, because only the video layout
            // contains jzvdInBanner.
            if (contentView != null) {
                contentView.startVideo()
            }
        }
    }

    private fun getShadowDrawable(): ShadowDrawable {
        val shadowSize = 10f
        // The bottom padding is 30dp times 0.75; for example, 90px at 3x density gives 67px. This
        // equals what setImageShadow computes when both ratios are 0.75.
        val color = Color.parseColor("#12323849")
        return ShadowDrawable(40F, 0F, shadowSize, color)
                .setShadowSide(ShadowProperty.LEFT or ShadowProperty.RIGHT or ShadowProperty.BOTTOM)
                .setShadowPadding(dp2px(context, 15F), 0, dp2px(context, 15F), (dp2px(context, 30F) * 0.75).toInt())
                .setShadowRadius(dp2px(context, 15F), dp2px(context, 15F))
    }

    /**
     * 设置图片的宽高比
     * */
    fun setImageRatio(ratio: Float) {
        viewList.forEach { view ->
            val contentView = view.findViewById<RatioRelativeLayout>(R.id.seller_banner_content_view_id)
            contentView.setRatio(ratio)
        }
    }

    /**
     * 设置阴影宽度
     * parentRatio：父布局宽高比例
     * childRatio：子布局宽高比例
     * */
    fun setImageShadow(parentRatio: Float, childRatio: Float) {
        // Adds the screen width times the ratio difference to 30dp scaled by childRatio. For
        // example, with width 1080, parentRatio 0.8, childRatio 0.75 and 30dp = 90px: 54 + 67.5 =
        // 121.5, which is truncated to 121.
        var shadowBottomPadding = CommonUtils.getScreenWidth(context) * (parentRatio - childRatio) + dp2px(context, 30F) * childRatio
        viewList.forEach { view ->
            val shadowView = view.findViewById<View>(R.id.seller_banner_shadow_view_id)
            V3Utils.setShadow(shadowView, getShadowDrawable()
                    .setShadowPadding(dp2px(context, 15F), 0, dp2px(context, 15F), shadowBottomPadding.toInt()))
        }

    }

    fun setNoClaimText(title: String?) {
        // Hides the counter for the whole banner, not just the current page.
        countView.visibility = View.GONE
        viewList.forEach { view ->
            val contentView = TextView(context)
            contentView.text = title
            contentView.setTextColor(Color.WHITE)
            contentView.textSize = 24f
            contentView.setShadowLayer(14f, 0f, 2f, Color.parseColor("#7f000000"))
            contentView.gravity = Gravity.CENTER
            view.findViewById<RatioRelativeLayout>(R.id.seller_banner_content_view_id)
                    .addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Replaces any earlier listener. The pager listener reads this field on every event, so it can
     * be set before or after setBannerList.
     */
    fun setOnBannerChangeListener(listener: OnBannerChangeListener) {
        this.bannerChangeListener = listener
    }

    private inner class BannerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return viewList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page is looked up by its position tag, so a view added earlier is reused
            // instead of being added to the container a second time.
            var view = container.findViewWithTag<View>(position)
            if (view == null) {
                view = viewList[position]
                view.tag = position
                container.addView(viewList[position])
            }
            // Makes a page visible again after destroyItem hid it.
            view.visibility = View.VISIBLE
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            // The view is only hidden, not removed from the container, so instantiateItem can find
            // it again by its tag.
            view.visibility = View.INVISIBLE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Pages are their own keys, so identity comparison with the object returned by
            // instantiateItem is enough.
            return view === obj
        }
    }

    /**
     * Has the same three callbacks as ViewPager.OnPageChangeListener. VideoBanner forwards each
     * one unchanged, doing its own counter and video work only in onPageSelected.
     */
    interface OnBannerChangeListener {
        fun onPageScrollStateChanged(state: Int)
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageSelected(position: Int)
    }
}
