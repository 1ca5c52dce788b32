/*
 * Supplies the ViewPager pages for a list of BannerEntity items, one page per entry. Entries of
 * type "1" get the video layout with nothing bound to it. Every other entry gets an image page:
 * Glide loads picUrl into a PhotoView, and a progress bar stays up until the load succeeds or
 * fails. Type "2" entries also show a tag icon once the image is ready, and open vrUrl through
 * WebViewUtils when the photo is tapped. The page view itself is the key object ViewPager tracks,
 * which is what isViewFromObject and destroyItem rely on.
 */
package com.prilavia.daoxila.adapter.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter

import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.detail.BannerEntity
import com.prilavia.daoxila.photoview.PhotoView
import com.prilavia.daoxila.photoview.PhotoViewAttacher
import com.prilavia.daoxila.utils.WebViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GalleryAdapter(private val context: Context, private val data: List<BannerEntity>) : PagerAdapter() {

    override fun getCount() = data.size

    /**
     * Identity comparison works because instantiateItem returns the inflated page view itself as
     * the key.
     */
    override fun isViewFromObject(view: View, o: Any) = view === o

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Undoes the addView in instantiateItem; the cast holds because every key this adapter
        // returns is a View.
        container.removeView(`object` as View)
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        // For this layout only the position tag is set below; no data is bound.
        if ("1" == data[position].type) {//视频类型
            view = LayoutInflater.from(context).inflate(R.layout.item_gallery_video, container, false)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, container, false)
            val photoView = view.findViewById<PhotoView>(R.id.image)
            val iv_tag_vr = view.findViewById<ImageView>(R.id.iv_tag_vr)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_load)
            Glide.with(context).load(data[position].picUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            progressBar.visibility = View.GONE
                            // Returning false lets Glide go on with its default failure handling
                            // for the target.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // The tag appears only after a successful load, so a failed load
                            // leaves it hidden.
                            if ("2" == data[position].type) {//vr进入
                                iv_tag_vr.visibility = View.VISIBLE
                            }
                            progressBar.visibility = View.GONE
                            // Returning false lets Glide put the drawable into photoView itself.
                            return false
                        }

                    }).into(photoView)
            // The tap listener is registered whatever the outcome of the image load.
            if ("2" == data[position].type) {//vr进入
                photoView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                    override fun onPhotoTap(view: View, x: Float, y: Float) {
                        //浏览vr全景图
                        WebViewUtils.goCommonView(context, data[position].vrUrl)
                    }
                })
            }
        }
        // Stores the page position on the view; the adapter itself never reads it back.
        view.tag = position
        // Under the PagerAdapter contract, adding the page to the container is the adapter's job.
        container.addView(view)
        return view
    }

}
