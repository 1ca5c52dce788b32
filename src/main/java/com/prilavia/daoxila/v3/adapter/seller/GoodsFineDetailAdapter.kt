/*
 * Feeds a RecyclerView with a product detail page made of up to three sections: one row per
 * picture group, then one horizontal row of service steps, then one two-column grid of recommended
 * goods. The setters fill the backing lists. For pictures they also precompute cumulative pixel
 * heights from each image's aspect ratio and the screen width, and getItemHeight, getTotalHeight
 * and getServiceStepPosition expose those offsets to callers. getItemCount and getItemViewType
 * derive the row layout from the list sizes. onCreateViewHolder builds a holder per type, and
 * onBindViewHolder forwards to that holder's performBind, which reads the shared lists at bind
 * time.
 */
package com.prilavia.daoxila.v3.adapter.seller

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity
import com.prilavia.daoxila.shadowview.ShadowDrawable
import com.prilavia.daoxila.shadowview.ShadowProperty
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.adapter.FineViewHolder
import com.prilavia.daoxila.v3.entity.seller.GoodsFineNormal
import com.prilavia.daoxila.v3.entity.seller.ServiceStepEntity
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder
import com.prilavia.daoxila.v3.widget.seller.SellerItemView

class GoodsFineDetailAdapter(val activity: Activity) : RecyclerView.Adapter<FineViewHolder>() {


    private var picList = arrayListOf<GoodsFineNormal>()
    private var servicesList = arrayListOf<ServiceStepEntity>()
    private var guessLike= arrayListOf<WeddingGoodsEntity>()
    /**
     * Cumulative bottom offsets in pixels, one per picture group, rebuilt only by setPicList.
     */
    private var picItemHeight = arrayListOf<Int>()

    private var VIEW_TYPE_PIC = 0
    private val VIEW_TYPE_SERVICE = 1
    private val VIEW_TYPE_LIKE = 2



    /**
     * Replaces the pictures only when the input is non-empty; null or empty input leaves the
     * previous pictures and heights in place, and the other two setters follow the same rule.
     */
    fun setPicList(picList: ArrayList<GoodsFineNormal>?) {
        if (picList != null && picList.size > 0) {
            this.picList.clear()
            this.picList.addAll(picList)

            picItemHeight.clear()

            val tempList=ArrayList<Int>(this.picList.size )
            // A group's height is the sum of its images' heights, matching how performBind stacks
            // those images vertically.
            picList.forEach {
                var height =0
                it.picList.forEach {
                    height +=generateImageHeight(it)
                }
                tempList.add(height)

            }

            // running sum: each entry is the bottom offset of that item
            val heights:List<Int> =tempList.mapIndexed { index, _ ->
                tempList.subList(0,index+1).sum()
            }
            // For group heights 300, 500 and 200 this stores 300, 800 and 1000.
            picItemHeight.addAll(heights)
        }
    }

    fun setServiceList(servicesList: ArrayList<ServiceStepEntity>?) {
        if (servicesList != null && servicesList.size > 0) {
            this.servicesList.clear()
            this.servicesList.addAll(servicesList)
        }
    }

    fun setGuessLike(guessLike: ArrayList<WeddingGoodsEntity>?) {
        if (guessLike != null && guessLike.size > 0) {
            this.guessLike.clear()
            this.guessLike.addAll(guessLike)
        }
    }

    /**
     * Returns the bottom offset of a picture row, e.g. 800 for position 1 in the example above;
     * service and recommendation positions give 0.
     */
    fun getItemHeight(position: Int): Int {
        return if (position < picList.size) picItemHeight[position] else 0
    }

    /**
     * 获取总高度
     */
    fun getTotalHeight(): Int {
       // The last running-sum entry is the height of all picture rows together, 1000 in the
       // example above; it is 0 if no pictures were ever set.
       return if (picItemHeight.size>0) picItemHeight[picItemHeight.size - 1] else 0
    }

