/*
 * Shows a goods item's picture groups as a vertical list, with a tab strip that stays in step with
 * the scroll position. onCreate reads sid, gid, type and position from the intent, logs a view
 * event, wires the list, the tabs and the listeners in initView, and then requests data. The
 * response fills picList, which is also the adapter's backing list, builds one tab per group, and
 * selects the starting tab. Tapping a tab scrolls the list to that group. Scrolling the list moves
 * the tab selection without firing the tab listener, so the two never trigger each other in a
 * loop. The loading, content, empty and error displays come from BaseStateActivity, and a retry
 * repeats the request.
 */
package com.prilavia.daoxila.v3.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.TopSlidingTabs
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.dialog.GoodsFineParamsDialog
import com.prilavia.daoxila.v3.entity.seller.GoodsFineNormal
import com.prilavia.daoxila.v3.entity.seller.GoodsFinePicsEntity
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.utils.TypeUtils
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class GoodsPicGalleryActivity : BaseStateActivity() {

    /**
     * The starting tab index from the intent; it is only applied after the data has arrived.
     */
    private var mPosition = 0
    /**
     * One label per group, in picList order, as title followed by count in parentheses. It stays
     * null until the first successful response.
     */
    private var tabNames: List<String>? = null
    /**
     * The same instance is handed to the adapter, so filling it in place and then calling
     * notifyDataSetChanged refreshes the list.
     */
    private val picList = arrayListOf<GoodsFineNormal>()
    var mGid: String? = ""
    var mType: String? = ""
    var mSid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView's view lookups. It also builds the state layout through the two
        // hooks below, which look up views inside this layout.
        setContentView(R.layout.activity_goods_pic_gallery)
        mSid = intent.getStringExtra("sid")
        mGid = intent.getStringExtra("gid")
        mType = intent.getStringExtra("type")
        mPosition = intent.getIntExtra("position", 0)
        SpmUtils.spmSynThreadForJson(
            this, "26.567.2863.9862.19237",
            JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).builder()
        )
        initView()

        initData()
    }

    private fun initData() {
        requestData()
    }

    override fun getStateParentView(rootView: View?): ViewGroup? {
        return rootView?.findViewById(R.id.state_layout_root_id)
    }

    override fun getStateContentView(rootView: View?): View? {
        return rootView?.findViewById(R.id.state_layout_content_id)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // A null type is passed to the title lookup as an empty string.
        findViewById<TextView>(R.id.tv_title).text = "${TypeUtils.getTitleByType(mType ?: "")}图集"
        findViewById<Toolbar>(R.id.toolbar_navigation).setNavigationOnClickListener { finish() }
        val linearLayoutManager = LinearLayoutManager(this)
        val goodsPicTab = findViewById<RecyclerView>(R.id.goodsPicRecyclerView)
        goodsPicTab.layoutManager = linearLayoutManager
        // Each row is one picture group: a title, a title background image, a detail link that
        // opens a parameters dialog, and a vertical stack of images.
        findViewById<RecyclerView>(R.id.goodsPicRecyclerView).adapter =
            object :
                CommonAdapter<GoodsFineNormal>(
                    this,
                    R.layout.goods_fine_pics_layout, picList
                ) {
                override fun convert(holder: ViewHolder?, bean: GoodsFineNormal?, position: Int) {
                    holder?.setText(R.id.pics_title, bean?.title)
                    val titleBgIcon = holder?.getView<ImageView>(R.id.pics_title_bg_icon)
                    CommonUtils.loadImageView(this@GoodsPicGalleryActivity, bean?.backPicTitle, titleBgIcon)
                    holder?.getView<TextView>(R.id.pics_look_detail)?.let { it ->
                        it.setOnClickListener {
                            SpmUtils.spmSynThreadForJson(
                                this@GoodsPicGalleryActivity, "26.567.2863.9860.19235",
                                JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid)
                                    .builder()
                            )
                            GoodsFineParamsDialog(
                                this@GoodsPicGalleryActivity,
                                bean?.title,
                                bean?.other as List<GoodsFineNormal.OtherBean>
                            ).show()
                        }
                    }
                    val picsArea = holder?.getView<LinearLayout>(R.id.pics_area)
                    // Rows are recycled, so the previous group's image views must be removed
                    // before this group's images are added.
                    picsArea?.removeAllViews()

                    bean?.picList?.forEachIndexed { index, picListBean ->
                        val imageView = DefaultImageView(this@GoodsPicGalleryActivity)
                        picsArea?.addView(imageView,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                generateImageHeight(picListBean)
                            ).apply {
                                // Each image fills the row width, with a height taken from its own
                                // aspect ratio. Every image after the first gets a 13dp top
                                // margin.
                                if (index != 0) topMargin =
                                    dp2px(this@GoodsPicGalleryActivity, 13f)
                            })
                        imageView.loadRoundImageView(picListBean.url)
                    }
                }
            }
        findViewById<TopSlidingTabs>(R.id.goodsPicTab).setOnTabSelectedListener(object :
            TopSlidingTabs.OnTabSelectedListener {
            // A tab index equals an adapter position, because one tab is built for each group.
            override fun onTabSelected(position: Int) {
                SpmUtils.spmSynThreadForJson(
                    this@GoodsPicGalleryActivity, "26.567.2863.9861.19236",
                    JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid)
                        .setTabName(tabNames?.get(position)).setTabIndex(position).builder()
                )
                // An offset of 0 puts the top of the chosen group at the top of the list.
                linearLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        })
        findViewById<RecyclerView>(R.id.goodsPicRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisiblePosition =
                    linearLayoutManager.findFirstVisibleItemPosition()
                // Acts only when the first visible group has changed, so most scroll frames do
                // nothing.
                if (findViewById<TopSlidingTabs>(R.id.goodsPicTab).checkedIndex != firstVisiblePosition) {
                    // The no-listener setter keeps onTabSelected from running, which would
                    // otherwise scroll the list again and log a tap.
                    findViewById<TopSlidingTabs>(R.id.goodsPicTab).setCheckedIndexNoListener(
                        firstVisiblePosition
                    )
                    findViewById<TopSlidingTabs>(R.id.goodsPicTab).scrollToChild(
                        firstVisiblePosition,
                        0
                    )
                }
            }
        })
    }

    /**
     * 根据图片地址参数中的h、w计算显示高度
     */
    private fun generateImageHeight(pic: String): Int {
        // Splits the part after "?" into key/value pairs. For example, "a.jpg?w=400&h=300" gives
        // w=400 and h=300, a ratio of 0.75. With no "?", indexOf returns -1, so the whole string
        // is parsed.
        val p = pic.substring(pic.indexOf("?") + 1, pic.length).split("&").map {
            val kv = it.split("=")
            return@map kv[0] to kv[1]
        }.toMap()
        // A missing h falls back to 3 and a missing w falls back to 4, each on its own.
        val data = (p["h"]?.toDouble() ?: 3.0) / (p["w"]?.toDouble() ?: 4.0)
        // Usable width is the screen width minus 30dp. For example, on a 1080px screen at density
        // 3, that is 1080 − 90 = 990px, and a ratio of 0.75 gives a height of 742px.
        return ((CommonUtils.getScreenWidth(this) - dp2px(this, 30f)) * data).toInt()
    }

    private fun generateImageHeight(bean: GoodsFineNormal.PicListBean): Int {
        // A zero width or height falls back to a 3:4 ratio, so a group with no size data still
        // gets a visible height.
        val data = if (bean.height != 0f && bean.width != 0f) {
            bean.height.toDouble() / bean.width.toDouble()
        } else 3 / 4.toDouble()
        return ((CommonUtils.getScreenWidth(this) - dp2px(this, 30f)) * data).toInt()
    }

    private fun requestData() {
        showLoading()
        // The request body carries only gid.
        val params = JSONObject()
        params.put("gid", mGid)
        PrilaviaRequestManager.getInstance(this).addRequest(
            PrilaviaStringRequest(
                "https://app.example/outer/goods/refineDetail",
                params,
                object : ResponseListener {
                    override fun onSuccess(url: String?, responseObject: PrilaviaBaseResult?) {
                        try {
                            val fromJson =
                                Gson().fromJson<PrilaviaDataEntity<GoodsFinePicsEntity>>(
                                    responseObject?.data,
                                    object :
                                        TypeToken<PrilaviaDataEntity<GoodsFinePicsEntity>>() {}.type
                                )
                            // A null result or list throws here, and the catch below shows the
                            // empty state.
                            picList.addAll(fromJson.result.list)
                            tabNames = picList.map { "${it.title}(${it.count})" }
                            findViewById<TopSlidingTabs>(R.id.goodsPicTab).setTabs(tabNames?.toTypedArray())
                            findViewById<RecyclerView>(R.id.goodsPicRecyclerView).adapter?.notifyDataSetChanged()
                            // Set after setTabs so that the index refers to a tab that already
                            // exists.
                            findViewById<TopSlidingTabs>(R.id.goodsPicTab).checkedIndex = mPosition
                            showContent()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showEmpty()
                        }
                    }

                    // A failed result and a network error both lead to showError, whose click
                    // handler calls retryRequest.
                    override fun onFailure(url: String?, responseObject: PrilaviaBaseResult?) {
                        showError()
                    }
                },
                Response.ErrorListener {
                    showError()
                }

            ), this
        )
    }

    /**
     * Calls requestData again, which shows the loading state first.
     */
    override fun retryRequest() {
        requestData()
    }

}
