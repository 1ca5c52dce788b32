/*
 * Shows one mall item. onCreate reads the goods id from the intent and ends the screen when it is
 * missing, and every onStart reloads both the item detail and the cart count. The detail response
 * fills the banner, price texts, embedded web content and the size dialog; later reloads with an
 * unchanged update_time only patch stock and sales. Scrolling fades the toolbar in and switches
 * between its two tabs. The bottom buttons open the cart, add to the cart (a local cart when
 * logged out, the server otherwise) or go to checkout, which needs login first, and the cart badge
 * is updated by responses and by a cart observer registered for the activity's lifetime.
 */
package com.prilavia.daoxila.activity.mall

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.constants.PrilaviaRequestCode
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.activity.LoginActivity
import com.prilavia.daoxila.activity.detail.GalleryActivity
import com.prilavia.daoxila.customview.BadgeView
import com.prilavia.daoxila.customview.PrilaviaWeddingWebViewClient
import com.prilavia.daoxila.customview.banner.Banner
import com.prilavia.daoxila.customview.banner.GlideImageLoader
import com.prilavia.daoxila.customview.banner.OnBannerListener
import com.prilavia.daoxila.dialogs.GoodsChoseSizeDialog
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.detail.BannerEntity
import com.prilavia.daoxila.entity.mall.CartCountsEntity
import com.prilavia.daoxila.entity.mall.GoodsDetailEntity
import com.prilavia.daoxila.entity.mall.Product
import com.prilavia.daoxila.entity.mall.WareInCart
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.DialogUtils
import com.prilavia.daoxila.utils.PicUrlFormater
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.WebViewUtils
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.utils.mall.LocalShoppingCart
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.math.BigDecimal

class MallDetailActivity : PrilaviaBaseActivity(), OnBannerListener, View.OnClickListener, ShoppingCartActivity.CartCountChangeObserver {

    /**
     * Endpoints of the toolbar scroll fade: index 0 is fully transparent white and index 1 is
     * opaque white.
     */
    private val TOOLBAR_BG: ArrayList<Int> = arrayListOf(Color.parseColor("#00FFFFFF"),Color.parseColor("#FFFFFFFF"))
    private var TOOLBAR_TITLE_TRANSPARENT:Int=Color.TRANSPARENT
    private val TOOLBAR_TITLE_ORANGE:Int=Color.parseColor("#FFFD6E21")
    private val TOOLBAR_TITLE_GRAY:Int=Color.parseColor("#FF353535")

    companion object {
        // Intent extra key under which callers pass the goods id; onCreate finishes the screen
        // when the id is missing or empty.
        @JvmField var KEY_GOODS_ID="goods_id_key"
        @JvmField public val RESULT_CODE_REFRESH=12
    }

    /**
     * Scroll distance, equal to the toolbar height, beyond which the toolbar tabs are shown.
     */
    private val titleAppearDistance:Float by lazy{
        resources.getDimension(R.dimen.common_toolbar_height)
    }

    /**
     * Scroll position at which the image section meets the bottom of the toolbar: the section's
     * top minus the toolbar height, so a top of 1200 and a toolbar of 150 give 1050. Because it is
     * lazy, it is measured once on first use and then kept, even if the layout changes later.
     */
    private val imagesToToolbarOffset:Float by lazy {
        val view=findViewById<LinearLayout>(R.id.mall_goods_detail_image)
        view.top-titleAppearDistance
    }

    /**
     * Banner height, read once on first use; it is the scroll range over which the toolbar fades
     * from transparent to opaque.
     */
    private val bannerHeight:Int by lazy {
        findViewById<Banner>(R.id.mall_detail_banner).height
    }

    /**
     * Set when join-cart fails with response code "905", so that the reload it triggers refreshes
     * the detail without the state-changed toast; requestData clears it again.
     */
    private var isCode905JoinCartFail=false
    private val argbEvaluator=ArgbEvaluator()

