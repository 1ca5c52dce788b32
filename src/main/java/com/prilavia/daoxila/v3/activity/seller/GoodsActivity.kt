/*
 * Shows one goods item's detail page: it reads type, sid and gid from the intent, asks the server
 * for the item, and builds the page from the parsed result. requestData first parses the response
 * as GoodsDetailBaseEntity to read isRefined, then parses it again into a type-specific params
 * class. That second pass fills simpleList, detailComplexList and detailSimpleList before
 * processData builds the views. Refined items get a single scrolling RecyclerView page with its
 * own tabs, kept in step by dealScroll. Other items get two ViewPager pages, a web description and
 * a parameter list, with the sticky indicator tabs. Both layouts feed views into detailView, and
 * DetailViewAdapter serves them to the pager.
 */
package com.prilavia.daoxila.v3.activity.seller

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.detail.GalleryActivity
import com.prilavia.daoxila.activity.detail.WeddingSeriesParser
import com.prilavia.daoxila.customview.TopSlidingTabs
import com.prilavia.daoxila.customview.round_image_view.NiceImageView
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.NetUtils
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.WebViewUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.utils.extensions.loadUrl
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.activity.EditCommentActivity
import com.prilavia.daoxila.v3.activity.GoodsPicGalleryActivity
import com.prilavia.daoxila.v3.activity.UserCommentListActivity
import com.prilavia.daoxila.v3.adapter.seller.GoodsFineDetailAdapter
import com.prilavia.daoxila.v3.adapter.seller.GridLayoutNoScrollManager
import com.prilavia.daoxila.v3.adapter.seller.ItemDecorationWeddingDress
import com.prilavia.daoxila.v3.adapter.seller.SellerDressViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerGoodsViewDelegate
import com.prilavia.daoxila.v3.dialog.GoodsFineIdeaDialog
import com.prilavia.daoxila.v3.entity.ComplexSeriesParamsBean
import com.prilavia.daoxila.v3.entity.SeriesParamsBean
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.entity.seller.GoodsDetailBaseEntity
import com.prilavia.daoxila.v3.entity.seller.ParamsBijouterie
import com.prilavia.daoxila.v3.entity.seller.ParamsCommon
import com.prilavia.daoxila.v3.entity.seller.ParamsGoodsFine
import com.prilavia.daoxila.v3.entity.seller.ParamsOverseasWedding
import com.prilavia.daoxila.v3.entity.seller.ParamsPartySeries
import com.prilavia.daoxila.v3.entity.seller.ParamsPhotoSeries
import com.prilavia.daoxila.v3.entity.seller.ParamsTravelPhoto
import com.prilavia.daoxila.v3.entity.seller.ParamsWeddingDress
import com.prilavia.daoxila.v3.impl.OnItemClickListener
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.other.SpmBehaviourHelper
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.RatioImageView
import com.prilavia.daoxila.v3.widget.VideoBanner
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter
import com.prilavia.daoxila.v3.widget.seller.GiftAndSaleLayout
import com.prilavia.daoxila.v3.widget.seller.ImageTextView
import com.prilavia.daoxila.v3.widget.seller.ItemSellerCommentView
import com.prilavia.daoxila.v3.widget.seller.SellerItemView
import com.prilavia.daoxila.v3.widget.video.Jzvd
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import org.json.JSONException
import org.json.JSONObject

/**
 * Detail screen built on BaseDetailActivity; the base class supplies state views, the bottom bar
 * setters and the callbacks overridden below.
 */
class GoodsActivity: BaseDetailActivity() {
    /**
     * Assigned only inside generateFineView, so it exists only for refined items; dealScroll and
     * the fine tab listener read it, and they are only wired up in that same path.
     */
    private lateinit var layoutManager:LinearLayoutManager

    private val TAG = "GoodsActivity"

    /**
     * Intent extras: the item type that picks the parser in requestData, the seller id and the
     * goods id that the request and every tracking call send.
     */
    private var mType:String? = null
    private var mSid:String? = null
    private var mGid:String? = null

    /**
     * Set from the parsed result just before processData runs; stays null if the request fails or
     * parsing throws, which isCrawl and startP2PSession check for.
     */
    private var mDetail:GoodsDetailBaseEntity? = null

    /**
     * Summary entries shown as icon/key/value cells in the row under the price.
     */
    private val simpleList = ArrayList<SeriesParamsBean>()
    /**
     * Titled groups of key/value rows for the "产品参数" page; the process*Params methods fill it, and
     * the common branch fills it straight from the response.
     */
    private val detailComplexList = ArrayList<ComplexSeriesParamsBean>()
    /**
     * Flat key/value rows for the parameter page, filled only by processBijouterieParams.
     */
    private val detailSimpleList = ArrayList<SeriesParamsBean>()
    /**
     * Pages handed to DetailViewAdapter: two for the plain layout (web description, parameters),
     * one RecyclerView for the refined layout.
     */
    private val detailView = ArrayList<View>()

    /**
     * Adapter of the refined RecyclerView; it also supplies the total height, item heights and the
     * service-step position used by dealScroll.
     */
    private var fineAdapter:GoodsFineDetailAdapter? = null
    /**
     * Running vertical scroll offset of the refined list; onScrolled adds each dy, and the tab
     * listener resets it when it jumps to a section.
     */
    private var rvScrollHeight:Int = 0

    /**
     * Index of the refined section that dealScroll last found in the visible band; the "看图集"
     * button opens the gallery at this index.
     */
    private var mFineCurrentPosition:Int = 0

