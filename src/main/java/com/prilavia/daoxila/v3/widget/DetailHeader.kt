/*
 * Fills a custom detail header whose layout is inflated once and added as a full-width child; each
 * setter looks up its target view inside that layout on every call. setBannerList drives a paged
 * cover gallery and keeps a "current/total" counter in step with it. Cover clicks are forwarded to
 * a listener stored by setOnItemClickListener. The other setters fill the title, the price text
 * and the payment and promise icons, or switch the header to a compact no-claim form that hides
 * the title, price and counter areas.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.prilavia.daoxila.R
import com.prilavia.daoxila.adapter.detail.CoverAdapter
import com.prilavia.daoxila.adapter.detail.OnPageSelectedListener
import com.prilavia.daoxila.entity.detail.BannerEntity
import com.prilavia.daoxila.entity.detail.PromiseEntity
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.utils.extensions.loadUrl

class DetailHeader @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with a null parent, so the root's own layout params are dropped; init adds it with
     * match-parent width and wrap-content height instead.
     */
    private val mView: View = View.inflate(context, R.layout.layout_detail_header, null)
    /**
     * The banner click callback reads this field at click time, so it may be set before or after
     * setBannerList.
     */
    private var listener: CoverAdapter.OnItemClickListener? = null

    init {
        addView(mView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setBannerList(bannerList: List<BannerEntity>, isHslf: Boolean) {
        // An empty list leaves the pager and counter as they were.
        if (bannerList.isEmpty()) {
            return
        }
        // The counter is 1-based. With 5 banners it starts at "1/5", and when page index 2 is
        // selected it shows "3/5".
        mView.findViewById<TextView>(R.id.tv_pic_count).text = String.format("%s/%s", 1, bannerList.size)
        val adapter = CoverAdapter(context, bannerList, isHslf)
        mView.findViewById<ViewPager>(R.id.vp_cover).adapter = adapter
        // Each call adds one more page-change listener to the same pager; earlier ones are not
        // removed.
        mView.findViewById<ViewPager>(R.id.vp_cover).addOnPageChangeListener(object : OnPageSelectedListener() {
            override fun onPageSelected(position: Int) {
                mView.findViewById<TextView>(R.id.tv_pic_count).text = String.format("%s/%s", position + 1, bannerList.size)
            }
        })
        adapter.setOnItemClickListener(object : CoverAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                listener?.onItemClick(position)
            }
        })
    }

    fun setOnItemClickListener(listener: CoverAdapter.OnItemClickListener) {
        this.listener = listener
    }

    fun setImgContainerRatio(ratio: Float) {
        mView.findViewById<RatioRelativeLayout>(R.id.layout_img_container).setRatio(ratio)
    }

    fun setTitle(title: String) {
        mView.findViewById<TextView>(R.id.tv_title).text = title
    }

    fun getPriceView(): TextView? {
        return mView.findViewById(R.id.tv_price)
    }


    /**
     * Only the exact text "0" counts as zero. For example, min "100" and max "200" with isBanquet
     * give "¥100-200/桌". Min "100" with max "0" gives just "¥100". An empty or "0" min hides the
     * price and also the price/promise row.
     */
    fun setPrice(minPrice: String?, maxPrice: String?, isBanquet: Boolean) {
        if (TextUtils.isEmpty(minPrice) || TextUtils.isEmpty(maxPrice)
                || TextUtils.equals(minPrice, "0") || TextUtils.equals(maxPrice, "0")
        ) {
            // No valid price range: show only the minimum price if it is set
            if (!TextUtils.isEmpty(minPrice) && !TextUtils.equals(minPrice, "0")) {
                mView.findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.tv_price).text =
                    String.format(if (isBanquet) "¥%s/桌" else "¥%s", minPrice)
            } else {
                mView.findViewById<TextView>(R.id.tv_price).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.ll_price_promise).visibility = View.GONE
            }
        } else {
            mView.findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.tv_price).text =
                String.format(if (isBanquet) "¥%s-%s/桌" else "¥%s-%s", minPrice, maxPrice)
        }
    }

    /**
     * Title must be non-empty, because its first character becomes the logo text.
     */
    fun setNoClaim(title: String, desc: String?) {
        // Shrinks the image container to ratio 0.36 and hides the picture counter, since the
        // compact header no longer needs it.
        setImgContainerRatio(0.36f)
        mView.findViewById<TextView>(R.id.tv_pic_count).visibility = View.GONE
        mView.findViewById<RelativeLayout>(R.id.no_claim_layout).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tv_title_no_claim).text = title
        mView.findViewById<TextView>(R.id.tv_desc).text = if (TextUtils.isEmpty(desc))
            context.getString(R.string.seller_list_default_text)
        else desc
        mView.findViewById<TextView>(R.id.no_claim_logo).text = title[0].toString()
        mView.findViewById<ConstraintLayout>(R.id.ll_title_area).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.ll_price_promise).visibility = View.GONE
        mView.findViewById<View>(R.id.item_margin_view).visibility = View.GONE
    }

    fun setPayIcon(payCert: Int, payIcon: String?) {
        // The icon is loaded only when payCert is 1 and a URL is given; otherwise the icon view is
        // hidden.
        if (payCert == 1 && !payIcon.isNullOrEmpty()) {
            mView.findViewById<ImageView>(R.id.pay_icon).loadUrl(payIcon)
        } else {
            mView.findViewById<ImageView>(R.id.pay_icon).visibility = View.GONE
        }
    }

    fun setVideoAndVR(hasVideo: String?, hasVR: String?) {

    }

    fun setPromiseIcons(payCert: Int, promiseList: List<PromiseEntity>?) {
        // Icons are 20dp squares with a 5dp left margin on every icon except the first, so the gap
        // falls only between icons.
        val margin = context.dp2px(5f)
        val size = context.dp2px(20f)
        if (payCert == 1 && !promiseList.isNullOrEmpty()) {
            promiseList.forEachIndexed { index, promiseEntity ->
                val imageView = ImageView(context)
                val params = LinearLayout.LayoutParams(size, size)
                if (index != 0) {
                    params.leftMargin = margin
                }
                // Icons are appended to the container without clearing it, so calling this again
                // adds a second set.
                mView.findViewById<LinearLayout>(R.id.promise_icons).addView(imageView, params)
                imageView.loadUrl(promiseEntity.img)
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.promise_icons).visibility = View.GONE
        }
    }

}
