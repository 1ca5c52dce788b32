/*
 * A FrameLayout that inflates one comment-card layout and refills it from a UserCommentBean on
 * each setUserCommentBean call: avatar, name, date, rating, tags, expandable text, images, an
 * optional goods or merchant block, the merchant reply and a badge. The flags set through the
 * setters are read only while binding, so they must be set before setUserCommentBean to take
 * effect. Tags and grid images go through two inner BaseAdapters that init wires to the
 * FlowTagLayout and FixedGridView once, and each bind replaces their contents. Tapping an image
 * opens PhotoGalleryActivity with the bean's current image list.
 */
package com.prilavia.daoxila.v3.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.PrilaviaRoundImageView
import com.prilavia.daoxila.customview.CropRoundRadiusTransformation
import com.prilavia.daoxila.customview.FixedGridView
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout
import com.prilavia.daoxila.customview.flow_tag_widget.OnInitSelectedPosition
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.widget.pick_album_component.PhotoGalleryActivity
import java.util.ArrayList

/**
 * The context parameter is nullable but is force-unwrapped here and in init, so a null context
 * throws at construction.
 */
class UserCommentView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context!!, attrs, defStyleAttr) {
    /**
     * Int.MAX_VALUE means the comment text is not collapsed unless setCommentTvMaxLines lowers it.
     */
    private var maxLines = Int.MAX_VALUE