    /**
     * Created in processData; onEditComment updates it after the user posts a comment.
     */
    private lateinit var sellerGoodsComment:ItemSellerCommentView

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.activity_seller_goods_detail,null)
    }

    /**
     * Reads the intent extras, hands them to the base class under kind "21" (the same kind
     * onCollection filters on), logs a page behaviour for the seller, and loads only when the
     * network is up.
     */
    override fun initData() {
        val screenWidth = CommonUtils.getScreenWidth(this)
        mType = intent.getStringExtra("type")
        mSid = intent.getStringExtra("sid")
        mGid = intent.getStringExtra("gid")
        setBasicInfo(mType,"21",mSid,mGid)
        SpmBehaviourHelper.pageSeriesBehaviour(mSid?:"")
        setTitle("商品详情")
        if(NetUtils.isNet(this)){
            // With no gid nothing is requested, and the page stays in whatever state the base
            // class shows by default.
            if (mGid != null){
                requestData()
            }

        }else{
            showNoNetwork()
        }
    }


    @SuppressLint("SetTextI18n")
    private fun dealScroll(){
        val goodsFineTitleTop = findViewById<TextView>(R.id.goods_fine_look_pics).top - dp2px(this, 49f)
        val goodsFineTitleBottom = findViewById<TextView>(R.id.goods_fine_look_pics).bottom - dp2px(this, 49f)
        // Lower edge of the band that lies above the fine tab bar. Example: title bottom 600px and
        // tab height 120px give a band ending at 480px.
        val goodsFineTabBottom = goodsFineTitleBottom - findViewById<TopSlidingTabs>(R.id.goodsFineTab).height

        val viewHeight = findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).height
        val vpTop = findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).top
        // The button shows only when the pager sits above the title and the list has not yet
        // scrolled past the last section. That limit is the adapter's total height minus the band
        // edge, so with a total of 3000 and an edge of 480, the button hides once rvScrollHeight
        // reaches 2520.
        if (vpTop > 0 && goodsFineTitleTop > 0 && vpTop < goodsFineTitleTop && rvScrollHeight < (fineAdapter?.getTotalHeight() ?: 0) - goodsFineTabBottom){
            findViewById<TextView>(R.id.goods_fine_look_pics).visibility = View.VISIBLE
            // Sections match list positions one-to-one from index 0, so each section's index is
            // also its adapter position; views that are not laid out come back null and are
            // skipped.
            mDetail?.goodsRefineAttr?.forEachIndexed { index, normal ->
                val item = layoutManager.findViewByPosition(index)
                if (item != null){
                    // A section counts as current when it starts above the tab bar and ends below
                    // the band edge; if several match, the last index wins and sets the label
                    // "看图集\n(count)".
                    if (item.top < goodsFineTitleTop - findViewById<TopSlidingTabs>(R.id.goodsFineTab).height  && item.bottom > goodsFineTabBottom){
                        mFineCurrentPosition = index
                        findViewById<TextView>(R.id.goods_fine_look_pics).text = "看图集\n(${normal.count})"
                    }
                }
            }
        }else{
            findViewById<TextView>(R.id.goods_fine_look_pics).visibility = View.INVISIBLE
        }
        // -1 means the adapter has no service-step item, and then no exposure logic runs.
        val serviceStepPosition = fineAdapter?.getServiceStepPosition() ?: -1
        if (serviceStepPosition != -1) {
            val stepView = layoutManager.findViewByPosition(serviceStepPosition)
            // The step item counts as visible when any part of it lies between the pager's top and
            // its height.
            if (stepView != null && viewHeight > 0 && stepView.top < viewHeight && stepView.bottom > 0) {
                // Logs only on the transition into view; the flag is cleared once the item leaves,
                // so scrolling it back in logs again.
                if(!isExport){
                    isExport = true
                    SpmUtils.spmSynThreadForJson(this,
                        "26.567.2652.9864.19239",
                        JSONObjectBulider()
                            .setCid(mType).setSid(mSid).setGid(mGid)
                            .builder())
                }
            } else {
                isExport = false
            }
        }
    }

    /**
     * Exposure latch used by dealScroll so the service-step event is sent once per visit into
     * view.
     */
    private var isExport = false


    /**
     * Posts the gid to the detail endpoint through the shared request queue; every failure path,
     * whether a JSON build error, a server failure, a network error or an exception while parsing,
     * ends in showNoData.
     */
    override fun requestData() {
        super.requestData()
        try {
            val params = JSONObject()
            params.put("gid", mGid)
            PrilaviaRequestManager.getInstance(this).addRequest(PrilaviaStringRequest("https://app.wedding.example/outer/goods/detail", params, object : ResponseListener{
                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                    try {
                        val gson = Gson()
                        // First pass: parses only the base fields to learn isRefined; t is then
                        // replaced by a second, type-specific parse of the same data.
                        var t: PrilaviaDataEntity<*> = gson.fromJson<PrilaviaDataEntity<GoodsDetailBaseEntity>>(response.data, object : TypeToken<PrilaviaDataEntity<GoodsDetailBaseEntity>>() {}.type)
                        if ((t.result as GoodsDetailBaseEntity).isRefined == 1){
                            t = gson.fromJson<PrilaviaDataEntity<ParamsGoodsFine>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsGoodsFine>>() {}.type)
                            val data = (t.result as ParamsGoodsFine)
                            // Refined items use the server's own summary list after key
                            // shortening, whatever mType is.
                            dealSimpleAttrData(data.goodsSimpleAttr)
                            simpleList.addAll(data.goodsSimpleAttr)
                        }else{
                            // Non-refined items pick the params class by mType. Each branch builds
                            // summary cells from fixed fields with bundled drawable icons, then
                            // turns the detail fields into grouped rows; unknown types fall
                            // through to ParamsCommon, which already carries ready-made lists.
                            when(mType){
                                "1" ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsPhotoSeries>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsPhotoSeries>>() {}.type)
                                    val data = (t.result as ParamsPhotoSeries)
                                    // generateUri turns "simple_xinniangzaoxing" into a resource
                                    // URI for the drawable of that name in this app package.
                                    simpleList.add(SeriesParamsBean("造型",data.goodsSimpleAttr.xinniangzaoxing,generateUri("simple_xinniangzaoxing")))
                                    simpleList.add(SeriesParamsBean("拍摄",data.goodsSimpleAttr.paishezhangshu,generateUri("simple_paishezhangshu")))
                                    simpleList.add(SeriesParamsBean("精修",data.goodsSimpleAttr.jingxiu,generateUri("simple_jingxiu")))
                                    simpleList.add(SeriesParamsBean("摄影师",data.goodsSimpleAttr.sheyingshi,generateUri("simple_sheyingshi")))
                                    processPhotoParams(data.goodsDetailAttr)
                                }
                                "2" ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsPartySeries>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsPartySeries>>() {}.type)
                                    val data = (t.result as ParamsPartySeries)
                                    simpleList.add(SeriesParamsBean("摄影师",data.goodsSimpleAttr.sheyingshi,generateUri("simple_sheyingshi")))
                                    simpleList.add(SeriesParamsBean("摄像师",data.goodsSimpleAttr.shexiangshi,generateUri("simple_shexiangshi")))
                                    simpleList.add(SeriesParamsBean("主持人",data.goodsSimpleAttr.zhuchiren,generateUri("simple_zhuchiren")))
                                    simpleList.add(SeriesParamsBean("化妆师",data.goodsSimpleAttr.huazhuangshi,generateUri("simple_huazhuangshi")))
                                    processPartParams(data.goodsDetailAttr)
                                }
                                "4" ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsTravelPhoto>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsTravelPhoto>>() {}.type)
                                    val data = (t.result as ParamsTravelPhoto)
                                    simpleList.add(SeriesParamsBean("造型",data.goodsSimpleAttr.xinniangzaoxing,generateUri("simple_xinniangzaoxing")))
                                    simpleList.add(SeriesParamsBean("拍摄天数",data.goodsSimpleAttr.paishetianshu,generateUri("simple_paishetianshu")))
                                    simpleList.add(SeriesParamsBean("拍摄",data.goodsSimpleAttr.paishezhangshu,generateUri("simple_paishezhangshu")))
                                    simpleList.add(SeriesParamsBean("摄影师",data.goodsSimpleAttr.sheyingshi,generateUri("simple_sheyingshi")))
                                    processTravelParams(data.goodsDetailAttr)
                                }
                                "7" ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsOverseasWedding>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsOverseasWedding>>() {}.type)
                                    val data = (t.result as ParamsOverseasWedding)
                                    simpleList.add(SeriesParamsBean("签证",data.goodsSimpleAttr.qianzheng,generateUri("simple_qianzheng")))
                                    simpleList.add(SeriesParamsBean("本地交通",data.goodsSimpleAttr.bendijiaotong,generateUri("simple_bendijiaotong")))
                                    processOverseasParams(data.goodsDetailAttr)
                                }
                                "9" ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsWeddingDress>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsWeddingDress>>() {}.type)
                                    val data = (t.result as ParamsWeddingDress)
                                    simpleList.add(SeriesParamsBean("服装",data.goodsSimpleAttr.fuzhuang,generateUri("simple_fuzhuang")))
                                    simpleList.add(SeriesParamsBean("免费试纱",data.goodsSimpleAttr.mianfeishisha,generateUri("simple_mianfeishisha")))
                                    processDressParams(data.goodsDetailAttr)
                                }
                                "16" ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsBijouterie>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsBijouterie>>() {}.type)
                                    val data = (t.result as ParamsBijouterie)
                                    simpleList.add(SeriesParamsBean("材质",data.goodsSimpleAttr.caizhi,generateUri("simple_caizhi")))
                                    simpleList.add(SeriesParamsBean("重量",data.goodsSimpleAttr.zhongliang,generateUri("simple_zhongliang")))
                                    // Jewellery details become flat rows in detailSimpleList
                                    // rather than titled groups.
                                    processBijouterieParams(data.goodsDetailAttr)
                                }
                                else ->{
                                    t = gson.fromJson<PrilaviaDataEntity<ParamsCommon>>(response.data, object : TypeToken<PrilaviaDataEntity<ParamsCommon>>() {}.type)
                                    val data = (t.result as ParamsCommon)
                                    dealSimpleAttrData(data.goodsSimpleAttr)
                                    simpleList.addAll(data.goodsSimpleAttr)
                                    detailComplexList.addAll(data.goodsDetailAttr)
                                }
                            }
                        }
                        // Stored before processData because processData and its helpers read
                        // mDetail as well as the detail argument.
                        mDetail = t.result as GoodsDetailBaseEntity
                        processData(t.result as GoodsDetailBaseEntity)
                    } catch (e: Exception) {
                        showNoData()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                    showNoData()
                }


            }, Response.ErrorListener{
                showNoData()
            }),this)
        } catch (e: JSONException) {
            showNoData()
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun processData(detail: GoodsDetailBaseEntity){
        // The second argument is true only when the item's cid is "9".
        findViewById<VideoBanner>(R.id.goods_video_banner).setBannerList(detail.bannerList,"9" == detail.cid)
        // Tapping a banner item opens the full gallery with the whole banner list, starting at the
        // tapped index.
        findViewById<VideoBanner>(R.id.goods_video_banner).setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(context, GalleryActivity::class.java)
                intent.putParcelableArrayListExtra("data", detail.bannerList)
                intent.putExtra("index", position)
                startActivity(intent)
            }
        })

        findViewById<ImageTextView>(R.id.seller_goods_name)
            .setTextString(detail.title).setPromiseIcons(detail.payCert,detail.promiseList).completed()

        // Price text comes straight from the server string with a yuan sign prefixed; no
        // formatting is done here.
        findViewById<TextView>(R.id.seller_goods_price).text = "¥" + detail.price

        // The summary row is shown only with at least two entries. Each child gets width 0 and
        // weight 1, so with 4 entries each takes a quarter of the row.
        if (simpleList.size >= 2){
            simpleList.forEach { value ->
                val child = View.inflate(this,R.layout.goods_detail_simple_item_layout,null)
                child.findViewById<NiceImageView>(R.id.simple_icon).loadUrl(value.icon)
                child.findViewById<TextView>(R.id.simple_key).text = value.key
                child.findViewById<TextView>(R.id.simple_value).text = value.value
                // The height wraps while the width comes from the weight.
                child.layoutParams = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f)
                findViewById<LinearLayout>(R.id.seller_goods_simple_attr).addView(child)
            }
        }else{
            findViewById<LinearLayout>(R.id.seller_goods_simple_attr).visibility = View.GONE
        }

        findViewById<GiftAndSaleLayout>(R.id.seller_goods_gift).setGiftSaleData(detail.extList,detail.salesList)
        findViewById<GiftAndSaleLayout>(R.id.seller_goods_gift).setOnGiftSaleClickListener(object : GiftAndSaleLayout.OnGiftSaleClickListener {
            override fun onGiftClick(position: Int) {
                // Gift taps log one of two event codes, chosen by whether the tapped entry's
                // extType is "7"; both then open the full gift dialog.
                SpmUtils.spmSynThreadForJson(this@GoodsActivity, if ("7" == detail.extList[position].extType) "26.567.2652.8364.17727"
                else
                    "26.567.2652.8362.17725",JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).builder())
                showGiftDialog(detail.extList)
            }

            override fun onSaleClick(position: Int) {
                try {
                    SpmUtils.spmSynThreadForJson(this@GoodsActivity, "26.567.2652.8360.17723",JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).builder())
                    // Opens the sale's page, passing "1" when isCrawl is true. If salesList is
                    // null a null url is passed, and any exception is caught and printed.
                    toActiveDetail(detail.salesList?.get(position)?.salesUrl,if (isCrawl()) "1" else "0")
                }catch (e:Exception){ e.printStackTrace() }
            }
        })


        // Seller card: logo, name, goods/case counts and address; tapping it opens the merchant
        // page for this cid and sid.
        val sellerItem = SellerItemView(this)
        val sellerInfo = sellerItem.addChildView(View.inflate(this, R.layout.item_goods_seller_info, null))
        sellerInfo.findViewById<RatioImageView>(R.id.goods_seller_image).loadRoundImageView(detail.logo)
        sellerInfo.findViewById<TextView>(R.id.goods_seller_name).text = detail.sname
        // A member icon goes on the left of the seller name when payCert is 1; bounds must be set
        // before setCompoundDrawables, or the drawable has no size.
        if (mDetail?.payCert == 1) {
            val member = ContextCompat.getDrawable(context, R.drawable.seller_member_cion)
            member?.setBounds(0, 0, member.intrinsicWidth, member.intrinsicHeight)
            sellerInfo.findViewById<TextView>(R.id.goods_seller_name).setCompoundDrawables(member,null,null,null)
        }
        sellerInfo.findViewById<TextView>(R.id.goods_seller_count).text = "${detail.seriesCount}商品   ${detail.caseCount}案例"
        sellerInfo.findViewById<TextView>(R.id.goods_seller_location).text = detail.address
        sellerInfo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SpmUtils.spmSynThreadForJson(this@GoodsActivity, "26.567.2652.8359.17722")
                V3Router.startWeddingMerchantActivity(this@GoodsActivity,detail.cid,detail.sid)
            }
        })

        sellerItem.addSpaceView()

        // Comment block: shows whether the user has commented, the count and the preview list; it
        // can start a new comment or open the full list for this goods.
        sellerGoodsComment = ItemSellerCommentView(this)
        sellerGoodsComment.setCommentData(detail.userIsComment, detail.userCommentCount, detail.userComment)
        sellerGoodsComment.setOnSellerCommentClickListener(object : ItemSellerCommentView.OnSellerCommentClickListener{
            override fun onWriteComment() {
                val intent = Intent(this@GoodsActivity,EditCommentActivity::class.java)
                intent.putExtra("type", mType)
                intent.putExtra("sid", mSid)
                intent.putExtra("gid", mGid)
                intent.putExtra("edit_type", "create_comment")
                startActivity(intent)
            }
            override fun onLookAllComment() {
                val intent = Intent(this@GoodsActivity,
                    UserCommentListActivity::class.java)
                intent.putExtra("sid", mSid)
                intent.putExtra("type", mType)
                intent.putExtra("gid", mGid)
                // The comment flag is passed as a string through toString, not as an Int.
                intent.putExtra("is_commend_key", mDetail?.userIsComment.toString() + "")
                startActivity(intent)
            }
        })

        // Refined items order the blocks as plan idea (when present), comments, then seller; they
        // also show the struck-through market price and the view count. Other items show seller
        // then comments.
        if (mDetail != null && mDetail?.isRefined == 1){
            if(!TextUtils.isEmpty(mDetail?.planIdea)){
                val planIdeaItem = SellerItemView(this)
                val planIdeaView = planIdeaItem.addChildView(View.inflate(this, R.layout.plan_idea_layout, null))
                planIdeaView.findViewById<TextView>(R.id.plan_idea_content).text = mDetail?.planIdea
                planIdeaView.findViewById<TextView>(R.id.plan_idea_look_detail).setOnClickListener {
                    SpmUtils.spmSynThreadForJson(this@GoodsActivity, "26.567.2652.9866.19241",JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).builder())
                    GoodsFineIdeaDialog(this@GoodsActivity,"策划理念",mDetail?.planIdea).show()
                }
                planIdeaItem.addSpaceView()
                findViewById<LinearLayout>(R.id.seller_goods_other).addView(planIdeaItem, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            findViewById<LinearLayout>(R.id.seller_goods_other).addView(sellerGoodsComment, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            findViewById<LinearLayout>(R.id.seller_goods_other).addView(sellerItem, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            findViewById<TextView>(R.id.seller_goods_origin_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.seller_goods_origin_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.seller_goods_origin_price).text = mDetail?.marketPrice
            // Sets the strike-through paint flag so the market price reads as the original,
            // crossed-out price.
            findViewById<TextView>(R.id.seller_goods_origin_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.seller_goods_view_counts).visibility = View.VISIBLE
            findViewById<TextView>(R.id.seller_goods_view_counts).text = "浏览数" + mDetail?.viewNum

        }else {
            findViewById<LinearLayout>(R.id.seller_goods_other).addView(sellerItem, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            findViewById<LinearLayout>(R.id.seller_goods_other).addView(sellerGoodsComment, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }

        // Refined items hide the sticky indicator and use goodsFineTab, whose tabs are the refined
        // sections. Other items get two fixed tabs that match the two pages generateDetailView
        // adds, in the same order.
        if (mDetail != null && mDetail?.isRefined == 1){
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).visibility = View.GONE
            findViewById<TopSlidingTabs>(R.id.goodsFineTab).visibility = View.VISIBLE
            generateFineView()
        }else{
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).visibility = View.VISIBLE
            findViewById<TopSlidingTabs>(R.id.goodsFineTab).visibility = View.GONE
            generateDetailView()
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).setTabs(arrayOf("图文详情","产品参数"))
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).setLinearGradient(dp2px(this,48f))
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).setShouldExpand(true)
            // Tab taps move the pager, and pager swipes set the checked tab, so the two stay in
            // step in both directions.
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).setOnTabSelectedListener {
                findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).setCurrentItem(it,true)
            }
            findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).adapter = DetailViewAdapter()
            findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
                override fun onPageSelected(position: Int) {
                    //页卡切换
                    findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).checkedIndex = position
                }
            })
            findViewById<TopSlidingTabs>(R.id.id_stickynavlayout_indicator).checkedIndex = 0
        }

        // Bottom bar and shared state go to the base class: order button, collect state for this
        // gid, phone, chat account, promo pop-up, city and payCert.
        setReserveButton(mDetail?.orderButton)
        setReserveText(mDetail?.orderButtonMsg,mDetail?.orderButtonTitle)
        setCollectInfo(detail.isCollect,mGid,detail.tagIds)
        setPhoneNumber(detail.tel)
        checkAccId(detail.accid)
        setPopMsg(detail.logo,detail.marketingSlogan)
        setCityCode(detail.cityCode)
        setPayCert(detail.payCert)
        Spm(detail.isRefined)

        // Runs last, once the content is built, removing the loading or error overlay.
        setToolBarIconSolid(0)
        removeAllStateView()

    }

    /**
     * Pushes the promo pop-up data again whenever the screen returns; before the first load both
     * values are null.
     */
    override fun onResume() {
        super.onResume()
        setPopMsg(mDetail?.logo,mDetail?.marketingSlogan)
    }

    /**
     * Builds the two pages of the plain layout in tab order: page 0 is the web description plus
     * the "热门精品" grid, page 1 is the parameter list.
     */
    private fun generateDetailView() {
        detailView.add(
            View.inflate(context, R.layout.goods_rich_text_layout, null).apply {
                // The spinner shows until onPageFinished hides it; a JSON error while building the
                // url hides it at once and shows the empty state.
                findViewById<RelativeLayout>(R.id.progress_bar).visibility = View.VISIBLE
                WebViewUtils.webViewSetting(findViewById<WebView>(R.id.webView))
                findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_NONE, null)
                findViewById<WebView>(R.id.webView).settings.builtInZoomControls = false
                // setSafeBrowsingEnabled exists only from API 26, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    findViewById<WebView>(R.id.webView).settings.setSafeBrowsingEnabled(false)
                }
                findViewById<WebView>(R.id.webView)
                    .webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            this@apply.findViewById<RelativeLayout>(R.id.progress_bar).visibility = View.GONE
                        }
                    }

                try {
                    val params = JSONObject()
                    params.put("gid", mDetail?.gid)
                    // The description url is built from the loaded item's gid, not from the intent
                    // extra.
                    val url = WebViewUtils.getPrilaviaRequestUrl("https://m.wedding.example/outer/app/seriesDes", params)
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    findViewById<RelativeLayout>(R.id.progress_bar).visibility = View.GONE
                    findViewById<WebView>(R.id.webView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.no_content).visibility = View.VISIBLE
                }

                // The recommendation grid is added only when guessLike has at least one entry.
                if ((mDetail?.guessLike?.size ?: 0) > 0){

                    findViewById<SellerItemView>(R.id.guessYouLike).addSpaceView()

                    findViewById<SellerItemView>(R.id.guessYouLike).addTitleView("热门精品")

                    val recyclerView = findViewById<SellerItemView>(R.id.guessYouLike).addContentView(
                        RecyclerView(context)
                    ) as RecyclerView

                    // Two columns, with a manager from this package that does not scroll on its
                    // own, so the grid scrolls with the page.
                    recyclerView.layoutManager = GridLayoutNoScrollManager(context,2)

                    val adapter = MultiItemTypeAdapter(context,mDetail?.guessLike)

                    // Two delegates are registered so that each guessLike item is rendered by
                    // whichever delegate accepts it.
                    adapter.addItemViewDelegate(SellerGoodsViewDelegate())
                    adapter.addItemViewDelegate(SellerDressViewDelegate())

                    recyclerView.adapter = adapter

                    // 15dp spacing in both directions between grid cells.
                    recyclerView.addItemDecoration(ItemDecorationWeddingDress(context,dp2px(this@GoodsActivity,15f),dp2px(this@GoodsActivity,15f)))
                    adapter.setOnItemClickListener(object:MultiItemTypeAdapter.OnMultiItemClickImp(){
                        override fun onItemClick (view: View?, holder: RecyclerView.ViewHolder?,position:Int){
                            // A tap logs the clicked item's gid and opens that item's page with
                            // this page's type and seller id.
                            SpmUtils.spmSynThreadForJson(context, "26.567.2652.8358.17721",JSONObjectBulider().setGid(mDetail?.guessLike?.get(position)?.gid).builder())
                            V3Router.startWeddingSeriesActivity(context, mType?:"",mDetail?.sid?:"",mDetail?.guessLike?.get(position)?.gid?:"")
                        }
                    })

                }

            }
        )
        // Page 1 lists each complex group as a title with its rows, then the flat rows; with both
        // lists empty it shows the "no content" view.
        detailView.add(
            View.inflate(context, R.layout.goods_attrs_layout, null).apply {
                detailComplexList.forEach {
                    val complexState = View.inflate(context, R.layout.goods_attrs_complex,null)
                    complexState.findViewById<TextView>(R.id.params_title).text = it.title
                    it.content.forEach { bean ->
                        complexState.findViewById<LinearLayout>(R.id.params_content).addView(generateSimpleAttrView(bean))
                    }
                    findViewById<LinearLayout>(R.id.goods_detail_attrs).addView(complexState)
                }
                detailSimpleList.forEach {
                    findViewById<LinearLayout>(R.id.goods_detail_attrs).addView(generateSimpleAttrView(it))
                }
                if (detailComplexList.size == 0 && detailSimpleList.size ==0){
                    findViewById<RelativeLayout>(R.id.attrs_no_content).visibility = View.VISIBLE
                }

            }
        )
    }

    /**
     * Builds the refined layout: one RecyclerView page listing picture sections, service steps and
     * recommendations. It wires goodsFineTab both ways: scrolling moves the checked tab, and
     * tapping a tab scrolls the list.
     */
    private fun generateFineView(){
        detailView.add(
            RecyclerView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                // 48dp bottom padding keeps the end of the list clear of whatever sits over the
                // bottom edge.
                setPadding(0,0,0,dp2px(this@GoodsActivity,48f))
                layoutManager = LinearLayoutManager(context).apply {
                    // Copies the manager into the activity field; dealScroll and the tab listener
                    // below depend on it.
                    this@GoodsActivity.layoutManager = this
                }

                // Lists are set before the adapter is attached, so the first layout already has
                // all data.
                fineAdapter = GoodsFineDetailAdapter(this@GoodsActivity)
                fineAdapter?.setPicList(mDetail?.goodsRefineAttr)
                fineAdapter?.setServiceList(mDetail?.serviceStep)
                fineAdapter?.setGuessLike(mDetail?.guessLike)
                fineAdapter?.notifyDataSetChanged()
                adapter = fineAdapter
                addOnScrollListener(object: RecyclerView.OnScrollListener(){
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Maps the first visible position to a tab index, capped at the last
                        // section. Example: with 3 sections and first visible position 5, the
                        // index becomes 2. If goodsRefineAttr is null the cap gives 0; if it is
                        // empty the cap gives -1.
                        var currentPosition = this@GoodsActivity.layoutManager.findFirstVisibleItemPosition()
                        if (currentPosition > (mDetail?.goodsRefineAttr?.size ?: 0) - 1){
                            currentPosition  = (mDetail?.goodsRefineAttr?.size ?: 1) - 1
                        }
                        // Updates the tab only on change and without firing its listener, so the
                        // scroll does not trigger the tab's own scroll-to-position.
                        if (this@GoodsActivity.findViewById<TopSlidingTabs>(R.id.goodsFineTab).getCheckedIndex() != currentPosition){
                            this@GoodsActivity.findViewById<TopSlidingTabs>(R.id.goodsFineTab).setCheckedIndexNoListener(currentPosition)
                            this@GoodsActivity.findViewById<TopSlidingTabs>(R.id.goodsFineTab).scrollToChild(currentPosition,0)
                        }
                        // Always true here, since this view is built only for refined items; the
                        // offset feeds dealScroll's end-of-sections check.
                        if (mDetail?.isRefined == 1){
                            rvScrollHeight += dy
                            dealScroll()
                        }
                    }
                })
            }
        )
        // The ViewPager holds only this one page, which is shown at once with no animation.
        findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).adapter = DetailViewAdapter()
        findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager).setCurrentItem(0,false)
        val tabTitles = mDetail?.goodsRefineAttr?.map { it.title }
        findViewById<TopSlidingTabs>(R.id.goodsFineTab).setTabs(tabTitles?.toTypedArray())
        findViewById<TopSlidingTabs>(R.id.goodsFineTab).setOnTabSelectedListener {
            //这里有Spm
            SpmUtils.spmSynThreadForJson(this, "26.567.2652.9865.19240",JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).setTabName(tabTitles?.get(it)).setTabIndex(it).builder())
            // Jumps so the section's top aligns with the list top; the section index is also its
            // adapter position.
            layoutManager.scrollToPositionWithOffset(it,0)
            if (mDetail?.isRefined == 1){
                // onScrolled offsets are lost on a jump, so the offset is reset to what the
                // adapter reports for the item just before the target: tab 0 gives 0, tab 2 gives
                // getItemHeight(1).
                rvScrollHeight = if (it == 0) 0 else fineAdapter?.getItemHeight(it - 1) ?: 0
                dealScroll()
            }
        }
        // Opens the picture gallery for this goods at the section dealScroll last marked as
        // current.
        findViewById<TextView>(R.id.goods_fine_look_pics).setOnClickListener {
            SpmUtils.spmSynThreadForJson(this, "26.567.2652.9863.19238",JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).builder())
            val intent = Intent(this,GoodsPicGalleryActivity::class.java)
            intent.putExtra("type", mType)
            intent.putExtra("sid", mSid)
            intent.putExtra("gid", mGid)
            intent.putExtra("position",mFineCurrentPosition)
            startActivity(intent)
        }
    }



    @SuppressLint("SetTextI18n")
    private fun generateSimpleAttrView(bean:SeriesParamsBean):View{
        return View.inflate(this,R.layout.goods_attrs_simple,null).apply {
            findViewById<TextView>(R.id.tv_key).text = bean.key + ": "
            findViewById<TextView>(R.id.tv_value).text = bean.value
        }
    }

    /**
     * Builds an android.resource URI for a drawable bundled in this package, such as
     * simple_sheyingshi; loadUrl then loads it like a remote image.
     */
    private fun generateUri(resName:String):String{
        return "android.resource://com.prilavia.daoxila/drawable/$resName"
    }


    /**
     * Only for types "21", "22" and "23", it shortens long summary keys in place (for example 拍摄机位
     * becomes 机位). Because the same bean objects are then added to simpleList, the summary row
     * shows the short keys.
     */
    private fun dealSimpleAttrData(goodsSimpleAttr:ArrayList<SeriesParamsBean>){
        if (mType == "21" ||mType == "22" ||mType == "23"){
            goodsSimpleAttr.forEach {
                if (it.key == "拍摄机位"){
                    it.key = "机位"
                }
                if (it.key == "含精修"){
                    it.key = "精修"
                }
                if (it.key == "拍摄时长"){
                    it.key = "时长"
                }
                if (it.key == "全程录像"){
                    it.key = "录像"
                }
                if (it.key == "时长MV"){
                    it.key = "MV"
                }
            }
        }
    }

    /**
     * Party items: each sorted map becomes a titled group only when it has entries, in fixed
     * order, and a non-empty fuzengchanpin adds a last group with one "说明" row.
     */
    private fun processPartParams(detail: ParamsPartySeries.DetailPartySeriesParams) {
        val servicePartyTeam = WeddingSeriesParser.getSortedPartyTeam(detail.team)
        val serviceMarriageLayout = WeddingSeriesParser.getSortedPartyFurnish(detail.hunlibuzhi)
        val serviceProps = WeddingSeriesParser.getSortedPartyProps(detail.daoju)
        val serviceFlowerArt =  WeddingSeriesParser.getSortedPartyFlower(detail.huayi)

        if (judgeNotEmpty(servicePartyTeam)) detailComplexList.add(ComplexSeriesParamsBean("服务团队",V3Utils.getParamsList(servicePartyTeam)))
        if (judgeNotEmpty(serviceMarriageLayout)) detailComplexList.add(ComplexSeriesParamsBean("婚礼布置",V3Utils.getParamsList(serviceMarriageLayout)))
        if (judgeNotEmpty(serviceProps)) detailComplexList.add(ComplexSeriesParamsBean("道具及灯光",V3Utils.getParamsList(serviceProps)))
        if (judgeNotEmpty(serviceFlowerArt)) detailComplexList.add(ComplexSeriesParamsBean("花艺装饰",V3Utils.getParamsList(serviceFlowerArt)))

        if (processProduct(detail)) {
            val partyProductList: ArrayList<SeriesParamsBean> = java.util.ArrayList()
            partyProductList.add(SeriesParamsBean("说明", detail.fuzengchanpin))
            detailComplexList.add(ComplexSeriesParamsBean("补充说明",partyProductList))
        }
    }


    /**
     * Photo items: up to three groups, each added only when its sorted map is non-empty.
     */
    private fun processPhotoParams(detail: ParamsPhotoSeries.DetailPhotoSeriesParams) {
        val servicePhoto = WeddingSeriesParser.getSortedPhoto(detail.photo)
        val serviceStyle = WeddingSeriesParser.getSortedStyle(detail.style)
        val serviceProduct = WeddingSeriesParser.getSortedProduct(detail.product)
        if (judgeNotEmpty(servicePhoto)) detailComplexList.add(ComplexSeriesParamsBean("拍摄服务",V3Utils.getParamsList(servicePhoto)))
        if (judgeNotEmpty(serviceStyle)) detailComplexList.add(ComplexSeriesParamsBean("服装造型",V3Utils.getParamsList(serviceStyle)))
        if (judgeNotEmpty(serviceProduct)) detailComplexList.add(ComplexSeriesParamsBean("拍摄成品",V3Utils.getParamsList(serviceProduct)))
    }

    /**
     * Travel items: up to six groups in fixed order, each skipped when its sorted map is null or
     * empty.
     */
    private fun processTravelParams(detail: ParamsTravelPhoto.DetailTravelPhotoParams) {
        val serviceTravelStyle = WeddingSeriesParser.getSortedTravelStyle(detail.style)
        val serviceTravelScene = WeddingSeriesParser.getSortedTravelScene(detail.scene)
        val serviceTravelPhoto = WeddingSeriesParser.getSortedTravelPhoto(detail.photo)
        val serviceTravelProduct = WeddingSeriesParser.getSortedTravelProduct(detail.product)
        val serviceTravelTeam = WeddingSeriesParser.getSortedTravelTeam(detail.team)
        val serviceTravelOther = WeddingSeriesParser.getSortedTravelOther(detail.others)

        if (judgeNotEmpty(serviceTravelStyle)) detailComplexList.add(ComplexSeriesParamsBean("造型",V3Utils.getParamsList(serviceTravelStyle)))
        if (judgeNotEmpty(serviceTravelScene)) detailComplexList.add(ComplexSeriesParamsBean("场景",V3Utils.getParamsList(serviceTravelScene)))
        if (judgeNotEmpty(serviceTravelPhoto)) detailComplexList.add(ComplexSeriesParamsBean("拍摄",V3Utils.getParamsList(serviceTravelPhoto)))
        if (judgeNotEmpty(serviceTravelProduct)) detailComplexList.add(ComplexSeriesParamsBean("成品",V3Utils.getParamsList(serviceTravelProduct)))
        if (judgeNotEmpty(serviceTravelTeam)) detailComplexList.add(ComplexSeriesParamsBean("服务团队",V3Utils.getParamsList(serviceTravelTeam)))
        if (judgeNotEmpty(serviceTravelOther)) detailComplexList.add(ComplexSeriesParamsBean("补充说明",V3Utils.getParamsList(serviceTravelOther)))
    }

    /**
     * Overseas items: up to seven groups in fixed order, from the schedule through to the extra
     * notes, each skipped when empty.
     */
    private fun processOverseasParams(detail: ParamsOverseasWedding.DetailOverseasWeddingParams) {
        val serviceSchedule = WeddingSeriesParser.getSortedSchedule(detail.xingcheng)
        val serviceHotel = WeddingSeriesParser.getSortedHotel(detail.jiudian)
        val serviceSite = WeddingSeriesParser.getSortedSite(detail.changdifuwu)
        val serviceWedding = WeddingSeriesParser.getSortedWedding(detail.hunlifuwu)
        val serviceDress = WeddingSeriesParser.getSortedDress(detail.hunshalifu)
        val serviceHoneyMoon = WeddingSeriesParser.getSortedHoneyMoon(detail.miyue)
        val serviceOverseasOther = WeddingSeriesParser.getSortedOverseasOther(detail.buchong)

        if (judgeNotEmpty(serviceSchedule)) detailComplexList.add(ComplexSeriesParamsBean("行程安排",V3Utils.getParamsList(serviceSchedule)))
        if (judgeNotEmpty(serviceHotel)) detailComplexList.add(ComplexSeriesParamsBean("酒店详情",V3Utils.getParamsList(serviceHotel)))
        if (judgeNotEmpty(serviceSite)) detailComplexList.add(ComplexSeriesParamsBean("场地服务",V3Utils.getParamsList(serviceSite)))
        if (judgeNotEmpty(serviceWedding)) detailComplexList.add(ComplexSeriesParamsBean("婚礼服务",V3Utils.getParamsList(serviceWedding)))
        if (judgeNotEmpty(serviceDress)) detailComplexList.add(ComplexSeriesParamsBean("婚纱礼服",V3Utils.getParamsList(serviceDress)))
        if (judgeNotEmpty(serviceHoneyMoon)) detailComplexList.add(ComplexSeriesParamsBean("蜜月服务",V3Utils.getParamsList(serviceHoneyMoon)))
        if (judgeNotEmpty(serviceOverseasOther)) detailComplexList.add(ComplexSeriesParamsBean("补充说明",V3Utils.getParamsList(serviceOverseasOther)))

    }

    /**
     * Dress items: up to four groups, each skipped when its sorted map is null or empty.
     */
    private fun processDressParams(detail: ParamsWeddingDress.DetailWeddingDressParams) {
        val serviceServiceDetail = WeddingSeriesParser.getSortedServiceDetail(detail.fuzhuangxiangqing)
        val serviceServiceMode = WeddingSeriesParser.getSortedServiceMode(detail.fuwufangshi)
        val serviceBrideDress = WeddingSeriesParser.getSortedBrideDress(detail.xinniangshisha)
        val serviceDressOther = WeddingSeriesParser.getSortedDressOther(detail.buchongshuoming)
        if (judgeNotEmpty(serviceServiceDetail)) detailComplexList.add(ComplexSeriesParamsBean("服务详情",V3Utils.getParamsList(serviceServiceDetail)))
        if (judgeNotEmpty(serviceServiceMode)) detailComplexList.add(ComplexSeriesParamsBean("服务方式",V3Utils.getParamsList(serviceServiceMode)))
        if (judgeNotEmpty(serviceBrideDress)) detailComplexList.add(ComplexSeriesParamsBean("新娘试纱",V3Utils.getParamsList(serviceBrideDress)))
        if (judgeNotEmpty(serviceDressOther)) detailComplexList.add(ComplexSeriesParamsBean("补充说明",V3Utils.getParamsList(serviceDressOther)))
    }

    /**
     * Jewellery items: each non-empty field becomes one flat row in detailSimpleList, in the order
     * listed, labelled by V3Utils from the field's key.
     */
    private fun processBijouterieParams(bijouterieDetail: ParamsBijouterie.DetailBijouterieParams){
        addBijouterieBean(detailSimpleList, "shoumaifangshi", bijouterieDetail.shoumaifangshi)
        addBijouterieBean(detailSimpleList, "caizhi", bijouterieDetail.caizhi)
        addBijouterieBean(detailSimpleList, "zhongliang", bijouterieDetail.zhongliang)
        addBijouterieBean(detailSimpleList, "zuanzhong", bijouterieDetail.zuanzhong)
        addBijouterieBean(detailSimpleList, "zhengshu", bijouterieDetail.zhengshu)
        addBijouterieBean(detailSimpleList, "qitacanshu", bijouterieDetail.qitacanshu)
        addBijouterieBean(detailSimpleList, "zengsong", bijouterieDetail.zengsong)
        addBijouterieBean(detailSimpleList, "buchongshuoming", bijouterieDetail.buchongshuoming)
    }

    /**
     * Skips null or empty values, so the list gets only fields with text.
     */
    private fun addBijouterieBean(list: MutableList<SeriesParamsBean>, mark:String, data:String?) {
        if (!TextUtils.isEmpty(data)) {
            list.add(SeriesParamsBean(V3Utils.getBijouterieParamsName(mark), data))
        }
    }

    /**
     * True only for a non-null map with at least one entry.
     */
    private fun judgeNotEmpty(lhm: LinkedHashMap<String, String>?): Boolean {
        return lhm != null && lhm.size != 0
    }

    /**
     * True when the party item carries a non-empty fuzengchanpin text.
     */
    private fun processProduct(detail: ParamsPartySeries.DetailPartySeriesParams): Boolean {
        return !TextUtils.isEmpty(detail.fuzengchanpin)
    }


    /**
     * A playing video gets the back press first, for example to leave full screen; the activity
     * closes only when the player does not consume it.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Stops and releases every player when the screen is no longer in front.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    /**
     * Reports true until the detail loads, then true only when isCrawl is "1".
     */
    override fun isCrawl(): Boolean {
        return mDetail == null || TextUtils.equals(mDetail?.isCrawl, "1")
    }

    override fun isClaim(): Boolean {
        return TextUtils.equals(mDetail?.claimed, "1")
    }

    /**
     * Collection callbacks from elsewhere update the button only when they are for kind "21" and
     * this page's gid.
     */
    override fun onCollection(isCollect: String, kind: String, id: String, type: String) {
        if (TextUtils.equals(kind, "21")) {
            if (TextUtils.equals(mGid, id)) {
                setCollectInfo(isCollect, mGid)
            }
        }
    }

    /**
     * Applies a new comment locally without reloading. It only acts when the comment's sid matches
     * this seller and its gid is non-"0" and equals this page's gid. The count goes up by one (4
     * becomes 5), and the comment joins the preview only while fewer than 3 are held.
     */
    override fun onEditComment(comment: UserCommentBean) {
        if (TextUtils.equals(comment.sid, mSid)) {
            if (!TextUtils.equals(comment.gid, "0") && TextUtils.equals(comment.gid, mGid)){
                mDetail?.userIsComment = 1
                val tempCounts: Int = mDetail?.userCommentCount ?: 0
                mDetail?.userCommentCount = tempCounts + 1
                if ((mDetail?.userComment?.size ?: 0) < 3) {
                    mDetail?.userComment?.add(comment)
                }
                sellerGoodsComment.setCommentData(mDetail?.userIsComment, mDetail?.userCommentCount, mDetail?.userComment)
            }
        }
    }

    /**
     * Marks the page source and logs the event before the base class handles the gift action.
     */
    override fun onGetGiftClick(){
        setClientPageSource("26.567.2652.8363.17726")
        SpmUtils.spmSynThreadForJson(this, "26.567.2652.8363.17726",JSONObjectBulider().setCid(mType).setSid(mSid).setGid(mGid).builder())
        super.onGetGiftClick()
    }

    /**
     * Chat starts only once the detail is loaded; the customer-service screen opens only when its
     * SDK is initialised, titled with the seller name.
     */
    override fun startP2PSession() {
        if (mDetail != null) {
            super.startP2PSession()
            if (Unicorn.isInit()) {
                val consultSource = ConsultSource(
                    "首页", "示例应用",
                    "custom information string"
                )
                Unicorn.openServiceActivity(this, mDetail?.sname, consultSource)
            }
        }
    }


    /**
     * Serves the prebuilt views in detailView. Each view is added to the container once and tagged
     * with its index, so a later instantiate finds it by tag and only makes it visible again.
     * destroyItem only hides the view, so WebView and RecyclerView state survives paging.
     */
    private inner class  DetailViewAdapter: PagerAdapter(){

        override fun getCount(): Int {
            return detailView.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Looks up the view by its Integer tag, so a page that was added earlier is reused
            // rather than added twice.
            var view = container.findViewWithTag<View>(position)
            if (view == null){
                view = detailView[position]
                view.tag = position
                container.addView(detailView[position])
            }
            view.visibility = View.VISIBLE
            return view
        }

        /**
         * Hides the view instead of removing it, which keeps instantiateItem's tag lookup working.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            (item as View).visibility = View.INVISIBLE
        }



    }
}
