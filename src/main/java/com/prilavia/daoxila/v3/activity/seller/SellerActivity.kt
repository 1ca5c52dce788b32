/*
 * Shows a seller's detail page. It reads the seller type and id from the launching intent, fetches
 * the detail once, parses it with Gson into mDetail, and builds the page by appending section
 * views one after another to seller_content_view. The claimed flag picks which sections are built
 * and in what order, and several sections switch between a rich list for claimed sellers and a
 * plain title list for unclaimed ones. When a paid-certified seller has a recognised scheme, the
 * finished view tree is walked once to recolour it, and case pages attached later are recoloured
 * as they appear. Clicks record a tracking event through SpmUtils before navigating, and
 * collection or comment callbacks patch mDetail in place and refresh only the affected section.
 */
package com.prilavia.daoxila.v3.activity.seller

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.detail.DetailMapViewActivity
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter
import com.prilavia.daoxila.adapter.guide.GuideListAdapter
import com.prilavia.daoxila.customview.MaxLimitedTextView
import com.prilavia.daoxila.customview.NoSwipeViewPager
import com.prilavia.daoxila.customview.TopSlidingTabs
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.interfaces.ShareDialogListener
import com.prilavia.daoxila.interfaces.ShareType
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.DialogUtils
import com.prilavia.daoxila.utils.NetUtils
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.WebViewUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.activity.EditCommentActivity
import com.prilavia.daoxila.v3.activity.UserCommentListActivity
import com.prilavia.daoxila.v3.activity.WeddingBanquetPhotoActivity
import com.prilavia.daoxila.v3.adapter.seller.GridLayoutNoScrollManager
import com.prilavia.daoxila.v3.adapter.seller.ItemDecorationWeddingDress
import com.prilavia.daoxila.v3.adapter.seller.LinearLayoutNoScrollManager
import com.prilavia.daoxila.v3.adapter.seller.SellerBanquetViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerCaidanViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerCommonViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerDressViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerNoClaimAdapter
import com.prilavia.daoxila.v3.entity.GuideEntity
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.entity.seller.SellerDetailEntity
import com.prilavia.daoxila.v3.impl.OnItemClickListener
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.utils.TypeUtils
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.AdvantageAnalysisView
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.ExpandableFlowLayout
import com.prilavia.daoxila.v3.widget.ExpandableTextView
import com.prilavia.daoxila.v3.widget.RatingBar
import com.prilavia.daoxila.v3.widget.SellerImpressionTag
import com.prilavia.daoxila.v3.widget.StationAnalysisView
import com.prilavia.daoxila.v3.widget.VideoBanner
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter
import com.prilavia.daoxila.v3.widget.seller.DividerView
import com.prilavia.daoxila.v3.widget.seller.GiftAndSaleLayout
import com.prilavia.daoxila.v3.widget.seller.ImageTextView
import com.prilavia.daoxila.v3.widget.seller.ItemSellerCommentView
import com.prilavia.daoxila.v3.widget.seller.SellerArrowView
import com.prilavia.daoxila.v3.widget.seller.SellerItemView
import com.prilavia.daoxila.v3.widget.seller.SpaceView
import com.prilavia.daoxila.v3.widget.video.Jzvd
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.fangxu.library.DragContainer
import com.fangxu.library.DragListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * 商家相关页面
 */
class SellerActivity : BaseDetailActivity() {
    /**
     * Root of the inflated layout. initView reads this lateinit field, so it only works after
     * onCreateView has assigned it.
     */
    private lateinit var mScrollView: NestedScrollView
    /**
     * Assigned only by processGoods, and only when the goods list is non-empty. onCollection reads
     * it only inside its non-empty-goods branch, which is the same condition under which it was
     * assigned.
     */
    private lateinit var goodsLayout: SellerItemView
    /**
     * Kept so onEditComment can push new counts into the existing comment section instead of
     * rebuilding it; stays null until processUserComment runs.
     */
    private var commentLayout: ItemSellerCommentView? = null

    /**
     * Parsed response. It stays null until a request succeeds, so every reader goes through safe
     * calls or null checks, and isClaim reads false while it is null.
     */
    var mDetail: SellerDetailEntity? = null
    /**
     * Both this and mSid are overwritten in initData from the "type" and "sid" extras, which makes
     * them null if the extra is missing.
     */
    var mType: String? = ""
    var mSid: String? = ""
    /**
     * Shown only for unclaimed sellers in processInfo; an empty or missing extra falls back to the
     * default list text resource.
     */
    private var mDesc: String? = ""
    /**
     * Pages for the case ViewPager. generateCaseView fills it and CaseViewAdapter reads it. The
     * adapter never removes pages from its container, so each page stays in this list and in the
     * pager once attached.
     */
    private val caseViewList = ArrayList<View>()
    /**
     * The root of the layout must be a NestedScrollView; any other root makes the cast throw
     * ClassCastException.
     */
    override fun onCreateView(): View {
        val view = View.inflate(this, R.layout.activity_seller_detail, null)
        mScrollView = view as NestedScrollView
        return mScrollView
    }

    private fun initView() {
        // Scroll offset past which videos are released: 0.75 of the screen width minus 30dp. For
        // example, a 1080px screen where dp2px(30f) returns 90 gives 0.75 × 990 = 742.5px.
        val videoHeight =
            0.75 * (CommonUtils.getScreenWidth(this) - dp2px(this, 30f))
        val mScrollView = mScrollView
        mScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The header and title fade follow the raw vertical offset on every scroll event,
                // including scrolls back up.
                mHeaderController.setHeaderAndTitleAlpha(
                    scrollY
                )
                // 收起视频和图片轮播
                if (scrollY >= videoHeight) {
                    if ("1" == mDetail?.hasVideo) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

        })

        // This block starts hidden, and no code in this class makes it visible again.
        val recyclerView = findViewById<RelativeLayout>(R.id.layout_seller)
        recyclerView.visibility = View.GONE