    /**
     * The inflated card; every child is looked up by id from it on each bind rather than cached.
     */
    private val mView: View
    private var isShowMerchant = false //是否显示商家信息
    private var isShowGoods = false//当前评论是否显示购买的商品
    private var isShowExpandView = true
    private var isLimitImgs = false
    private val mTagAdapter: TagAdapter
    private val mImgsAdapter: ImagesAdapter
    @SuppressLint("SetTextI18n")
    @JvmOverloads
    fun setUserCommentBean(user: UserCommentBean?, collapsedStatus: SparseBooleanArray? = null, position: Int = 0) {
        // A null bean returns at once and leaves whatever the last bind displayed.
        if (user == null)
            return
        if (!TextUtils.isEmpty(user.user_avatar))
            CommonUtils.loadHeadImageView(context, user.user_avatar, mView.findViewById<PrilaviaRoundImageView>(R.id.user_header))
        else {
            // Clearing the Glide request and the drawable keeps a reused view from showing an
            // earlier avatar when this user has none.
            Glide.with(context).clear(mView.findViewById<View>(R.id.user_header))
            mView.findViewById<PrilaviaRoundImageView>(R.id.user_header).setImageDrawable(null)
        }
        mView.findViewById<TextView>(R.id.user_name).text = user.user_nickname
        mView.findViewById<TextView>(R.id.comment_date).text = user.comment_time
        try {
            // A score that does not parse as a number is only logged, so the rating bar keeps its
            // previous value.
            mView.findViewById<RatingBar>(R.id.comment_ratingbar).setStar(user.score.toFloat())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        if (!TextUtils.isEmpty(user.tag_name)) {
            mView.findViewById<FlowTagLayout>(R.id.comment_tags).visibility = View.VISIBLE
            // Tags come from one comma-separated string, e.g. "a,b" gives two tags; consecutive
            // commas yield empty tags.
            mTagAdapter.clearAndAddAll(listOf(*user.tag_name.split(",".toRegex()).toTypedArray()))
        } else {
            mView.findViewById<FlowTagLayout>(R.id.comment_tags).visibility = View.GONE
        }
        // The line limit is applied on every bind, before the new text is set.
        mView.findViewById<ExpandableTextView>(R.id.comment_tv).setMaxCollapsedLines(maxLines)
        if (collapsedStatus != null)
            // With a state array, the text view gets the shared SparseBooleanArray and this item's
            // position along with the contents.
            mView.findViewById<ExpandableTextView>(R.id.comment_tv).setText(user.contents, collapsedStatus, position)
        else
            mView.findViewById<ExpandableTextView>(R.id.comment_tv).setText(user.contents)
        if (isShowExpandView) {
            // The toggle label follows the text view's current collapsed flag: "全文" while
            // collapsed, "收起" while expanded.
            mView.findViewById<TextView>(R.id.comment_tv_all).text = if (mView.findViewById<ExpandableTextView>(R.id.comment_tv).collapsed) "全文" else "收起"
            // The toggle is shown only when the text view reports it needs collapsing;
            // onShowExpander below can show it later.
            mView.findViewById<TextView>(R.id.comment_tv_all).visibility = if (mView.findViewById<ExpandableTextView>(R.id.comment_tv).ifNeedCollapsed()) View.VISIBLE else View.GONE
            // Keeps the toggle label in step when the text view expands or collapses, and reveals
            // the toggle on request.
            mView.findViewById<ExpandableTextView>(R.id.comment_tv).setOnExpandStateChangeListener(object : ExpandableTextView.OnExpandStateChangeListener {
                override fun onExpandStateChanged(textView: TextView?, isExpanded: Boolean) {
                    if (isExpanded) mView.findViewById<TextView>(R.id.comment_tv_all).text = "收起" else {
                        mView.findViewById<TextView>(R.id.comment_tv_all).text = "全文"
                    }
                }

                override fun onShowExpander() {
                    mView.findViewById<TextView>(R.id.comment_tv_all).visibility = View.VISIBLE
                }
            }
            )
            // Tapping the label flips the text view's state, which then calls back into the
            // listener above to relabel.
            mView.findViewById<TextView>(R.id.comment_tv_all).setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    mView.findViewById<ExpandableTextView>(R.id.comment_tv).toggleCollapsedState()
                }
            })
        } else {
            mView.findViewById<TextView>(R.id.comment_tv_all).visibility = View.GONE
        }

        // Exactly one image uses the standalone image view; two or more use the grid, and none
        // hides both.
        if (!user.imgs.isEmpty()) {
            if (user.imgs.size == 1) {
                mView.findViewById<DefaultImageView>(R.id.comment_imgs_only_one).visibility = View.VISIBLE
                mView.findViewById<FixedGridView>(R.id.comment_imgs).visibility = View.GONE
                mView.findViewById<DefaultImageView>(R.id.comment_imgs_only_one).loadRoundImageView(user.imgs[0])
            } else {
                mView.findViewById<DefaultImageView>(R.id.comment_imgs_only_one).visibility = View.GONE

                mView.findViewById<FixedGridView>(R.id.comment_imgs).visibility = View.VISIBLE
                // Trimming assigns back to user.imgs, so the bean itself is shortened and the
                // gallery later receives the same list. E.g. 12 images give 3 with the limit on,
                // or 9 with it off.
                if (isLimitImgs && user.imgs.size > 3) user.imgs = user.imgs.subList(0, 3)
                if (user.imgs.size > 9) user.imgs = user.imgs.subList(0, 9)
                mImgsAdapter.clearAndAddAll(user.imgs)
            }

        } else {
            mView.findViewById<FixedGridView>(R.id.comment_imgs).visibility = View.GONE
            mView.findViewById<DefaultImageView>(R.id.comment_imgs_only_one).visibility = View.GONE
        }
        // Both blocks are hidden first so a reused view drops the previous comment's block; at
        // most one is then shown, goods taking priority over merchant.
        mView.findViewById<LinearLayout>(R.id.comment_goods_info).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.merchant_info).visibility = View.GONE
        // Radius used only for the category "9" goods picture below.
        val dimension = context.resources.getDimensionPixelSize(R.dimen.round_image_default_radius)
        if (isShowGoods && !TextUtils.isEmpty(user.gname)) {//当前评论是购买的商品

            mView.findViewById<LinearLayout>(R.id.comment_goods_info).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.merchant_info).visibility = View.GONE
            // Category id "9" loads the goods picture with the default radius and CropType.TOP;
            // any other category uses the plain rounded load.
            if (TextUtils.equals("9", user.categoryId)) {
                mView.findViewById<DefaultImageView>(R.id.comment_goods_pic)
                        .loadRoundImageView(user.goodsPic, dimension, CropRoundRadiusTransformation.CropType.TOP)
            } else {
                mView.findViewById<DefaultImageView>(R.id.comment_goods_pic)
                        .loadRoundImageView(user.goodsPic)
            }
            mView.findViewById<TextView>(R.id.comment_goods_name).text = user.gname
            mView.findViewById<TextView>(R.id.comment_goods_price).text = "¥" + user.price
            mView.findViewById<LinearLayout>(R.id.comment_goods_info).setOnClickListener {
                // Null sid or gid is passed to the router as an empty string.
                V3Router.startWeddingSeriesActivity(context, user.categoryId,
                        if (user.sid == null) "" else user.sid,
                        if (user.gid == null) "" else user.gid)
            }
        } else if (isShowMerchant && !TextUtils.isEmpty(user.title)) {//当前评论是商家
            mView.findViewById<LinearLayout>(R.id.merchant_info).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.comment_goods_info).visibility = View.GONE
            mView.findViewById<TextView>(R.id.merchant_name).text = user.title
            mView.findViewById<DefaultImageView>(R.id.merchant_pic).loadRoundImageView(user.pic)
            // The merchant link passes the category and sid, with an empty string for the last
            // argument.
            mView.findViewById<LinearLayout>(R.id.merchant_info).setOnClickListener { V3Router.startWeddingMerchantActivity(context, user.categoryId, if (user.sid == null) "" else user.sid, "") }

        }
        // The merchant reply is shown with a "商家评论：" prefix, and hidden when empty.
        if (!TextUtils.isEmpty(user.recontents)) {
            mView.findViewById<TextView>(R.id.merchant_recomment).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.merchant_recomment).text = "商家评论：" + user.recontents
        } else {
            mView.findViewById<TextView>(R.id.merchant_recomment).visibility = View.GONE
        }
        // The badge shows only when is_good is exactly "1".
        if (TextUtils.equals(user.is_good, "1")) {
            mView.findViewById<ImageView>(R.id.comment_good_icon).visibility = View.VISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.comment_good_icon).visibility = View.GONE
        }
        // The single image always opens the gallery at index 0.
        mView.findViewById<DefaultImageView>(R.id.comment_imgs_only_one).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                toGallery(0, user)
            }
        }
        )

        // The grid's item position is used directly as the gallery start index.
        mView.findViewById<FixedGridView>(R.id.comment_imgs).onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id -> toGallery(position, user) }
    }

    /**
     * Opens the photo gallery at the given index with a copy of the bean's image list; the
     * ArrayList copy is what goes into the intent as an extra.
     */
    private fun toGallery(position: Int, user: UserCommentBean) {
        val intent = Intent(context, PhotoGalleryActivity::class.java)
        intent.putExtra("cur_index_key", position)
        intent.putExtra("paths_array_key", ArrayList(user.imgs))
        context.startActivity(intent)
        // Custom transition animations apply only when the view's context is an Activity.
        if (context is Activity) {
            (context as Activity).overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit)
        }
    }

    /**
     * Takes effect on the next setUserCommentBean call, as do the other setters.
     */
    fun setCommentTvMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    fun setIsShowMerchant(showMerchant: Boolean) {
        isShowMerchant = showMerchant
    }

    fun setIsShowGoods(showGoods: Boolean) {
        isShowGoods = showGoods
    }

    fun setIsShowExpandView(showExpandView: Boolean) {
        isShowExpandView = showExpandView
    }

    fun setLimitImgs(limitImgs: Boolean) {
        isLimitImgs = limitImgs
    }

    /**
     * Backs the image grid; its cells show the bean's image strings in order.
     */
    private inner class ImagesAdapter(val context: Context) : BaseAdapter() {
        private val mDataList: MutableList<String> = ArrayList()
        override fun getItem(i: Int): Any {
            return mDataList[i]
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, adapterView: ViewGroup?): View {

            // A new square RatioImageView is built for every cell; convertView is ignored, so
            // nothing is recycled.
            val imageView = RatioImageView(context)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            imageView.setRatio(1f)
            imageView.loadRoundImageView(mDataList[i])
            return imageView
        }

        /**
         * Replaces all images and notifies the grid to redraw.
         */
        fun clearAndAddAll(datas: List<String>) {
            mDataList.clear()
            mDataList.addAll(datas)
            notifyDataSetChanged()
        }

    }

    /**
     * Backs the tag flow layout; returning false from isSelectedPosition means no tag starts
     * selected.
     */
    private inner class TagAdapter(private val mContext: Context) : BaseAdapter(), OnInitSelectedPosition {
        private val mDataList: MutableList<String> = ArrayList<String>()
        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItem(position: Int): String {
            return mDataList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A fresh styled TextView is created per tag, with the padding converted from dp.
            val view = TextView(mContext)
            view.textSize = 10f
            view.setTextColor(Color.parseColor("#AE9657"))
            view.setPadding(mContext.dp2px(7f), mContext.dp2px(2f),
                    mContext.dp2px(7f), mContext.dp2px(2f))
            view.setBackgroundResource(R.drawable.user_comment_tag_bg)
            view.text = mDataList[position]
            return view
        }

        /**
         * Appends without clearing, so repeated calls accumulate tags.
         */
        fun onlyAddAll(datas: List<String>) {
            mDataList.addAll(datas)
            notifyDataSetChanged()
        }

        /**
         * Clearing first makes each bind show only the current bean's tags.
         */
        fun clearAndAddAll(datas: List<String>) {
            mDataList.clear()
            onlyAddAll(datas)
        }

        override fun isSelectedPosition(position: Int): Boolean {
            return false
        }

    }

    init {
        // The card is inflated without a parent and added at the end of init with MATCH_PARENT
        // width and WRAP_CONTENT height.
        mView = View.inflate(context, R.layout.item_user_comment_layout, null)
        mTagAdapter = TagAdapter(context!!)
        // Checked mode none keeps the tags display-only.
        mView.findViewById<FlowTagLayout>(R.id.comment_tags).setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE)
        mView.findViewById<FlowTagLayout>(R.id.comment_tags)
                .setVerticalSpace(context.dp2px(7f))
        mView.findViewById<FlowTagLayout>(R.id.comment_tags)
                .setHorizontalSpace(context.dp2px(6f))
        mView.findViewById<FlowTagLayout>(R.id.comment_tags).setAdapter(mTagAdapter)
        mImgsAdapter = ImagesAdapter(context)
        // Both adapters are attached once here; setUserCommentBean only swaps their data.
        mView.findViewById<FixedGridView>(R.id.comment_imgs).adapter = mImgsAdapter
        addView(mView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

    }
}