    private var goodsId:String?=null
    private var detail:GoodsDetailEntity?=null
    /**
     * update_time of the detail currently shown. It stays empty until the first successful load,
     * which keeps that first load from toasting a change.
     */
    private var mUpdateTime = ""
    /**
     * Created in initView; it must exist before any response handler or click reaches it.
     */
    private lateinit var choseSizeDialog:GoodsChoseSizeDialog

    private lateinit var badgeView: BadgeView

    /**
     * Called by the shopping cart observable while this activity is registered, between onCreate
     * and onDestroy.
     */
    override fun onCartCountChanged(newCount: Int) {
        badgeView.setBadgeCount(newCount)
    }
    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_detail)
        goodsId=intent?.getStringExtra(KEY_GOODS_ID) ?: null
        // A missing id ends the screen before the observer is registered or any view is wired.
        if(goodsId.isNullOrEmpty()){
            toast("商品ID不能为空")
            finish()
            return
        }
        // Registered here and removed in onDestroy, so the cart screen can push count changes to
        // this badge.
        ShoppingCartActivity.CartCountChangeObservable.listen(this)
        initView()
        //埋点
        SpmUtils.spmSynThread(this,"26.320.1666.4975.14338")
    }

    private var isFirstStart = true

    override fun onStart() {
        super.onStart()
        // The loading overlay appears only on the first start. Later starts, such as returning
        // from the cart or from login, reload silently. showMallDetail, showNoNetwork and
        // showInvalidGoods each hide the overlay.
        if (isFirstStart) {
            showLoading()
            isFirstStart = false
        }
        // Runs on every start so that stock, price and cart count reflect changes made on other
        // screens.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        ShoppingCartActivity.CartCountChangeObservable.unListen(this)
    }

    /**
     * Runs once from onCreate, before any data arrives. It routes all button clicks to onClick and
     * sets up the content WebView, the banner, the scroll listener, the cart badge and the size
     * dialog.
     */
    private fun initView(){
        findViewById<ImageView>(R.id.toolbar_arrow).setOnClickListener(this)
        findViewById<ImageView>(R.id.toolbar_share).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.toolbar_production).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.toolbar_profile).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mall_goods_size_area).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_goods_shop_car).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_goods_join_car).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_goods_buy_now).setOnClickListener(this)
        findViewById<View>(R.id.common_no_network).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_goods_status_back).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_title).text="商品详情"
        val shareView = findViewById<ImageView>(R.id.toolbar_share)
        shareView.visibility=View.GONE

        WebViewUtils.webViewSetting(findViewById<WebView>(R.id.mall_goods_content))
        findViewById<WebView>(R.id.mall_goods_content).setLayerType(View.LAYER_TYPE_NONE, null)
        findViewById<WebView>(R.id.mall_goods_content).settings.builtInZoomControls=false
        // This client only toggles the progress bar as the page loads. Because
        // shouldOverrideUrlLoading returns true, the WebView does not follow any link inside the
        // content.
        findViewById<WebView>(R.id.mall_goods_content).webViewClient= object : PrilaviaWeddingWebViewClient(){

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        }
        // Adds strike-through to the original price while keeping the paint flags it already has.
        findViewById<TextView>(R.id.mall_goods_price_original).paintFlags=findViewById<TextView>(R.id.mall_goods_price_original).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        //init banner
        findViewById<Banner>(R.id.mall_detail_banner)
                .setBannerAnimation(DepthPageTransformer::class.java)
                .setImageLoader(GlideImageLoader())
                .setOnBannerListener(this)
                .start()
        // Every scroll change drives both the toolbar fade and the tab highlight.
        findViewById<NestedScrollView>(R.id.mall_detail_scroll).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(scrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                dealScrollY(scrollY)
            }
        })
        // The badge sits on the cart button and shows 0 until requestCartCounts or the observer
        // reports a count.
        badgeView= BadgeView(this)
        badgeView.setBadgeMargin(0, 1, 10, 0)
        badgeView.setBadgeCount(0)
        badgeView.setTargetView(findViewById<TextView>(R.id.mall_goods_shop_car))
        badgeView.setHideOnNull(true)

        choseSizeDialog=GoodsChoseSizeDialog(this)
        // When the dialog closes, the size line shows whatever selection the dialog now describes.
        choseSizeDialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(di: DialogInterface?) {
                findViewById<TextView>(R.id.mall_goods_size).text=choseSizeDialog.genTypeText()
            }
        })
        // Both dialog actions go through the same methods as the bottom buttons, so the login and
        // stock checks live in one place.
        choseSizeDialog.setGoodsChoseListener(object : GoodsChoseSizeDialog.GoodsChoseListener{
            override fun submitOrder() {
                goAccounting()
            }

            override fun onJoinCart() {
                requestJoinCar()
            }

        })
    }

    /**
     * True shows the tab area with orange icons; false hides it and switches to gray icons.
     */
    private fun indicateAppear(isAppear:Boolean){
        findViewById<LinearLayout>(R.id.toolbar_title_area).visibility=if (isAppear) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.toolbar_arrow).setImageResource(if (isAppear) R.drawable.mall_arrow_orange else R.drawable.mall_arrow_gray)
        findViewById<ImageView>(R.id.toolbar_share).setImageResource(if (isAppear) R.drawable.mall_share_orange else R.drawable.mall_share_gray)
    }

    /**
     * The detail and cart-count requests are independent, and neither waits for the other.
     */
    private fun initData() {
        requestData()
        requestCartCounts()
    }

    /**
     * The background alpha follows scroll progress through the banner. With bannerHeight 600,
     * scrollY 300 gives a fraction of 0.5, which is about half-opaque white; 600 gives fraction 1
     * and anything above uses opaque white directly.
     */
    private fun dealScrollY(scrollY: Int) {
        //渐显toolabar
        if(scrollY==0){
            findViewById<RelativeLayout>(R.id.mall_detail_toolbar).setBackgroundColor(TOOLBAR_BG[0])
        }else if(scrollY<=bannerHeight){
            val color=argbEvaluator.evaluate(scrollY.toFloat()/bannerHeight, TOOLBAR_BG[0], TOOLBAR_BG[1]) as Int
            findViewById<RelativeLayout>(R.id.mall_detail_toolbar).setBackgroundColor(color)
        }else if(scrollY>bannerHeight){
            findViewById<RelativeLayout>(R.id.mall_detail_toolbar).setBackgroundColor(TOOLBAR_BG[1])
        }

        //toolbar title区域滚动联动
        if (scrollY.toFloat()<titleAppearDistance){
            //toolbar中间title归零
            indicateAppear(false)
            return
        }
        indicateAppear(true)
        // The highlighted tab gets orange text and an orange underline; the other tab gets gray
        // text and a transparent underline.
        if(scrollY.toFloat()>=imagesToToolbarOffset){
            //当商品介绍区域切换到顶部，固定商品介绍
            findViewById<TextView>(R.id.toolbar_production_tv).setTextColor(TOOLBAR_TITLE_GRAY)
            findViewById<View>(R.id.toolbar_production_line).setBackgroundColor(TOOLBAR_TITLE_TRANSPARENT)
            findViewById<TextView>(R.id.toolbar_profile_tv).setTextColor(TOOLBAR_TITLE_ORANGE)
            findViewById<View>(R.id.toolbar_profile_line).setBackgroundColor(TOOLBAR_TITLE_ORANGE)
        }else{
            findViewById<TextView>(R.id.toolbar_production_tv).setTextColor(TOOLBAR_TITLE_ORANGE)
            findViewById<View>(R.id.toolbar_production_line).setBackgroundColor(TOOLBAR_TITLE_ORANGE)
            findViewById<TextView>(R.id.toolbar_profile_tv).setTextColor(TOOLBAR_TITLE_GRAY)
            findViewById<View>(R.id.toolbar_profile_line).setBackgroundColor(TOOLBAR_TITLE_TRANSPARENT)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mall_goods_status_back->{
                finish()
            }
            R.id.toolbar_arrow->{
                finish()
            }
            R.id.toolbar_production->{
                findViewById<NestedScrollView>(R.id.mall_detail_scroll).scrollTo(0,0)
            }
            R.id.toolbar_profile->{
                // Scrolls so the image section sits just under the toolbar, which is exactly where
                // dealScrollY moves the highlight to the profile tab.
                findViewById<NestedScrollView>(R.id.mall_detail_scroll).scrollTo(0,imagesToToolbarOffset.toInt())
            }
            R.id.mall_goods_size_area->{
                choseSizeDialog.show()
                choseSizeDialog.setDialogShowType(GoodsChoseSizeDialog.SHOW_DOUBLE)
            }
            // Retry from the no-network view: it shows the loading overlay and repeats both
            // requests.
            R.id.common_no_network->{
                showLoading()
                initData()
            }
            R.id.toolbar_share->{
                SpmUtils.spmSynThreadForJson(this,"26.320.2604.8211.17574")
                try {
                    // detail is null until the first successful load; in that case the !! throws,
                    // the catch below absorbs it and nothing is shared. An empty share_url logs
                    // and returns, and otherwise the preview image is the first photo formatted
                    // with size "120".
                    detail!!.let {
                        if (TextUtils.isEmpty(it.share_url)) {
                            Log.e("share_err", "share address is empty")
                            return
                        }
                        DialogUtils.share(this, it.name, "我在到喜啦发现了一个很喜欢的宝贝，大伙快帮我看看呗~", it.share_url, PicUrlFormater.fotmatPicUrl(getFirstPhoto(),"120"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mall_goods_shop_car->{
                // The fast double-click guard drops repeated taps before any tracking or
                // navigation happens.
                if(CommonUtils.isFastDoubleClick()){
                    return
                }
                SpmUtils.spmSynThread(this,"26.320.1666.4972.14335")
                startActivity(Intent(this,ShoppingCartActivity::class.java))
            }
            R.id.mall_goods_join_car->{
                if (CommonUtils.isFastDoubleClick()){
                    return
                }
                SpmUtils.spmSynThread(this,"26.320.1666.4974.14337")

                // Items without products are added at once with the dialog's count. Items with
                // products open the dialog in join-cart mode so a spec can be picked first.
                if(isGoodsType()){
                    requestJoinCar()
                }else{
                    choseSizeDialog.show()
                    choseSizeDialog.setDialogShowType(GoodsChoseSizeDialog.SHOW_JOIN_CAR)
                }
            }
            R.id.mall_goods_buy_now->{
                if (CommonUtils.isFastDoubleClick()){
                    return
                }
                SpmUtils.spmSynThread(this,"26.320.1666.4973.14336")
                // Items without products go straight to checkout. For items with products, a
                // complete spec selection checks out only when the dialog has resolved it to a
                // product, and otherwise the tap does nothing. An incomplete selection opens the
                // dialog in buy-now mode.
                if (isGoodsType()){
                    goAccounting()
                }else{
                    if(detail!!.isAllSelected()){
                        //立即购买
                        if(choseSizeDialog.selectedProduct==null){
                            return
                        }
                        goAccounting()
                    }else{
                        choseSizeDialog.show()
                        choseSizeDialog.setDialogShowType(GoodsChoseSizeDialog.SHOW_BUY_NOW)
                    }
                }
            }
        }
    }

    /**
     * Opens the gallery at the tapped position, passing every detail photo as a BannerEntity of
     * type "0"; detail must already be loaded.
     */
    override fun OnBannerClick(position: Int) {
        val data=ArrayList<BannerEntity>()
        detail!!.photo.forEach {url->
            val banner= BannerEntity()
            banner.type="0"
            banner.picUrl=url
            data.add(banner)
        }
        val intent= Intent(this, GalleryActivity::class.java)
        intent.putParcelableArrayListExtra("data",data)
        intent.putExtra("index",position)
        startActivity(intent)
    }

    /**
     * Full redraw after a new detail is stored. It fills the texts, loads the content page only
     * when content is non-empty, and shows the size area only for items with products.
     * is_delivery_fee "0" picks the shipping-charged label, and any other value picks the
     * free-shipping label.
     */
    private fun updateData() {
        detail?.let {
            findViewById<Banner>(R.id.mall_detail_banner).update(it.photo)
            findViewById<TextView>(R.id.mall_goods_name).text=it.name
            findViewById<TextView>(R.id.mall_goods_price).text=it.sell_price
            findViewById<TextView>(R.id.mall_goods_price_original).text="￥"+it.market_price
            findViewById<TextView>(R.id.mall_goods_traffic).text=if (it.is_delivery_fee=="0") "有运费" else "包邮"
            if(!TextUtils.isEmpty(it.content)){
                val params=JSONObject()
                val url=WebViewUtils.getPrilaviaRequestUrl(it.content,params)
                findViewById<WebView>(R.id.mall_goods_content).loadUrl(url)
            }
            findViewById<TextView>(R.id.mall_goods_size).text=choseSizeDialog.genTypeText()
            findViewById<LinearLayout>(R.id.mall_goods_size_area).visibility=if (isGoodsType()) View.GONE else View.VISIBLE
            findViewById<View>(R.id.mall_goods_size_area_divider).visibility=if (isGoodsType()) View.GONE else View.VISIBLE
        }

        // Runs last so that an out-of-stock item overrides the size-area visibility set just
        // above.
        checkSellChanged()

    }

    /**
     * Writes the sales count, then applies stock. store_nums "0" hides join-cart, buy-now and the
     * size area and shows the no-stock label. Any other value restores the buttons and, for items
     * with products, the size area.
     */
    private fun checkSellChanged() {
        findViewById<TextView>(R.id.mall_goods_selled).text=StringBuilder().append(detail!!.sale).append("人付款").toString()
        //无库存
        if (detail!!.store_nums=="0"){
            findViewById<TextView>(R.id.mall_goods_join_car).visibility=View.GONE
            findViewById<TextView>(R.id.mall_goods_buy_now).visibility=View.GONE
            findViewById<TextView>(R.id.mall_goods_no_counts).visibility=View.VISIBLE
            //规格选择区域
            findViewById<LinearLayout>(R.id.mall_goods_size_area).visibility=View.GONE
            findViewById<View>(R.id.mall_goods_size_area_divider).visibility=View.GONE
            return
        }else{
            findViewById<TextView>(R.id.mall_goods_join_car).visibility=View.VISIBLE
            findViewById<TextView>(R.id.mall_goods_buy_now).visibility=View.VISIBLE
            findViewById<TextView>(R.id.mall_goods_no_counts).visibility=View.GONE
            if (!isGoodsType()){
                findViewById<LinearLayout>(R.id.mall_goods_size_area).visibility=View.VISIBLE
                findViewById<View>(R.id.mall_goods_size_area_divider).visibility=View.VISIBLE
            }
        }
    }

    /**
     * get data
     */
    private fun requestData() {
        try {
            findViewById<View>(R.id.common_no_network).visibility = View.GONE

            // Posts the goods id as gid. A success with a null result is ignored, while a parse
            // exception, a failure or a network error shows the no-network view.
            val params = JSONObject()
            params.put("gid", goodsId)

            val request = PrilaviaStringRequest("https://app.example/outer/mall/goodsDetail", params, object : ResponseListener {
                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                    try {
                        val data = Gson().fromJson<PrilaviaDataEntity<GoodsDetailEntity>>(response.data, GoodsDetailTypeToken().type)
                        if (data.result==null){
                            return
                        }
                        //只选出库存非0的有效商品用于显示
                        val goods=data.result.initSelectData()
                        val productList=ArrayList<Product>()
                        goods.products.forEach{product ->
                            if(product.store_nums!="0"){
                                productList.add(product)
                            }
                        }
                        goods.products=productList
                        // Any status other than "0" shows the removed-item view and returns before
                        // the detail is stored.
                        if(goods.status!="0"){
                            showInvalidGoods()
                            return
                        }
                        // A changed update_time replaces the whole detail and resets the dialog.
                        // Going from "" to a value on the first load does this silently; a later
                        // change shows a toast unless it came from a "905" retry. An equal
                        // update_time keeps the current detail and dialog selection and copies
                        // only stock, sales and product stock.
                        if (mUpdateTime != goods.update_time) {
                            if(mUpdateTime!="" && !isCode905JoinCartFail){
                                toast("商品状态发生了变化")
                            }
                            isCode905JoinCartFail=false
                            mUpdateTime = goods.update_time
                            detail = goods
                            // The dialog must hold the new detail before updateData asks it for
                            // genTypeText.
                            showMallDetail()
                            choseSizeDialog.initData(detail!!)
                            updateData()
                        } else {
                            //如果更新时间和本地是一致的，则只更更新价格，库存，即可
                            detail!!.store_nums = goods.store_nums
                            detail!!.sale = goods.sale
                            checkSellChanged()
                            choseSizeDialog.updateSellData(goods.products)
                            findViewById<TextView>(R.id.mall_goods_size).text=choseSizeDialog.genTypeText()
                        }
                    } catch (e: Exception) {
                        showNoNetwork()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                    showNoNetwork()
                    toast(response.msg)
                }
            }, Response.ErrorListener {
                showNoNetwork()
                toast("网络出错")
            })
            PrilaviaRequestManager.getInstance(this).addRequest(request, this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Logged-in users get the server's kind_num, and logged-out users get the local cart count.
     * Failures and parse errors only log, leaving the badge as it was.
     */
    private fun requestCartCounts() {
        if (CommonUtils.isLogin()){
            try {
                val params=JSONObject()
                params.put("userid", CommonUtils.getUserId())
                val request= PrilaviaStringRequest("https://app.example/owner/mall/cartCount",params,object : ResponseListener{
                    override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                        try {
                            val data = Gson().fromJson<PrilaviaDataEntity<CartCountsEntity>>(response.data, CartCountsTypeToken().type)
                            if(data.result==null){
                                return
                            }
                            badgeView.setBadgeCount(data.result.kind_num)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(url: String, response: PrilaviaBaseResult) {
                        Log.e("MallDetailActivity","数据错误 "+response.msg)
                    }
                },CartCountsErrorListener)
                PrilaviaRequestManager.getInstance(this).addRequest(request,this)
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }else{
            badgeView.setBadgeCount(LocalShoppingCart.getLocalCartCount(this))
        }
    }

    /**
     * Login is required. Login uses request code GO_TO_LOGIN, and onActivityResult calls back into this
     * method on success. The order page gets a single-item list marked as a direct purchase.
     */
    private fun goAccounting(){
        if (!CommonUtils.isLogin()){
            toLogin()
            return
        }
        val list=ArrayList<WareInCart>()
        list.add(generateWareInCart())
        val intent=Intent(this,OrderManagingActivity::class.java)
        intent.putExtra("buy_list",list as Serializable)
        intent.putExtra("is_directly_buy",true)
        startActivityForResult(intent,PrilaviaRequestCode.GO_TO_ORDER_MANAGE_PAGE)
        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit)
    }

    /**
     * When logged out, the item goes to the local cart unless the quantity already there plus the
     * new count exceeds stock. For example, 2 held plus 2 added against a stock of 3 is refused.
     * When logged in, one {id, num} entry is posted under the key "goods" or "product".
     */
    private fun requestJoinCar(){
        //未登录
        if (!CommonUtils.isLogin()){
            val wareInCart=generateWareInCart()
            if(LocalShoppingCart.getWareCountById(wareInCart.id,!isGoodsType())+wareInCart.count>wareInCart.store_nums){
                toast("库存不足")
                return
            }
            // After a local add succeeds, the badge is recomputed and needRefreshCart tells the
            // cart screen to reload.
            if (LocalShoppingCart.joinLocalCart(this,wareInCart)){
                badgeView.setBadgeCount(LocalShoppingCart.getLocalCartCount(this))
                toast("成功添加到购物车~")
                ShoppingCartActivity.needRefreshCart=true
            }else{
                toast("添加购物车失败 ")
            }
            return
        }
        try {
            // A plain item is identified by goods_id and an item with products by the chosen
            // product's product_id; the count comes from the dialog in both cases.
            val itemId=if(isGoodsType()) detail!!.goods_id else choseSizeDialog.selectedProduct!!.product_id
            val idArray=JSONArray()
            val itemJsonId=JSONObject()
            itemJsonId.put("id",itemId)
            itemJsonId.put("num",choseSizeDialog.goodsNums)
            idArray.put(itemJsonId)
            val params=JSONObject()
            params.put("userid", CommonUtils.getUserId())
            params.put(checkUpType(),idArray)
            val request= PrilaviaStringRequest("https://app.example/owner/mall/joinCart",params,object : ResponseListener{
                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                    // Set before parsing, so the cart screen reloads even if the response body
                    // cannot be parsed.
                    ShoppingCartActivity.needRefreshCart=true
                    try {
                        val data = Gson().fromJson<PrilaviaDataEntity<CartCountsEntity>>(response.data, JoinCartCountsTypeToken().type)
                        if(data.result==null){
                            return
                        }
                        badgeView.setBadgeCount(data.result.kind_num)
                        toast("成功添加到购物车~")
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                    toast(response.msg)
                    // Response code "905" sets the flag and reloads both detail and cart count, so
                    // the screen picks up the server's current data without the change toast.
                    if ("905"==response.code){
                        //905 错误时重新请求数据
                        isCode905JoinCartFail=true
                        initData()
                    }
                }
            },Response.ErrorListener {
                toast("网络出错")
            })
            PrilaviaRequestManager.getInstance(this).addRequest(request,this)
        }catch (e:JSONException){
            e.printStackTrace()
        }
    }

    /**
     * sum is unit price times count as an exact decimal string; for example, 20 × 3 gives "60". For
     * product type with no selected product, the id, price and stock fields keep their defaults.
     */
    private fun generateWareInCart():WareInCart{
        val wareInCart=WareInCart()
        wareInCart.type=checkUpType()
        wareInCart.img=getFirstPhoto()
        wareInCart.seller_id=detail!!.seller_id
        wareInCart.seller_name=detail!!.seller_name
        wareInCart.name=detail!!.name
        wareInCart.count=choseSizeDialog.goodsNums
        //根据当前商品类型，读取东西
        if (isGoodsType()){
            wareInCart.id=goodsId
            wareInCart.goods_id=detail!!.goods_id
            wareInCart.sell_price=detail!!.sell_price
            wareInCart.sum=BigDecimal(detail!!.sell_price).multiply(BigDecimal(choseSizeDialog.goodsNums)).toPlainString()
            wareInCart.store_nums=detail!!.store_nums.toInt()
        }else{
            choseSizeDialog.selectedProduct?.let {
                wareInCart.id=it.product_id
                wareInCart.goods_id=goodsId
                wareInCart.product_id=it.product_id
                wareInCart.sell_price=it.sell_price
                wareInCart.sum=BigDecimal(it.sell_price).multiply(BigDecimal(choseSizeDialog.goodsNums)).toPlainString()
                wareInCart.store_nums=it.store_nums.toInt()
                wareInCart.goods_spec=generateSpecs()
            }
        }
        return wareInCart

    }

    /**
     * Builds one Spec per spec_list entry, using the value at that entry's selectedIndex; every
     * entry needs a valid selection, or the index lookup throws.
     */
    private fun generateSpecs():ArrayList<WareInCart.Spec>{
        val data=detail!!.spec_list
        val list=ArrayList<WareInCart.Spec>()
        data.forEach {spec->
            val newSpec=WareInCart.Spec()
            newSpec.name=spec.name
            newSpec.value=spec.value[spec.selectedIndex]
            list.add(newSpec)
        }
        return list
    }

    /**
     * This cart type key serves both as WareInCart.type and as the field name of the id array in
     * requestJoinCar.
     */
    private fun checkUpType():String{
        return if (isGoodsType()) "goods" else "product"
    }

    /**
     * True when no products remain after the stock filter in requestData; detail must already be
     * loaded.
     */
    private fun isGoodsType():Boolean{
        return detail!!.products.isEmpty()
    }

    private fun toLogin(){
        // The login result comes back to onActivityResult under GO_TO_LOGIN.
        startActivityForResult(Intent(this,LoginActivity::class.java),PrilaviaRequestCode.GO_TO_LOGIN)
    }

    /**
     * Only RESULT_OK is handled. A successful login retries checkout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode!=Activity.RESULT_OK)
            return
        // Results for GO_TO_ORDER_MANAGE_PAGE fall through with no action.
        if(requestCode==PrilaviaRequestCode.GO_TO_LOGIN){
            //登录回来，继续支付
            ShoppingCartActivity.needRefreshCart=true
            goAccounting()
        }
    }

    /**
     * Returns an empty string when detail is not loaded or has no photos, so share and cart items
     * get an empty image instead of an exception.
     */
    private fun getFirstPhoto():String{
        return if (detail==null) "" else if(detail!!.photo.isEmpty()) "" else detail!!.photo[0]
    }

    /**
     * Error state: hides the content and removed-item views, shows the retry view and drops the
     * loading overlay.
     */
    private fun showNoNetwork(){
        findViewById<LinearLayout>(R.id.mall_detail_no_goods).visibility=View.GONE
        findViewById<FrameLayout>(R.id.mall_detail_content).visibility=View.GONE

        findViewById<View>(R.id.common_no_network).visibility=View.VISIBLE

        hideLoading()
    }

    /**
     * Normal state: the plain title gives way to the tab area, which stays hidden over a
     * transparent toolbar until scrolling passes the toolbar height.
     */
    private fun showMallDetail(){
        findViewById<TextView>(R.id.tv_title).visibility=View.GONE
        indicateAppear(false)
        findViewById<RelativeLayout>(R.id.mall_detail_toolbar).setBackgroundColor(TOOLBAR_BG[0])
        findViewById<FrameLayout>(R.id.mall_detail_content).visibility=View.VISIBLE
        findViewById<View>(R.id.common_no_network).visibility=View.GONE
        findViewById<LinearLayout>(R.id.mall_detail_no_goods).visibility=View.GONE
        hideLoading()
    }

    /**
     * Removed-item state: a white toolbar with a fixed title, no tabs and no share button, and
     * only the removed-item view visible.
     */
    private fun showInvalidGoods() {
        findViewById<TextView>(R.id.tv_title).text="商品已下架"
        findViewById<LinearLayout>(R.id.toolbar_title_area).visibility=View.GONE
        findViewById<TextView>(R.id.tv_title).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_share).visibility=View.GONE
        findViewById<RelativeLayout>(R.id.mall_detail_toolbar).setBackgroundColor(Color.WHITE)
        findViewById<FrameLayout>(R.id.mall_detail_content).visibility=View.GONE
        findViewById<View>(R.id.common_no_network).visibility=View.GONE
        findViewById<LinearLayout>(R.id.mall_detail_no_goods).visibility=View.VISIBLE
        hideLoading()
    }
}