        // Default follow icons. processData replaces them with the gold pair once the skin is
        // applied.
        collectNormalResId = R.drawable.follow_seller_normal_icon_black
        collectPressedResId = R.drawable.follow_seller_pressed_icon_pink
    }

    /**
     * initView runs first so the scroll listener and icon defaults exist before any data arrives.
     * The request starts only when NetUtils reports a connection; otherwise the no-network state
     * is shown and nothing is fetched.
     */
    override fun initData() {
        initView()
        mType = intent.getStringExtra("type")
        mSid = intent.getStringExtra("sid")
        mDesc = intent.getStringExtra("merchant_desc")
        setBasicInfo(mType, "1", mSid)
        setTitle("商家详情")

        if (NetUtils.isNet(this)) {
            requestData()
        } else {
            showNoNetwork()
        }
    }

    /**
     * The request body holds only sid. Success leads to processData, while onFailure, a Volley
     * error or a JSON build error all lead to showNoData; nothing here retries.
     */
    override fun requestData() {
        super.requestData()
        try {
            val json = JSONObject()
            json.put("sid", mSid)
            val request = PrilaviaStringRequest(
                "https://api.wedding-seller.example/outer/seller/detail",
                json,
                object : ResponseListener {
                    override fun onSuccess(
                        tag: String?,
                        result: PrilaviaBaseResult
                    ) {
                        // processData runs inside this try. An exception while building any
                        // section, not only a Gson parse error, therefore also switches the page
                        // to the no-data state.
                        try {
                            val dataEntity: PrilaviaDataEntity<SellerDetailEntity> = Gson().fromJson(
                                result.data,
                                object : TypeToken<PrilaviaDataEntity<SellerDetailEntity>>() {}.type
                            ) as PrilaviaDataEntity<SellerDetailEntity>
                            // The field is assigned before processData because isClaim and the
                            // click listeners read mDetail rather than the parameter.
                            mDetail = dataEntity.result
                            processData(mDetail)
                        } catch (e: Exception) {
                            showNoData()
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(
                        tag: String?,
                        result: PrilaviaBaseResult
                    ) {
                        showNoData()
                    }
                },
                Response.ErrorListener {
                    showNoData()
                }
            )
            PrilaviaRequestManager.getInstance(this).addRequest(request, this)
        } catch (e: JSONException) {
            showNoData()
            e.printStackTrace()
        }
    }

    /**
     * True only when claimed is exactly "1"; a null detail or any other value counts as unclaimed.
     */
    val isClaim: Boolean
        get() = "1" == mDetail?.claimed

    /**
     * 处理数据
     */
    private fun processData(mDetail: SellerDetailEntity?) {
        // Each process call appends its section to seller_content_view, so call order is on-screen
        // order. Claimed sellers see goods, menus, cases, articles and Q&A before brand and
        // comments. Unclaimed sellers see brand, comments, advantage and station data first.
        // Sections with an empty list return without adding anything.
        if (isClaim) {
            processInfo(mDetail)
            processGoods(mDetail)
            processCaidan(mDetail)
            processCase(mDetail)
            processArticle(mDetail)
            processQuestionAnswer(mDetail)
            processBrandIntro(mDetail)
            processUserComment(mDetail)
            processAppraise(mDetail)
            processGuessLike(mDetail)
        } else {
            // Not claimed
            processInfo(mDetail)
            processBrandIntro(mDetail)
            processUserComment(mDetail)
            processAdvantage(mDetail)
            processStation(mDetail)
            processGoods(mDetail)
            processCaidan(mDetail)
            processCase(mDetail)
            processGuessLike(mDetail)
        }
        setToolBarIconSolid(0)
        // The skin needs payCert 1, a non-empty scheme and a scheme that setMainColor accepts.
        // Because of the && order, setMainColor, which writes the colour fields, is never called
        // for uncertified sellers. For example, payCert 1 with scheme "5" keeps the default look
        // because setMainColor returns false.
        if (mDetail != null && mDetail.payCert == 1 && !mDetail.scheme.isNullOrEmpty()
            && setMainColor(mDetail.scheme)
        ) { // 切换皮肤成功
            mHeaderController.setTvTitleColor(Color.WHITE)
            mHeaderController.setToolbarBackgroundColor(mainBgColor)
            StatusBarUtil.setColorNoTranslucent(this, mainBgColor)
            // skinApplied is set before the walk so that CaseViewAdapter recolours pages it
            // attaches later. The walk starts at the first child of the content frame, which
            // contains every section appended above.
            skinApplied = true
            val layoutRoot = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            traversalView(layoutRoot as ViewGroup)
            collectNormalResId =
                R.drawable.follow_seller_normal_icon_gold
            collectPressedResId =
                R.drawable.follow_seller_pressed_icon_gold
            setToolBarIconSolid(2)
        }
        // State views are removed only after every section exists, and then the first banner video
        // starts. If a section threw earlier, requestData's catch has already shown the no-data
        // state instead.
        removeAllStateView()
        //首次自动播放视频
        val videoBanner: VideoBanner = findViewById(R.id.video_banner)
        videoBanner.startFirstVideo()
    }

    @SuppressLint("SetTextI18n")
    private fun processInfo(mDetail: SellerDetailEntity?) {
        val videoBanner: VideoBanner = findViewById(R.id.video_banner)
        // The flag passed with the banner list is true only for cid "9".
        videoBanner.setBannerList(mDetail?.bannerList, "9" == mDetail?.cid)
        videoBanner.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Banner taps do nothing for unclaimed sellers. For cid "3", the tapped banner's
                // picUrl and the sid open the banquet photo screen. Other categories open the
                // gallery at the tapped position with the whole list, or an empty list if
                // bannerList is null.
                if (isClaim) {
                    SpmUtils.spmSynThreadForJson(
                        this@SellerActivity,
                        "26.532.2419.7334.16697",
                        JSONObjectBulider().setCid(mType).setSid(mSid).builder()
                    )
                    if ("3" == mDetail?.cid) {
                        val i = Intent(
                            this@SellerActivity,
                            WeddingBanquetPhotoActivity::class.java
                        )
                        val bundle = Bundle()
                        bundle.putString("sid", mSid)
                        bundle.putString("picUrl", mDetail!!.bannerList!![position]!!.picUrl)
                        i.putExtras(bundle)
                        startActivity(i)
                    } else {
                        V3Router.startGalleryActivity(
                            this@SellerActivity,
                            mDetail?.bannerList ?: ArrayList(),
                            position
                        )
                    }
                }
            }
        })

        // Title, paid icon and promise icons are set through a chained builder that ends in
        // completed(); a missing payCert counts as 0.
        findViewById<ImageTextView>(R.id.seller_name).setTextString(mDetail?.title)
            .setPayIcon(
                mDetail?.payCert ?: 0,
                "android.resource://com.prilavia.daoxila/drawable/seller_member_cion"
            )
            .setPromiseIcons(mDetail?.payCert ?: 0, mDetail?.promiseList).completed()
        // Claimed sellers show a price built by setPrice. Unclaimed sellers hide the price and
        // show the intent description or the default text instead.
        if (isClaim) {
            setPrice(mDetail?.minPrice, mDetail?.maxPrice, "3" == mDetail?.cid)
        } else {
            findViewById<TextView>(R.id.seller_price).visibility = View.GONE
            findViewById<TextView>(R.id.seller_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.seller_desc).text =
                if (TextUtils.isEmpty(mDesc)) getString(R.string.seller_list_default_text) else mDesc
            // The banner is reshaped only when there is exactly one banner and its URL is a
            // default image. In that case it gets ratios 0.4 and 0.38, a matching shadow, and the
            // category title from TypeUtils as overlay text.
            if (mDetail?.bannerList?.size ?: 0 == 1) {
                val isDefaultImage =
                    V3Utils.isDefaultImgUrl(mDetail!!.bannerList!![0]!!.picUrl)
                if (isDefaultImage) {
                    findViewById<VideoBanner>(R.id.video_banner).setRatio(0.4f)
                    findViewById<VideoBanner>(R.id.video_banner).setImageRatio(0.38f)
                    findViewById<VideoBanner>(R.id.video_banner).setImageShadow(0.4f, 0.38f)
                    findViewById<VideoBanner>(R.id.video_banner).setNoClaimText(
                        TypeUtils.getTitleByType(
                            mDetail?.cid ?: ""
                        )
                    )
                }
            }
        }

        // One row is inflated per rank entry and appended in list order. The text joins title and
        // rank, so title "A" with rank 2 reads "A  第2名". Each row hands its own entry to
        // RankClickListener.
        val rankList = mDetail?.rankList
        if (rankList != null) {
            for (data in rankList) {
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.merchant_rank_item, findViewById<LinearLayout>(R.id.seller_ranking_ll), false)
                val rankTitle = view.findViewById<TextView>(R.id.rank_title)
                rankTitle.text = data.title + "  第" + data.rank + "名"
                view.setOnClickListener(RankClickListener(data, this))
                findViewById<LinearLayout>(R.id.seller_ranking_ll).addView(view)
            }
        }

        // The address row appears only with a non-empty address, and distance appears only inside
        // it. For example, distance "3km" becomes "距您3km". Tapping the row goes to toMapActivity,
        // which does nothing without coordinates.
        if (!mDetail?.address.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.layout_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address).text = mDetail?.address
            if (!mDetail?.distance.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_distance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_distance).text = String.format("距您%s", mDetail?.distance)
            }
            findViewById<LinearLayout>(R.id.layout_address).setOnClickListener {
                toMapActivity(mDetail)
            }
        } else {
            findViewById<LinearLayout>(R.id.layout_address).visibility = View.GONE
        }
        // Gift and sale entries exist only for claimed sellers. On a gift tap, the tracking code
        // depends on whether the tapped entry's extType is "7", and the dialog receives the whole
        // extList.
        if (isClaim) {
            val activityView =
                findViewById<GiftAndSaleLayout>(R.id.giftSaleLayout)
            activityView.setGiftSaleData(mDetail?.extList, mDetail?.salesList)
            findViewById<GiftAndSaleLayout>(R.id.giftSaleLayout).setOnGiftSaleClickListener(object : GiftAndSaleLayout.OnGiftSaleClickListener{
                override fun onGiftClick(position: Int) {
                    SpmUtils.spmSynThreadForJson(this@SellerActivity, if ("7" == mDetail!!.extList!![position]!!.extType) "26.532.2419.8356.17719" else "26.532.2419.8354.17717")

                    showGiftDialog(mDetail!!.extList)
                }

                override fun onSaleClick(position: Int) {
                    try {
                        // Any exception from the index lookup or navigation is printed and the tap
                        // is ignored. The second argument is "1" for crawled sellers and "0"
                        // otherwise.
                        toActiveDetail(mDetail?.salesList?.get(position)?.salesUrl, if (isCrawl) "1" else "0")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }

        // Bottom bar, follow state, phone, chat account and popup are handed to the base class.
        // With a null detail these receive nulls, and payCert receives 0.
        setReserveButton(mDetail?.orderButton)
        setReserveText(mDetail?.orderButtonMsg, mDetail?.orderButtonTitle)
        setCollectTv( "已关注", "关注");
        setCollectInfo(mDetail?.isCollect, mSid, mDetail?.tagIds)
        setPhoneNumber(mDetail?.tel)
        checkAccId(mDetail?.accid)
        setPopMsg(mDetail?.logo,  mDetail?.marketingSlogan)

        setCityCode(mDetail?.cityCode ?: null)
        setPayCert(mDetail?.payCert ?: 0)
        Spm()
    }

    /**
     * setPopMsg runs again on every resume. Before the first response, mDetail is null, so both
     * arguments are null.
     */
    override fun onResume() {
        super.onResume()
        setPopMsg(mDetail?.logo,  mDetail?.marketingSlogan)
    }

    private fun processGoods(mDetail: SellerDetailEntity?) {
        // An empty or missing goods list adds no section and leaves goodsLayout unassigned.
        if ((mDetail?.goodsList?.size ?: 0) == 0) {
            return
        }
        goodsLayout = SellerItemView(context)
        goodsLayout.addTitleView(
            if ("3" == mDetail?.cid) "宴会厅" else "精选套餐"
        )
        val recyclerView = RecyclerView(context)
        goodsLayout.addContentView(recyclerView)
        if (isClaim) {
            // Claimed lists get 10dp of bottom padding, except for cid "9".
            if("9" != mDetail?.cid){
                recyclerView.setPadding(0, 0, 0, dp2px(context , 10f))
            }
            val adapter = MultiItemTypeAdapter(
                context,
                mDetail?.goodsList
            )
            val delegate = SellerBanquetViewDelegate()
            // The callback receives the item index. Tracking includes that item's gid, and the
            // index is also passed to the auspicious-day screen along with the sid and a fixed
            // source prefix.
            delegate.setOnQueryListener{
                SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2407.7314.16677", JSONObjectBulider()
                    .setCid(mDetail?.cid)
                    .setSid(mDetail?.sid)
                    .setGid(mDetail?.goodsList?.get(it)?.gid)
                    .builder())
                V3Router.startAuspiciousDayActivity(this@SellerActivity, mDetail?.sid ?: "", it, "APP_hy_d_s_plan_")
            }
            adapter.addItemViewDelegate(delegate)
            adapter.addItemViewDelegate(SellerDressViewDelegate())
            adapter.addItemViewDelegate(SellerCommonViewDelegate())
            // cid "9" lays goods out in a two-column grid with its own decoration; every other
            // category uses a single column.
            if ("9" == mDetail?.cid) {
                recyclerView.layoutManager = GridLayoutNoScrollManager(context, 2)
                recyclerView.addItemDecoration(ItemDecorationWeddingDress(context))
            } else {
                recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
            }
            recyclerView.adapter = adapter
            // A tap opens the series screen for the gid at the tapped position; type, sid and gid
            // fall back to empty strings when null.
            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnMultiItemClickImp() {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2404.7309.16672", JSONObjectBulider()
                        .setCid(mType).setSid(mSid).setGid(mDetail?.goodsList?.get(position)?.gid).builder())
                    V3Router.startWeddingSeriesActivity(
                        this@SellerActivity, mType ?: "", mDetail?.sid
                            ?: "", mDetail?.goodsList?.get(position)?.gid ?: ""
                    )
                }
            })
        } else { // 未认领的套餐列表
            // Unclaimed sellers see only item titles. setListSize receives the full list size and
            // returns the adapter that is installed.
            recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
            val adapter =
                SellerNoClaimAdapter(
                    context,
                    mDetail?.goodsList?.map { it?.title })
            recyclerView.adapter =
                adapter.setListSize(mDetail?.goodsList?.size ?: 0)
        }
        // The "more" link appears only when seriesCount exceeds 3. For example, seriesCount 5
        // reads "全部宴会厅(5)" for cid "3" and "全部套餐(5)" otherwise, and it opens the full series list.
        val tvText = if ("3" == mDetail?.cid) "全部宴会厅(%s)" else "全部套餐(%s)"
        if ((mDetail?.seriesCount ?: 0) > 3) {
            goodsLayout.addMoreOperateView(String.format(tvText, mDetail?.seriesCount))
                .setOnClickListener {
                    SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2404.7308.16671", JSONObjectBulider()
                        .setCid(mType)
                        .setSid(mSid)
                        .builder())
                    V3Router.startMerchantSeriesListActivity(
                        this@SellerActivity, mType ?: "", mDetail?.sid ?: ""
                    )
                }
        }
        // A spacer closes the section, which is then appended at full width and wrapped height.
        goodsLayout.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            goodsLayout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processCaidan(mDetail: SellerDetailEntity?) {
        // An empty or missing menu list adds no section.
        if ((mDetail?.menuList?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(context)
        itemView.addTitleView("婚宴菜单")
        val recyclerView = RecyclerView(context)
        itemView.addContentView(recyclerView)
        recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
        if (isClaim) {
            val adapter = MultiItemTypeAdapter(
                context,
                mDetail?.menuList
            )
            val delegate = SellerCaidanViewDelegate()
            // The delegate receives the list size before registration, and setListSize returns the
            // delegate itself for addItemViewDelegate.
            adapter.addItemViewDelegate(delegate.setListSize(mDetail?.menuList?.size ?: 0))
            recyclerView.adapter = adapter
            // A tap opens BanquetMenuActivity with the sid and the tapped index as menu_index.
            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnMultiItemClickImp() {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2406.7313.16676", JSONObjectBulider()
                        .setCid(mType).setSid(mSid).builder())
                    val i =
                        Intent(this@SellerActivity, BanquetMenuActivity::class.java)
                    i.putExtra("sid", mSid)
                    i.putExtra("menu_index", position)
                    startActivity(i)
                }
            })
        } else {
            val adapter =
                SellerNoClaimAdapter(
                    context,
                    mDetail?.menuList?.map { it?.title })
            recyclerView.adapter =
                adapter.setListSize(mDetail?.menuList?.size ?: 0)
        }
        // The link appears only when menuCount exceeds 4. For example, menuCount 6 reads "全部菜单(6)"
        // and opens the menu screen at index 0.
        if ((mDetail?.menuCount ?: 0) > 4) {
            val tvText = "全部菜单(%s)"
            itemView.addMoreOperateView(String.format(tvText, mDetail?.menuCount))
                .setOnClickListener {
                    SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2406.7312.16675", JSONObjectBulider()
                        .setCid(mType).setSid(mSid).builder())
                    val i =
                        Intent(this@SellerActivity, BanquetMenuActivity::class.java)
                    i.putExtra("sid", mSid)
                    i.putExtra("menu_index", 0)
                    startActivity(i)
                }
        }
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processCase(mDetail: SellerDetailEntity?) {
        if ((mDetail?.caseList?.size ?: 0) == 0) {
            return
        }
        val caseItemView = SellerItemView(context)
        caseItemView.addTitleView("商家案例")
        if (isClaim) {
            val contentView = View.inflate(this, R.layout.item_seller_case, null)
            caseItemView.addContentView(contentView)
            // Pager height is half the content width plus 57dp. For example, width 990px and
            // dp2px(57F) = 171 give 495 + 171 = 666px.
            val width: Int = CommonUtils.getScreenWidth(this) - dp2px(
                this@SellerActivity, 30F
            )
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (width * 0.5 + dp2px(
                    this@SellerActivity, 57F
                )).toInt()
            )
            contentView.findViewById<NoSwipeViewPager>(R.id.caseViewPager).layoutParams = layoutParams
            //获取case
            generateCaseView();
            val tabName = mDetail?.caseList?.map { it?.title }
            contentView.findViewById<TopSlidingTabs>(R.id.caseTab)
                .setTabs(tabName?.toTypedArray())
            // The adapter is set only after generateCaseView has filled caseViewList, because
            // getCount reads that list. Tab i matches page i because both are built from caseList
            // in the same order.
            contentView.findViewById<NoSwipeViewPager>(R.id.caseViewPager).adapter = CaseViewAdapter()

            // Tab selection drives the pager, and setCheckedIndex(0) selects the first case group
            // once the listener is in place.
            contentView.findViewById<TopSlidingTabs>(R.id.caseTab).setOnTabSelectedListener { index ->
                contentView.findViewById<NoSwipeViewPager>(R.id.caseViewPager)
                    .setCurrentItem(index)
            }

            contentView.findViewById<TopSlidingTabs>(R.id.caseTab).setCheckedIndex(0)
        } else {
            // Unclaimed sellers see only the titles inside the first case group; the other groups
            // are not shown.
            val recyclerView = RecyclerView(context)
            caseItemView.addContentView(recyclerView)
            recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
            val adapter =
                SellerNoClaimAdapter(
                    context,
                    mDetail?.caseList?.get(0)?.data?.map { it?.title })
            recyclerView.adapter =
                adapter.setListSize(mDetail?.caseList?.get(0)?.data?.size ?: 0)
        }
        // The link appears only when caseCount exceeds 3. For example, caseCount 7 reads
        // "查看全部案例(7)".
        if ((mDetail?.caseCount ?: 0) > 3) {
            val tvText = "查看全部案例(%s)"
            caseItemView.addMoreOperateView(String.format(tvText, mDetail?.caseCount))
                .setOnClickListener {
                    toCaseList()
                }
        }
        caseItemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            caseItemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

    }

    private fun processArticle(mDetail: SellerDetailEntity?) {
        if ((mDetail?.articleData?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(context)
        itemView.addTitleView("商家文章")
        val recyclerView = RecyclerView(context)
        itemView.addContentView(recyclerView)
        // Bottom padding of 10dp separates the list from the optional link below it.
        recyclerView.setPadding(0, 0, 0, dp2px(this@SellerActivity, 10f))
        recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
        val adapter = GuideListAdapter(context)
        adapter.setShowAuthorInfo(false)
        adapter.setData(mDetail?.articleData)
        recyclerView.adapter = adapter
        // A tap records tracking and then defers to SimpleGuideOnItemClickImp's default handling
        // of the item.
        adapter.setOnItemClickListener(object : SimpleGuideOnItemClickImp() {
            override fun onItemClick(context: Context?, item: GuideEntity?, position: Int) {
                SpmUtils.spmSynThreadForJson(this@SellerActivity,
                    "26.532.2419.8352.17715"
                )
                super.onItemClick(context, item, position)
            }
        })

        // The link appears when articleCount exceeds 1. It passes "1" to the same router that the
        // Q&A section calls with "2", plus the first article's author id, or an empty string if
        // that is missing.
        if ((mDetail?.articleCount ?: 0) > 1) {
            val tvText = "查看全部文章(%s)"
            itemView.addMoreOperateView(String.format(tvText, mDetail?.articleCount))
                .setOnClickListener { V3Router.toSellerGuideListPage(context, "1", mDetail?.articleData?.get(0)?.author?.id?: "") }
        }
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processQuestionAnswer(mDetail: SellerDetailEntity?) {
        if ((mDetail?.qaData?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(context)
        itemView.addTitleView("商家问答")
        val recyclerView = RecyclerView(context)
        itemView.addContentView(recyclerView)
        recyclerView.setPadding(0, 0, 0, dp2px(this@SellerActivity, 10f))
        recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
        val adapter = GuideListAdapter(context)
        adapter.setShowAuthorInfo(false)
        adapter.setData(mDetail?.qaData)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : SimpleGuideOnItemClickImp() {
            override fun onItemClick(context: Context?, item: GuideEntity?, position: Int) {
                SpmUtils.spmSynThreadForJson(this@SellerActivity,
                "26.532.2419.8351.17714"
                )
                super.onItemClick(context, item, position)
            }
        })

        // Same rule as the article link: qaCount must exceed 1, and the author comes from the
        // first Q&A entry's authorID.
        if ((mDetail?.qaCount ?: 0) > 1) {
            val tvText = "查看全部问答(%s)"
            itemView.addMoreOperateView(String.format(tvText, mDetail?.qaCount))
                .setOnClickListener { V3Router.toSellerGuideListPage(context, "2", mDetail?.qaData?.get(0)?.authorID?: "") }
        }
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processBrandIntro(mDetail: SellerDetailEntity?) {
        // The section is skipped only when a detail exists and isIntroduce is 0; with a null
        // detail it is still built, with empty text.
        if (mDetail != null && mDetail.isIntroduce == 0) {
            return
        }
        val itemView = SellerItemView(context)
        itemView.addTitleView("商家品牌介绍")
        val contentView = View.inflate(this, R.layout.item_seller_brand_introduce, null)
        itemView.addContentView(contentView)
        contentView.findViewById<TextView>(R.id.tv_seller_introduce).text = mDetail?.description
        if (mDetail?.descPic != null) {
            // At most four images are added because the loop breaks at index 4. Each gets zero
            // width with weight 1 so they share the row equally, a height of 87dp, and a 7.5dp gap
            // before every image except the first.
            for ((i, url) in mDetail?.descPic?.withIndex()!!) {
                if(i>3) break;
                val imageView = DefaultImageView(context)
                imageView.loadRoundImageView(url)
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(0, dp2px(this@SellerActivity, 87F), 1f);
                if(i!=0) layoutParams.leftMargin = dp2px(this@SellerActivity, 7.5f)
                contentView.findViewById<LinearLayout>(R.id.ll_seller_introduce).addView(
                    imageView, layoutParams
                )
            }
        }

        // The details link is always added. It builds the page URL with the sid through
        // WebViewUtils; a JSONException is printed and nothing opens.
        itemView.addMoreOperateView("查看详情").setOnClickListener {
            try {
                SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2416.7331.16694", JSONObjectBulider()
                    .setCid(mType)
                    .setSid(mSid)
                    .builder())
                val json = JSONObject()
                json.put("sid", mDetail?.sid)
                val headUrl = "https://m.wedding-seller.example/outer/app/storeIntroduce"
                val url = WebViewUtils.getPrilaviaRequestUrl(headUrl, json)
                WebViewUtils.goCommonViewWithTitleAndFlowMenu(
                    this@SellerActivity,
                    url,
                    "商家品牌介绍"
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processUserComment(mDetail: SellerDetailEntity?) {
        val userIsComment: Int
        // Only cid "3" uses the detail's userIsComment; every other category passes 1. The section
        // is added even when there are no comments.
        if (TextUtils.equals("3", mDetail?.cid) && mDetail != null) {
            userIsComment = mDetail.userIsComment
        } else {
            userIsComment = 1
        }

        commentLayout = ItemSellerCommentView(this)
        commentLayout!!.setIsShowGoods(true)
        commentLayout!!.setCommentData(
            userIsComment,
            mDetail?.userCommentCount,
            mDetail?.userComment
        )
        commentLayout!!.setOnSellerCommentClickListener(object :
            ItemSellerCommentView.OnSellerCommentClickListener {
            override fun onWriteComment() {
                SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2412.7324.16687", JSONObjectBulider()
                    .setCid(mType)
                    .setSid(mSid)
                    .builder())
                val i = Intent(this@SellerActivity, EditCommentActivity::class.java)
                i.putExtra("type", mType)
                i.putExtra("sid", mSid)
                i.putExtra("edit_type", "create_comment")
                startActivity(i)
            }

            override fun onLookAllComment() {
                SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2412.7323.16686", JSONObjectBulider()
                    .setCid(mType)
                    .setSid(mSid)
                    .builder())
                val i = Intent(this@SellerActivity, UserCommentListActivity::class.java)
                i.putExtra("sid", mSid)
                i.putExtra("type", mType)
                // The comment flag is passed as text; for example, 0 becomes "0".
                i.putExtra("is_commend_key", mDetail?.userIsComment.toString() + "")
                startActivity(i)
            }
        })
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            commentLayout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processAdvantage(mDetail: SellerDetailEntity?) {
        // This repeats processData's branch check, so the section can only appear for unclaimed
        // sellers.
        if (isClaim) {
            return
        }
        if ((mDetail?.strenthList?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(context)
        itemView.addTitleView("优势分析")
        val contentView = AdvantageAnalysisView(context)
        itemView.addContentView(contentView)
        contentView.setPadding(
            dp2px(
                this@SellerActivity,
                15F
            ), dp2px(
                this@SellerActivity, 15F
            ), dp2px(
                this@SellerActivity, 15F
            ), dp2px(
                this@SellerActivity, 20F
            )
        )
        // The size check above returned on a null list, so the non-null assertion holds here.
        contentView.setData(mDetail?.strenthList!!)
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processStation(mDetail: SellerDetailEntity?) {
        // Only unclaimed sellers get this block. Its height is fixed at 158dp, with 15dp above,
        // 20dp below and 15dp side padding.
        if (isClaim) {
            return
        }
        if ((mDetail?.dataAnalysis?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(context)
        itemView.addTitleView("全站大数据")
        val contentView = StationAnalysisView(context)
        itemView.addContentView(contentView)
        contentView.setPadding(
            dp2px(
                this@SellerActivity,
                15F
            ), 0, dp2px(
                this@SellerActivity, 15F
            ), 0
        )
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp2px(
                this@SellerActivity, 158F
            )
        )
        layoutParams.topMargin = dp2px(
            this@SellerActivity, 15F
        )
        layoutParams.bottomMargin = dp2px(
            this@SellerActivity, 20F
        )
        contentView.layoutParams = layoutParams
        contentView.setData(mDetail?.dataAnalysis!!)

        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun processAppraise(mDetail: SellerDetailEntity?) {
        // An empty or missing tag list adds no section.
        if ((mDetail?.impressTags?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(this)
        // With clipChildren off, the tag views may draw outside this section's bounds.
        itemView.clipChildren = false
        itemView.addTitleView("用户印象标签")
        val flowLayout = ExpandableFlowLayout(this)
        itemView.addContentView(flowLayout)
        // The fixed id gives the flow layout an id that can be looked up with findViewById.
        flowLayout.id = R.id.seller_impression_item_id
        flowLayout.setPadding(
            dp2px(
                this@SellerActivity,
                15F
            ), dp2px(
                this@SellerActivity, 10F
            ), dp2px(
                this@SellerActivity, 15F
            ), 0
        )
        flowLayout.setVerticalSpace(dp2px(this, 10f))
        flowLayout.setHorizontalSpace(dp2px(this, 7f))
        flowLayout.addTags(mDetail?.impressTags?.toList()!!)
        // The click handler receives the layout, the activity and the detail.
        flowLayout.setOnItemClickListener(AppraiseTagClickListener(flowLayout,this,mDetail))
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

    }

    private fun processGuessLike(mDetail: SellerDetailEntity?) {
        if ((mDetail?.guessLike?.size ?: 0) == 0) {
            return
        }
        val itemView = SellerItemView(this@SellerActivity)
        // The header padding is set on the view returned by addTitleView: 15dp at the sides, 20dp
        // on top and 5dp below.
        val headView = itemView.addTitleView("热门精品")
        headView.setPadding(
            dp2px(
                context,
                15F
            ), dp2px(
                context,
                20F
            ), dp2px(
                context,
                15F
            ), dp2px(
                context,
                5F
            )
        )
        val recyclerView = RecyclerView(this@SellerActivity)
        itemView.addContentView(recyclerView)
        recyclerView.layoutManager = LinearLayoutNoScrollManager(this@SellerActivity)
        val attentionAdapter =
            WeddingSellerListAdapter(this@SellerActivity, mDetail?.guessLike)
        attentionAdapter.setCategotylabel(true)
        attentionAdapter.setOnItemClickListener(object : com.prilavia.daoxila.listener.OnItemClickListener {
            // A tap opens the tapped item's own merchant page using its cid and sid, not this
            // seller's.
            override fun onItemClick(view: View, position: Int) {
                val item = mDetail?.guessLike?.get(position)
                SpmUtils.spmSynThreadForJson(this@SellerActivity,
                    "26.532.2419.8350.17713",
                    JSONObjectBulider()
                        .setSid(item?.sid)
                        .builder())
                V3Router.startWeddingMerchantActivity(
                    this@SellerActivity, item?.cid ?: "", item?.sid ?: ""
                )
            }

        })
        recyclerView.adapter = attentionAdapter
        itemView.addSpaceView()
        findViewById<LinearLayout>(R.id.seller_content_view).addView(
            itemView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun isCrawl(): Boolean {
        // True only for the exact value "1"; a null detail counts as not crawled.
        return "1" == mDetail?.isCrawl
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true, the press is consumed and the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Videos are released whenever the activity pauses.
        Jzvd.releaseAllVideos()
    }

    /**
     * Both prices show as a range when neither is empty or "0". For example, "3000" and "5000"
     * give "¥3000-5000/桌" for banquets. With only a valid min, "3000" and "0" give "¥3000/桌". With
     * an empty or "0" min, the view is hidden.
     */
    fun setPrice(minPrice: String?, maxPrice: String?, isBanquet: Boolean) {
        if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice) && !(TextUtils.equals(minPrice,"0")|| TextUtils.equals(maxPrice,"0"))) {
            findViewById<TextView>(R.id.seller_price).text =
                String.format(if (isBanquet) "¥%s-%s/桌" else "¥%s-%s", minPrice, maxPrice)
        } else if (!TextUtils.isEmpty(minPrice) && !TextUtils.equals(minPrice,"0")) {
            findViewById<TextView>(R.id.seller_price).text =
                String.format(if (isBanquet) "¥%s/桌" else "¥%s", minPrice)
        } else {
            findViewById<TextView>(R.id.seller_price).visibility = View.GONE
        }
    }

    /**
     * 跳转地图导航
     */
    private fun toMapActivity(mDetail: SellerDetailEntity?) {
        // Navigation happens only when both coordinates are non-empty. They are parsed to floats
        // and sent with title and address inside a bundle under "location".
        if (!TextUtils.isEmpty(mDetail?.longitude) && !TextUtils.isEmpty(mDetail?.latitude)
            && mDetail != null
        ) {
            SpmUtils.spmSynThreadForJson(this, "26.532.2417.7332.16695", JSONObjectBulider()
                .setCid(mType).setSid(mSid).builder())
            val bundle = Bundle()
            bundle.putFloat("longitude", mDetail.longitude!!.toFloat())
            bundle.putFloat("latitude", mDetail.latitude!!.toFloat())
            bundle.putString("storeName", mDetail.title)
            bundle.putString("storeAddress", mDetail.address)
            val i = Intent(
                this,
                DetailMapViewActivity::class.java
            )
            i.putExtra("location", bundle)
            startActivity(i)
        }
    }

    /**
     * Shared by the "more cases" link and the drag gesture on every case page, so both record the
     * same tracking event.
     */
    private fun toCaseList() {
        SpmUtils.spmSynThreadForJson(this@SellerActivity, "26.532.2403.7306.16669", JSONObjectBulider()
            .setCid(mType).setSid(mSid).builder())
        V3Router.startMerchantCaseListActivity(this@SellerActivity, mType ?: "", mDetail?.sid ?: "")
    }

    /**
     * The list is cleared first so that a second call does not duplicate pages. Each case group
     * gets one page: a horizontal list given its index, its data and the whole case list, sized to
     * fill the pager. Dragging the page opens the full case list.
     */
    private fun generateCaseView() {
        val caseList = mDetail?.caseList
        caseViewList.clear()
        caseList?.forEachIndexed{index, data ->
            val caseLayout = View.inflate(this, R.layout.seller_case_item_layout, null)
            val caseItemDrag = caseLayout as DragContainer
            val recyclerView: RecyclerView = caseItemDrag.findViewById(R.id.caseItemRecyclerView)
            recyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            val caseItemAdapter = SellerCaseListAdapter(
                index, this, caseList[index]?.data, this,caseList
            )
            caseItemAdapter.setShowOtherView(false)
            caseItemAdapter.setOnItemClickListener(
                SellerCaseItemClickListener(data,this,caseList)
            )
            recyclerView.adapter = caseItemAdapter
            caseItemDrag.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            caseItemDrag.setDragListener(object :
                DragListener {
                override fun onDragEvent() {
                    //拖拽查看更多案例
                    toCaseList()
                }
            })
            caseViewList.add(caseItemDrag)
        }
    }

    /**
     * kind "1" with this seller's id updates the follow state. kind "21" updates the collected
     * state of a goods entry. Other kinds, and kind "1" for another id, are ignored.
     */
    override fun onCollection(isCollect: String, kind: String, id: String, type: String) {
        //点击商家关注/爱心
        if (TextUtils.equals(kind, "1") && TextUtils.equals(mSid, id)) {
            //商家关注
            setCollectInfo(isCollect, mSid)
        } else if(TextUtils.equals(kind, "21")) {
            //套餐爱心
            if ((mDetail?.goodsList?.size ?: 0) > 0) {
                mDetail?.goodsList?.forEach {
                    // Every goods entry whose gid matches is updated, and the whole goods list is
                    // redrawn. goodsLayout is reached only when goods exist, which matches when
                    // processGoods assigned it.
                    if (it.gid == id) {
                        it.isCollect = isCollect
                        if ("1" == isCollect) {
                            // The count is parsed, shifted by one and stored back as text. For
                            // example, "12" becomes "13" on collect and "11" on uncollect.
                            it.collectCount = "" + (it.collectCount.toInt() + 1)
                        } else {
                            it.collectCount = "" + (it.collectCount.toInt() - 1)
                        }
                        // 刷新套餐爱心列表
                        (goodsLayout.findViewById<View>(R.id.seller_item_view_content_id) as RecyclerView)
                            .adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Only a new comment for cid "3", this sid and gid "0" counts. It marks the user as having
     * commented and raises the count.
     */
    override fun onEditComment(comment: UserCommentBean) {
        if (TextUtils.equals("3", comment.categoryId) && TextUtils.equals(
                comment.sid,
                mSid
            ) && TextUtils.equals("0", comment.gid)
        ) {
            mDetail?.userIsComment = 1
            mDetail?.userCommentCount = (mDetail?.userCommentCount ?: 0) + 1
            // The preview keeps at most three comments. For example, with two shown the new one is
            // appended; with three shown only the count grows, from 10 to 11.
            if ((mDetail?.userComment?.size ?: 0) < 3) {
                mDetail?.userComment?.add(comment)
            }
            commentLayout?.setCommentData(
                mDetail?.userIsComment,
                mDetail?.userCommentCount,
                mDetail?.userComment
            )
        }
    }

    // 颜色替换逻辑
    private fun traversalView(rootView: ViewGroup) {
        // Each child is recoloured before recursion, so parents are always handled before their
        // children.
        val childCount = rootView.childCount
        for (i in 0 until childCount) {
            val v = rootView.getChildAt(i)
            changeViewGroupUI(v)
            if (v is ViewGroup) {
                // RecyclerView and ViewPager children are walked in a posted task, after pending
                // layout work, so items they attach during layout are also recoloured.
                if (v is RecyclerView || v is ViewPager) {
                    v.post { traversalView(v) }
                } else {
                    traversalView(v)
                }

            }
        }
    }

    /**
     * Read by CaseViewAdapter to recolour pages attached after the initial walk.
     */
    private var skinApplied = false
    /**
     * These keep their defaults until setMainColor accepts a scheme; showFlowMenuAfter also reads
     * them.
     */
    private var mainBgColor = Color.WHITE
    private var mainDividerColor = Color.GRAY
    private var mainBottomBarColor = Color.WHITE

    /**
     * Generic text colours are applied first, then id rules, then type rules. A later rule
     * therefore replaces an earlier colour on the same view.
     */
    private fun changeViewGroupUI(view: View) {
        if (view is TextView) {
            //主要文本颜色
            val textColors = view.textColors;
           // Stateful colour lists are skipped so selectors keep their per-state colours. The
           // listed primary values become white, and the listed secondary values a translucent
           // white.
           if (!textColors.isStateful &&
                (view.currentTextColor == Color.parseColor("#222222")
                        || view.currentTextColor == Color.parseColor("#333333"))
            ) {
                view.setTextColor(Color.WHITE)
            }
            //次要文本颜色
            if (!textColors.isStateful &&
                (view.currentTextColor == Color.parseColor("#888888")
                        || view.currentTextColor == Color.parseColor("#ADADAD")
                        || view.currentTextColor == Color.parseColor("#FFA2A2A2")
                        || view.currentTextColor == Color.parseColor("#999999"))
            ) {
                view.setTextColor(Color.parseColor("#B3FFFFFF"))
            }
        }
        //商家版块颜色
        if (view is DividerView) {
            // Dividers and spaces between sections take the scheme's divider colour.
            view.setBackgroundColor(mainDividerColor)
        }
        if (view is SpaceView) {
            view.setBackgroundColor(mainDividerColor)
        }
        //右箭头
        if (view is SellerArrowView) {
            view.setImageResource(R.drawable.seller_arrow_right_golden_icon)
        }
        // An id rule runs after the generic text pass. For example, a ranking title whose colour
        // matched may first turn white and is then set to the listed value here.
        when (view.id) {
            R.id.tv_list_seller_ranking_title -> {   //商家榜单标题
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#222222"))
                }
            }

            R.id.iv_address_icon -> {   //位置icon
                if (view is ImageView) {
                    view.setImageResource(R.drawable.seller_address_golden_icon)
                }
            }
            R.id.sale_title -> {     //优惠和赠送标题
                if (view is TextView) {
                    view.setBackgroundResource(R.drawable.seller_gift_title_bg_golden)
                    view.setTextColor(Color.parseColor("#DDAE71"))
                }
            }
            R.id.btn_query -> {
                if (view is TextView) {
                    view.setBackgroundResource(R.drawable.seller_gift_btn_bg_golden)
                }
            }
            R.id.tv_zhuo -> {
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#B3FFFFFF"))
                }
            }
            R.id.tv_name -> {  //商家名称
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#DDAE71"))
                    view.setBackgroundResource(R.drawable.common_marketing_item_bg_golden)
                }
            }
            R.id.seller_china_brand -> {    //中国名牌
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#DDAE71"))
                }
            }
            R.id.seller_skin_white_text -> {
                if (view is TextView) {
                    view.setTextColor(Color.WHITE)
                }
            }
            R.id.seller_list_item_price_icon -> {   //商家价格的hot文本
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#DDAE71"))
                }
            }
            R.id.base_detail_bottom_call_tv -> {  //立即预约
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#DBB37C"))
                }
            }
            R.id.iv_call -> {  //底部咨询
                if (view is ImageView) {
                    view.setImageResource(R.drawable.consult_icon_gold)
                }
            }
            R.id.tv_message_str -> { //底部咨询文本
                if (view is TextView) {
                    view.setTextColor(Color.parseColor("#DBB37C"))
                }
            }
            R.id.layout_learn_more -> {  //查看海报
                view.setBackgroundResource(R.drawable.selector_pressed_seller_bottom_learn_more)
            }

            R.id.seller_skin_image -> {  //图片
                if (view is DefaultImageView) {
                    //去掉图片的边距
                    if (view.layoutParams is RelativeLayout.LayoutParams ) {
                        val params = view.layoutParams as RelativeLayout.LayoutParams
                        params.leftMargin = 0
                        params.topMargin = 0
                        params.rightMargin = 0
                        params.bottomMargin = 0
                        view.layoutParams = params
                    }

                }
            }
            R.id.seller_skin_divider_text ->{
                if(view is TextView){
                    view.setBackgroundColor(mainDividerColor)
                    // Side margins of 15dp are set in place on the existing params object, which
                    // is not reassigned.
                    if(view.layoutParams is ViewGroup.MarginLayoutParams ){
                        val params = view.layoutParams as ViewGroup.MarginLayoutParams
                        params.leftMargin = dp2px(this,15f)
                        params.rightMargin= dp2px(this,15f)
                    }

                }
            }

            R.id.layout_content -> {    //商家模块的背景色
                view.setBackgroundColor(mainBgColor)
            }

            R.id.ratingBar -> {
                if (view is RatingBar) {
                    view.setSelectStarResource(R.drawable.rating_bar_gold_icon)
                }
            }
            R.id.seller_skin_secondary_text ->{
               if(view is TextView){
                   view.setTextColor(Color.parseColor("#B3FFFFFF"))
               }
            }
            R.id.seller_skin_light_text ->{
                if(view is TextView){
                    view.setTextColor(Color.parseColor("#CCFFFFFF"))
                }
            }
            R.id.seller_gift_header ->{   //赠送的标题
                if(view is TextView){
                   view.setTextColor(Color.parseColor("#DDAE71"))
                }
            }
            R.id.gift_title ->{
                if(view is TextView){
                    view.setBackgroundResource(R.drawable.seller_gift_title_bg_golden)
                    view.setTextColor(Color.parseColor("#DDAE71"))
                }
            }

            R.id.seller_gift_button,
            R.id.gift_get ->{      //赠送按钮
                if(view is TextView){
                    view.setBackgroundResource(R.drawable.seller_gift_btn_bg_golden)
                }
            }
            R.id.seller_skin_comment_object ->{
                view.setBackgroundResource(R.drawable.comment_object_bg_scheme)
            }
            R.id.caseTab -> { // slide tabs
                if (view is TopSlidingTabs ) {
                    view.setTextColor(Color.parseColor("#DDAE71"))
                    view.setSelectedColor(Color.WHITE)
                    // The tab background follows schemes "1" to "4"; any other value keeps the
                    // current background.
                    when ( mDetail?.scheme) {
                        "1" -> { // 黑金
                            view.setTextBgDrawableResource(R.drawable.select_slide_tab_bg_black)
                        }
                        "2" -> { // 红色
                            view.setTextBgDrawableResource(R.drawable.select_slide_tab_bg_red)
                        }
                        "3" -> { // 蓝色
                            view.setTextBgDrawableResource(R.drawable.select_slide_tab_bg_bule)
                        }
                        "4" -> { // 紫色
                            view.setTextBgDrawableResource(R.drawable.select_slide_tab_bg_purple)
                        }
                    }

                }
            }

            R.id.seller_bottom_bar_area->{  //底部的背景颜色
               view.setBackgroundColor(mainBottomBarColor)
            }
            R.id.view_bottom_line->{
               view.setBackgroundColor(mainDividerColor)
            }
            R.id.seller_item_view_operate_id -> { // 查看全部菜单
                if (view is TextView) {
                    // Bounds are set to the intrinsic size because setCompoundDrawables, unlike
                    // its intrinsic-bounds variant, draws a drawable using the bounds it already
                    // has.
                    val drawable =
                        ContextCompat.getDrawable(this, R.drawable.seller_arrow_right_golden_icon)?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                    }
                    view.setTextColor(Color.parseColor("#DDAE71"));
                    view.setCompoundDrawables(null, null, drawable, null);
                }
            }
            R.id.seller_customer_service -> { // 客服小姐姐
                if(view is TextView){
                   view.setTextColor(Color.parseColor("#DDAE71"))
                }
            }
            R.id.seller_comment_share_bg -> { // 评论分享背景
                view.setBackgroundResource(R.drawable.comment_object_bg_scheme)
            }
        }

        // 一些无法直接用 id 定义的 view 的处理
        if (view is ExpandableTextView) {
            // Views matched by type are handled after the id rules, so these colours override an
            // id rule on the same view.
            view.setTextColor(Color.parseColor("#CCFFFFFF"))
        }
        if (view is ExpandableFlowLayout){
            view.setAllTextColor(Color.parseColor("#DDAE71"))
            view.setAllArrowRes(R.drawable.seller_impress_all_arrow_up,R.drawable.seller_impress_all_arrow_down)
        }
        if (view is SellerImpressionTag) {
            setImpressionTagSchemeVip(view)
        }
        if (view is MaxLimitedTextView) {
            // The star drawable goes on the left with its intrinsic bounds, for the same reason as
            // the arrow above.
            val drawable =
                ContextCompat.getDrawable(this, R.drawable.selector_detail_show_star_v3_golden)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            }
            view.setCompoundDrawables(drawable, null, null, null)
        }

    }

    private fun setImpressionTagSchemeVip(impressionTag: SellerImpressionTag) {
        // Unselected tags are drawn as an outline with matching text. Selected tags are filled,
        // with white text.
        val normalTextColor: Int = Color.parseColor("#D9A269")
        val bgPaintStyle = Paint.Style.STROKE
        val bgColor: Int = Color.parseColor("#D9A269")

        val selectedTextColor: Int = Color.parseColor("#FFFFFF")
        val selectedBgPaintStyle = Paint.Style.FILL
        val selectedBgColor: Int = Color.parseColor("#D9A169")

        impressionTag.setTextColor(normalTextColor);
        impressionTag.setBgPaintStyle(bgPaintStyle);
        impressionTag.setBgColor(bgColor);
        impressionTag.setSelectedTextColor(selectedTextColor);
        impressionTag.setSelectedBgPaintStyle(selectedBgPaintStyle);
        impressionTag.setSelectedBgColor(selectedBgColor);
    }

    /**
     * 浮动菜单显示后按主题换色
     */
    fun showFlowMenuAfter(popupWindow: PopupWindow?) {
        // The popup is recoloured only while it is showing and only for schemes "1" to "4". It
        // reads the same colour fields that setMainColor writes.
        if (popupWindow != null && popupWindow.isShowing) {
            if ("1" != mDetail?.scheme && "2" != mDetail?.scheme
                && "3" != mDetail?.scheme && "4" != mDetail?.scheme
            ) {
                return
            }
            popupWindow.contentView.findViewById<View>(R.id.flow_menu_divider).setBackgroundColor(mainDividerColor)
            popupWindow.contentView.findViewById<View>(R.id.flow_menu_area).setBackgroundColor(mainBgColor)
            popupWindow.contentView.findViewById<ImageView>(R.id.flow_menu_home_icon)
                .setImageResource(R.drawable.home_bottom_tab_home_white)
            popupWindow.contentView.findViewById<ImageView>(R.id.flow_menu_ranking_icon)
                .setImageResource(R.drawable.home_bottom_tab_ranking_white)
            popupWindow.contentView.findViewById<ImageView>(R.id.flow_menu_my_icon)
                .setImageResource(R.drawable.home_bottom_tab_my_white)
            popupWindow.contentView.findViewById<TextView>(R.id.flow_menu_home_tv)
                .setTextColor(Color.parseColor("#B3FFFFFF"))
            popupWindow.contentView.findViewById<TextView>(R.id.flow_menu_ranking_tv)
                .setTextColor(Color.parseColor("#B3FFFFFF"))
            popupWindow.contentView.findViewById<TextView>(R.id.flow_menu_my_tv)
                .setTextColor(Color.parseColor("#B3FFFFFF"))
        }
    }

    /**
     * 按主题设置主色，未知主题返回 false
     */
    private fun setMainColor(color: String): Boolean {
        // Each known scheme sets background, divider and bottom-bar colours together. Any other
        // value returns false and leaves all three unchanged.
        when (color) {
            "1" -> {
                mainBgColor = Color.parseColor("#2D2D2D")
                mainDividerColor = Color.parseColor("#282828")
                mainBottomBarColor = Color.parseColor("#3C3C3C")
            }
            "2" -> {
                mainBgColor = Color.parseColor("#972528")
                mainDividerColor = Color.parseColor("#8A1C1F")
                mainBottomBarColor = Color.parseColor("#AB3337")
            }
            "3" -> {
                mainBgColor = Color.parseColor("#284282")
                mainDividerColor = Color.parseColor("#233A73")
                mainBottomBarColor = Color.parseColor("#20315A")
            }
            "4" -> {
                mainBgColor = Color.parseColor("#53407C")
                mainDividerColor = Color.parseColor("#4A3774")
                mainBottomBarColor = Color.parseColor("#624E8E")
            }
            else -> return false
        }
        return true
    }


    /**
     * Pages are taken from caseViewList instead of being built on demand, and they are only hidden
     * on destroy, never removed.
     */
    private inner class CaseViewAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return caseViewList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A page already in the container is found by its position tag and made visible again.
            // On first use it is tagged, added and, if the skin is active, recoloured in a posted
            // task once attached.
            var view: View? = container.findViewWithTag(position)
            if (view == null) {
                view = caseViewList[position]
                view.tag = position
                container.addView(caseViewList[position])
                if (skinApplied && view is ViewGroup) {
                    val page: ViewGroup = view
                    page.post { traversalView(page) }
                }
            }
            view.visibility = View.VISIBLE
            return view
        }

        /**
         * The page is only hidden, so it stays attached and findViewWithTag finds it on the next
         * instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as View).visibility = View.INVISIBLE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // A page matches its key only by identity, since instantiateItem returns the page view
            // itself.
            return view === obj
        }
    }

    /**
     * Sharing is enabled for every seller, claimed or not.
     */
    override fun isShareAble(): Boolean {
        return true
    }

    /**
     * 领取按钮点击
     */
    override fun onGetGiftClick() {
        // The page source and the tracking event use the same code and are both recorded before
        // the base class handles the gift.
        setClientPageSource("26.532.2415.7329.16692")
        SpmUtils.spmSynThreadForJson(
            this@SellerActivity,
            "26.532.2415.7329.16692",
            JSONObjectBulider().setCid(mType).setSid(mSid).builder()
        )
        super.onGetGiftClick()
    }

    override fun onShareClick() {
        try {
            // The title is a fixed prefix plus the seller title, and the link is shareUrl with the
            // sid added by WebViewUtils. Any exception is printed and no dialog opens.
            val title = "【到喜啦】" + mDetail?.title
            val originUrl = mDetail?.shareUrl
            val json = JSONObject()
            json.put("sid", mSid)
            val url = WebViewUtils.getPrilaviaRequestUrl(originUrl, json)
            val content = "大数据严选优质商家，更有免费婚礼管家服务噢~"
            // The first banner image becomes the share picture. On an empty banner list no
            // picture is passed.
            val picLink = mDetail?.bannerList?.getOrNull(0)?.picUrl
            DialogUtils.share(
                this@SellerActivity,
                title,
                content,
                url,
                picLink,
                object : ShareDialogListener {
                    override fun onShareClick(type: ShareType) {
                        shareSpm(type)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exposes the same claimed flag to the base class, as a nullable Boolean.
     */
    override fun isClaim(): Boolean? {
        return isClaim
    }

    /**
     * 在线客服
     */
    override fun startP2PSession() {
        // Nothing happens before the detail has loaded. The base class runs first, and the service
        // window opens only if Unicorn is initialised, with the seller title as the window title.
        if (mDetail == null) return
        super.startP2PSession()
        if (Unicorn.isInit()) {
            val source = ConsultSource("首页", "商家详情", "custom information string")

            Unicorn.openServiceActivity(
                context, // 上下文
                mDetail?.title, // 聊天窗口的标题
                source // 咨询的发起来源
            )
        }
    }

}