    fun getServiceStepPosition(): Int {
        // The service row sits right after the picture rows, so with 3 picture groups it is at
        // position 3; -1 means there is no service row.
        return if (servicesList.size > 0) picList.size else -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FineViewHolder {
        if (viewType == VIEW_TYPE_PIC) {
            val itemView = LinearLayout(activity)
            itemView.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.orientation = LinearLayout.VERTICAL
            itemView.gravity = Gravity.CENTER_HORIZONTAL
            return object : FineViewHolder(itemView) {
                override fun performBind(position: Int) {
                    (itemView as LinearLayout).removeAllViews()
                    val picListBean = picList[position].picList
                    picListBean?.map { imageEntity ->
                        val imageView = DefaultImageView(activity)
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        (itemView as LinearLayout).addView(imageView,
                                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, generateImageHeight(imageEntity)))
                        imageView.loadImageView(imageEntity.url)
                    }

                }
            }
        } else if (viewType == VIEW_TYPE_SERVICE) {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.goods_fine_service_layout, parent, false)
            return object : FineViewHolder(itemView) {
                override fun performBind(position: Int) {
                    val recyclerView = itemView.findViewById<RecyclerView>(R.id.fine_service_rv)
                    // The inner list is configured only while it has no child views yet, so later
                    // binds of this holder leave the existing layout manager and adapter alone.
                    if (recyclerView.childCount == 0) {
                        itemView.findViewById<RecyclerView>(R.id.fine_service_rv).isNestedScrollingEnabled = false
                        itemView.findViewById<RecyclerView>(R.id.fine_service_rv).layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        itemView.findViewById<RecyclerView>(R.id.fine_service_rv).adapter =
                                object : CommonAdapter<ServiceStepEntity>(activity, R.layout.goods_fine_service_item, servicesList) {
                                    override fun convert(holder: ViewHolder?, bean: ServiceStepEntity?, position: Int) {
                                        val image = holder?.getView<ImageView>(R.id.services_item_img)
                                        CommonUtils.loadImageView(activity, bean?.url, image)
                                        holder?.setText(R.id.services_item_title, bean?.key)
                                        holder?.setText(R.id.services_item_content, bean?.value)
                                        // Step numbers are 1-based and zero-padded: position 0
                                        // shows 01, and position 11 shows 12.
                                        holder?.setText(R.id.services_item_number, String.format("%02d", position + 1))
                                        val imgWrapper = holder?.getView<RatioRelativeLayout>(R.id.services_item_img_wrapper)
                                        val imgHeight = imgWrapper?.mapHeigth(dp2px(activity, 206f)) ?: 0

                                        val numberWrapper = holder?.getView<RelativeLayout>(R.id.services_item_number_wrapper)
                                        // The top margin is the wrapper height minus half of 46dp;
                                        // at 3x density with a 600px wrapper that is 600 - 69 =
                                        // 531px.
                                        val marginTop = imgHeight - dp2px(activity, 46f) / 2f
                                        val numberLayoutParams = numberWrapper?.layoutParams
                                        if (numberLayoutParams is RelativeLayout.LayoutParams) {
                                            numberLayoutParams.topMargin = marginTop.toInt()
                                        }

                                        val itemView = holder?.getView<View>(R.id.services_item)
                                        // shadowDrawable builds a new drawable on each read, so
                                        // every card gets its own instance.
                                        V3Utils.setShadow(itemView, shadowDrawable)
                                    }
                                }
                    }
                }
            }
        } else if (viewType == VIEW_TYPE_LIKE) {
            val itemView = SellerItemView(activity)
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : FineViewHolder(itemView) {
                override fun performBind(position: Int) {
                    itemView as SellerItemView
                    // The grid is built at most once per holder, and only when there are
                    // recommendations; later binds keep the first grid.
                    if (guessLike.size > 0 && itemView.childCount == 0) {
                        itemView.addSpaceView()
                        itemView.addTitleView("热门精品")
                        val recyclerView = itemView.addContentView(RecyclerView(activity)) as RecyclerView
                        recyclerView.layoutManager = GridLayoutNoScrollManager(activity, 2)
                        val adapter = MultiItemTypeAdapter(activity, guessLike)
                        adapter.addItemViewDelegate(SellerGoodsViewDelegate())
                        adapter.addItemViewDelegate(SellerDressViewDelegate())
                        recyclerView.adapter = adapter
                        recyclerView.addItemDecoration(ItemDecorationWeddingDress(activity,dp2px(activity,15f),dp2px(activity,15f)))
                        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnMultiItemClickImp() {
                            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                                // The click position indexes guessLike directly and opens the
                                // series screen with that item's cid, sid and gid.
                                guessLike[position].run {
                                    V3Router.startWeddingSeriesActivity(activity,cid,sid,gid)
                                }
                            }
                        })
                    }

                }
            }
        }
        // Any other view type gets an empty view that binds nothing.
        return object : FineViewHolder(View(activity)) {
            override fun performBind(position: Int) {

            }
        }
    }

    private val shadowDrawable: ShadowDrawable get() {
        return ShadowDrawable(25f, 0f, 1f, Color.parseColor("#13464950"))
                .setShadowSide(ShadowProperty.ALL).setShadowPadding(dp2px(activity, 6f),
                        dp2px(activity, 10f),
                        dp2px(activity, 6f),
                        dp2px(activity, 20f))
                .setShadowRadius(dp2px(activity, 10f), dp2px(activity, 10f))
    }

    private val numberShadowDrawable: ShadowDrawable
        get() {
            return ShadowDrawable(15f, 0f, 1f, Color.parseColor("#26464950"))
                    .setShadowSide(ShadowProperty.ALL).setShadowPadding(dp2px(activity, 10f))
                    .setShadowRadius(dp2px(activity, 50f), dp2px(activity, 50f))
        }


    /**
     * 根据宽高比，生成图片高度
     */
    fun generateImageHeight(bean: GoodsFineNormal.PicListBean): Int {
        // The ratio is height over width, with a fallback of 0.75 when either side is 0; e.g. an
        // image 800 wide and 1200 high on a 1080px screen gives 1.5 × 1080 = 1620px.
        val ratio = if (bean.height != 0f && bean.width != 0f) bean.height.toDouble() / bean.width.toDouble() else 0.75

        return (CommonUtils.getScreenWidth(activity) * ratio).toInt()
    }

    override fun onBindViewHolder(holder: FineViewHolder, position: Int) {
        // Binding is delegated, so each holder type's own performBind decides what to redraw.
        holder.performBind(position)
    }

    override fun getItemCount(): Int {
        // E.g. 3 picture groups, some service steps and no recommendations give 3 + 1 + 0 = 4
        // rows.
        return picList.size + (if (servicesList.size > 0) 1 else 0)+(if (guessLike.size>0) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        if (position < picList.size) {
            return VIEW_TYPE_PIC
        } else if (position == picList.size) {
            if (servicesList.size > 0) {
                return VIEW_TYPE_SERVICE
            }else{
                return VIEW_TYPE_LIKE
            }
        } else if (position ==picList.size+1) {
            return VIEW_TYPE_LIKE
        }
        // Positions past the known sections fall back to RecyclerView's default type, 0.
        return super.getItemViewType(position)
    }


}
