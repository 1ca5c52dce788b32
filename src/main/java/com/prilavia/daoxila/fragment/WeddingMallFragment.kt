/*
 * Drives the wedding mall home screen: a pull-to-refresh two-column grid of recommended goods,
 * below a header that holds a banner carousel, a category grid and a preferred-seller image. A
 * refresh round starts on the first load, on pull-down or on the no-network retry. It checks the
 * network and then fires four independent requests whose callbacks share two counters: the fourth
 * finished response ends the refresh animation, and the third successful one reveals the list.
 * Load-more only fetches the next page of recommended goods and passes false, so the counters stay
 * untouched. The request callbacks and onStart read the lateinit header, so initView must have run
 * first.
 */
package com.prilavia.daoxila.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer
import com.android.volley.Response
import com.android.volley.VolleyError
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.mall.MallCategoryActivity
import com.prilavia.daoxila.activity.mall.MallCategoryListActivity
import com.prilavia.daoxila.activity.mall.MallGoodsListOfSellerActivity
import com.prilavia.daoxila.activity.mall.MallSearchActivity
import com.prilavia.daoxila.activity.mall.ShoppingCartActivity
import com.prilavia.daoxila.adapter.mall.MallAdapter
import com.prilavia.daoxila.blurbehind.BlurBehind
import com.prilavia.daoxila.blurbehind.OnBlurCompleteListener
import com.prilavia.daoxila.customview.RatioImageView
import com.prilavia.daoxila.customview.banner.Banner
import com.prilavia.daoxila.customview.banner.GlideImageLoader
import com.prilavia.daoxila.customview.banner.OnBannerListener
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.home.BannerInfo
import com.prilavia.daoxila.entity.mall.MallBannerEntity
import com.prilavia.daoxila.entity.mall.MallCategoryEntity
import com.prilavia.daoxila.entity.mall.MallGoodSellerEntity
import com.prilavia.daoxila.entity.mall.MallGoodsEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.LogUtils
import com.prilavia.daoxila.utils.NetUtils
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.WebViewUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.v3.adapter.seller.GridLayoutNoScrollManager
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.prilavia.daoxila.x_recycler_view.XRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmField
import org.json.JSONException
import org.json.JSONObject

/**
 * 婚礼商城主界面
 */
class WeddingMallFragment : BaseHomeFragment(), OnBannerListener {
    /**
     * Filled only by getAdListByType with the parsed ad list; its first entry is the one opened in
     * a web view.
     */
    private var adList: List<BannerInfo>? = null


    /**
     * The toolbar handed in by the base fragment is hidden because this screen uses its own
     * mall_toolbar; the !! means a null toolbar throws here.
     */
    override fun initToolBar(toolbar: Toolbar?) {
        toolbar!!.visibility = View.GONE
    }

    companion object {
        @JvmField
        val TAG: String = WeddingMallFragment::class.java.name
    }


    /**
     * Banner entries from the last successful banner response; OnBannerClick indexes into it by
     * carousel position, which works because the carousel images are mapped from this same list in
     * order.
     */
    private var bannerData: List<MallBannerEntity>? = null

    /**
     * Responses finished in the current refresh round, reset by initRefreshCount and compared
     * against 4 in refreshComplete.
     */
    private var completeCount = 0

    /**
     * Inflated header added above the goods grid; lateinit, so reading it before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mallHeader: View
    /**
     * Binds allCategory by reference, so requestCategoryList refills that same list in place and
     * then notifies this adapter.
     */
    private lateinit var categoryAdapter: CommonAdapter<MallCategoryEntity>
    /**
     * Successful responses in the current refresh round, compared against 3 in refreshSuccess.
     */
    private var successCount = 0
    /**
     * Next page to ask for; a refresh resets it to 1, and each non-null page response increments
     * it.
     */
    private var recommendPage = 1
    private val mallAdapter = MallAdapter()
    /**
     * Kept as an ArrayList so it can be passed whole as a parcelable list extra to the
     * full-category screen.
     */
    private var allCategory: ArrayList<MallCategoryEntity> = ArrayList()

    /**
     * Wires the search box, toolbar menu, goods grid with its loading listener, and header, and
     * leaves the grid hidden until refreshSuccess reveals it.
     */
    override fun initView(contentView: View?) {
        SpmUtils.spmSynThread(context, "26.320.1668.4977.14340")
        val dm = this.resources.displayMetrics
        // The search box is sized to 80% of the screen width, e.g. 1080 px wide gives 864 px.
        val mScereenWidth = dm.widthPixels.toFloat()
        requireView().findViewById<TextView>(R.id.mall_top_search).layoutParams =
            Toolbar.LayoutParams((0.8 * mScereenWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT)
        requireView().findViewById<TextView>(R.id.mall_top_search).visibility = View.VISIBLE
        // The search screen opens only after BlurBehind reports its blur complete, then uses the
        // custom enter/exit animations.
        requireView().findViewById<TextView>(R.id.mall_top_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BlurBehind.getInstance().execute(activity, object : OnBlurCompleteListener {
                    override fun onBlurComplete() {
                        startActivity(Intent(activity, MallSearchActivity::class.java))
                        activity?.overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit)
                    }
                })
            }
        })
        requireView().findViewById<Toolbar>(R.id.mall_toolbar).menu.clear()
        requireView().findViewById<Toolbar>(R.id.mall_toolbar).inflateMenu(R.menu.menu_home)
        requireView().findViewById<Toolbar>(R.id.mall_toolbar).showOverflowMenu()
        requireView().findViewById<Toolbar>(R.id.mall_toolbar).menu.findItem(R.id.home_dial).isVisible = false
        requireView().findViewById<Toolbar>(R.id.mall_toolbar).menu.findItem(R.id.home_shopping_car).isVisible = true
        // Only the cart item has a handler; it opens the cart only when NetUtils reports a
        // network, otherwise it shows a toast.
        requireView().findViewById<Toolbar>(R.id.mall_toolbar).setOnMenuItemClickListener(object :
                Toolbar.OnMenuItemClickListener {

            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.home_shopping_car) {
                    if (NetUtils.isNet(context)) {
                        startActivity(Intent(activity, ShoppingCartActivity::class.java))
                        activity?.overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit)
                    } else {
                        context?.toast("网络出错了~")
                    }
                }
                // Returns true for every item, so all menu clicks count as handled even when
                // nothing happens.
                return true
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).layoutManager =
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).adapter = mallAdapter
        // The decoration is given a header count of 1, which keeps it from adding padding to the
        // leading positions (see MyItemDecoration).
        requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).addItemDecoration(
                MyItemDecoration(requireContext(),
                        1))
        // Pull-down starts a full round through requestData(true); scrolling to the end only asks
        // for the next recommended page.
        requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).setLoadingListener(object :
                XRecyclerView.LoadingListener {
            override fun onRefresh() {
                requestData(true)
            }

            override fun onLoadMore() {
                requestRecommendGoods(false)
            }
        })
        mallHeader = View.inflate(context, R.layout.fragment_mall_header, null)
        // Starts with a single placeholder drawable so the carousel has content before
        // requestBannerList swaps in the real images.
        mallHeader.findViewById<Banner>(R.id.mall_banner)
                .setImages(mutableListOf(R.drawable.default_loading_img_src))
                .setBannerAnimation(DepthPageTransformer::class.java)
                .setImageLoader(GlideImageLoader())
                .setOnBannerListener(this).start()

        categoryAdapter = object : CommonAdapter<MallCategoryEntity>(activity,
                R.layout.mall_category_item_layout_new,
                allCategory) {
            override fun convert(holder: ViewHolder?, bean: MallCategoryEntity?, position: Int) {
                (holder?.getView(R.id.mall_category_view) as DefaultImageView?)?.loadImageView(bean?.img_2x)
            }
        }
        // An id of "0" opens the full category screen with the whole list and that id; any other
        // id opens the list for that one category by id and name, with the id also sent to
        // SpmUtils.
        categoryAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnMultiItemClickImp() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                if (allCategory[position].id == "0") {
                    SpmUtils.spmSynThreadForJson(context, "26.320.2815.9267.18642")
                    val intent = Intent(context, MallCategoryActivity::class.java)
                    intent.putParcelableArrayListExtra(MallCategoryActivity.CATEGORY_ALL_KEY, allCategory)
                    intent.putExtra(MallCategoryActivity.CATEGORY_ID_KEY, allCategory[position].id)
                    startActivity(intent)
                } else {
                    SpmUtils.spmSynThreadForJson(context, "26.320.2815.9272.18647", JSONObjectBulider().setMallCid(
                            allCategory[position].id).builder())
                    val intent = Intent(context, MallCategoryListActivity::class.java)
                    intent.putExtra("mall_category_id_key", allCategory[position].id)
                    intent.putExtra("mall_category_name_key", allCategory[position].name)
                    startActivity(intent)
                }
            }
        })
        // Horizontal padding is 11 dp and vertical padding is 12 dp; if the context is null the
        // padding falls back to 0.
        mallHeader.findViewById<RecyclerView>(R.id.mall_category).setPadding(context?.dp2px(11.0f) ?: 0,
                context?.dp2px(12.0f) ?: 0,
                context?.dp2px(11.0f) ?: 0,
                context?.dp2px(12.0f) ?: 0)
        mallHeader.findViewById<RecyclerView>(R.id.mall_category).layoutManager =
            GridLayoutNoScrollManager(activity, 3)
        mallHeader.findViewById<RecyclerView>(R.id.mall_category).adapter = categoryAdapter
        // The seller block stays hidden until requestGoodsSellerList gets a non-null result.
        mallHeader.findViewById<LinearLayout>(R.id.good_seller_ll).visibility = View.GONE
        requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).addHeaderView(mallHeader)
        // The grid stays hidden until three requests in a round report success, so a half-loaded
        // screen is not shown.
        requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).visibility = View.GONE
        // Tapping the no-network view retries the full round.
        requireView().findViewById<View>(R.id.common_no_network).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestData(true)
            }
        })
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_wedding_mall
    }

    /**
     * The first load is a full refresh round.
     */
    override fun initData() {
        requestData(true)
    }

    /**
     * Does nothing while bannerData is null, for example while the placeholder image is shown, or
     * when the entry's url is empty; otherwise it opens the url in a web view with share strings
     * from resources.
     */
    override fun OnBannerClick(position: Int) {

        val data = bannerData?.get(position)
        if (data != null) {
            val url = data.url
            if (!TextUtils.isEmpty(url)) {
                val bundle = Bundle()
                bundle.putString("title", activity?.getString(R.string.activity_detail))
                bundle.putString("share_title", activity?.getString(R.string.share_subject_activity_title))
                bundle.putString("share_image", activity?.getString(R.string.share_app_thumb_url))
                bundle.putString("share_description", activity?.getString(R.string.share_subject_activity_desc))
                WebViewUtils.goCommonViewWithShareNoMenu(activity, url, bundle)
            }
        }
    }

    /**
     * Autoplay follows the fragment's visible lifetime: it starts here and stops in onStop.
     */
    override fun onStart() {
        super.onStart()
        mallHeader.findViewById<Banner>(R.id.mall_banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        mallHeader.findViewById<Banner>(R.id.mall_banner).stopAutoPlay()
    }

    /**
     * 请求主界面数据
     */
    private fun requestData(ifRefresh: Boolean) {
        // When offline, the no-network view is shown, the refresh state is closed and no request is
        // sent. The counters are not reset in this case.
        if (!NetUtils.isNet(context)) {
            requireView().findViewById<View>(R.id.common_no_network).visibility = View.VISIBLE
            requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).refreshComplete()
            return
        }
        // Online path: the error view is hidden before the requests go out so a retry clears it at
        // once.
        requireView().findViewById<View>(R.id.common_no_network).visibility = View.GONE
        // The counters must be zeroed before the four requests start; otherwise counts left from
        // an earlier round could reach 4 or 3 too early.
        initRefreshCount()
        // The four requests run in parallel and can finish in any order; only the shared counters
        // tie them together.
        requestBannerList()
        requestCategoryList()
        requestGoodsSellerList()
        requestRecommendGoods(ifRefresh)
    }

    /**
     * 请求BannerList
     */
    private fun requestBannerList() {
        try {
            // Posts an empty JSON body; every callback path counts as one finished response for
            // the round.
            PrilaviaRequestManager.getInstance(context)
                    .addRequest(PrilaviaStringRequest(
                            "https://app.example/outer/mall/bannerList",
                            JSONObject(),
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    // Counted as finished before parsing, so a parse failure still
                                    // ends the refresh round on time.
                                    refreshComplete(true)
                                    try {
                                        var beanEntity =
                                            Gson().fromJson<PrilaviaDataEntity<List<MallBannerEntity>>>(response.data,
                                                    object : TypeToken<PrilaviaDataEntity<List<MallBannerEntity>>>() {}
                                                            .getType())
                                        bannerData = beanEntity?.result
                                        // A null or empty list hides the carousel instead of
                                        // leaving the placeholder on screen.
                                        if (bannerData != null && !bannerData!!.isEmpty()) {
                                            mallHeader.findViewById<Banner>(R.id.mall_banner).visibility = View.VISIBLE
                                            mallHeader.findViewById<Banner>(R.id.mall_banner)
                                                    .update(beanEntity?.result?.map { it.img })
                                        } else {
                                            mallHeader.findViewById<Banner>(R.id.mall_banner).visibility = View.GONE
                                        }
                                        // Counted as a success only after parsing and the carousel
                                        // update went through; the catch branch skips this.
                                        refreshSuccess(true)
                                    } catch (e: Exception) {
                                        // On a parse or update exception the carousel is hidden
                                        // and the round gets no success from this request.
                                        mallHeader.findViewById<Banner>(R.id.mall_banner).visibility = View.GONE
                                        e.printStackTrace()
                                    }
                                }

                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    // Server-reported failures and Volley errors still count as
                                    // finished, so the refresh indicator cannot hang on this
                                    // request.
                                    refreshComplete(true)
                                }
                            },
                            Response.ErrorListener {
                                refreshComplete(true)
                            }),
                            this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 请求分类列表
     */
    private fun requestCategoryList() {
        try {
            PrilaviaRequestManager.getInstance(context)
                    .addRequest(PrilaviaStringRequest(
                            "https://app.example/outer/mall/categoryList",
                            JSONObject(),
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    refreshComplete(true)
                                    try {
                                        var beanEntity =
                                            Gson().fromJson<PrilaviaDataEntity<ArrayList<MallCategoryEntity>>>(response.data,
                                                    object : TypeToken<PrilaviaDataEntity<ArrayList<MallCategoryEntity>>>() {}
                                                            .getType())
                                        // A null result leaves the previous categories on screen
                                        // and adds no success to the round.
                                        if (beanEntity.result != null) {
                                            // The list is cleared and refilled in place because
                                            // categoryAdapter holds this same instance.
                                            allCategory.clear()
                                            allCategory.addAll(beanEntity.result!!)
                                            categoryAdapter.notifyDataSetChanged()
                                            refreshSuccess(true)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    refreshComplete(true)
                                }
                            },
                            Response.ErrorListener {
                                refreshComplete(true)
                            }),
                            this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 请求优选商家
     */
    private fun requestGoodsSellerList() {
        try {
            var param = JSONObject()
            PrilaviaRequestManager.getInstance(context)
                    .addRequest(PrilaviaStringRequest(
                            "https://app.example/outer/mall/preferredMerchant",
                            param,
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    refreshComplete(true)
                                    try {
                                        var beanEntity =
                                            Gson().fromJson<PrilaviaDataEntity<MallGoodSellerEntity>>(response.data,
                                                    object : TypeToken<PrilaviaDataEntity<MallGoodSellerEntity>>() {}
                                                            .getType())
                                        // The click listener below captures this response, so a
                                        // tap opens the seller from the latest successful load.
                                        if (beanEntity.result != null) {
                                            mallHeader.findViewById<LinearLayout>(R.id.good_seller_ll).visibility =
                                                View.VISIBLE
                                            mallHeader.findViewById<RatioImageView>(R.id.good_seller_iv)
                                                    .loadImageView(beanEntity.result?.img)
                                            mallHeader.findViewById<RatioImageView>(R.id.good_seller_iv)
                                                    .setOnClickListener(object : View.OnClickListener {
                                                        override fun onClick(v: View?) {
                                                            var intent = Intent(context,
                                                                    MallGoodsListOfSellerActivity::class.java)
                                                            intent.putExtra("mall_seller_id_key",
                                                                    beanEntity.result?.id)
                                                            intent.putExtra("mall_seller_name_key",
                                                                    beanEntity.result?.name)
                                                            startActivity(intent)
                                                            // The SpmUtils call runs after startActivity, on the
                                                            // same tap.
                                                            SpmUtils.spmSynThreadForJson(context,
                                                                    "26.320.2815.9266.18641")
                                                        }
                                                    })
                                            refreshSuccess(true)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    refreshComplete(true)
                                }
                            },
                            Response.ErrorListener {
                                refreshComplete(true)
                            }),
                            this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 请求推荐列表
     */
    private fun requestRecommendGoods(ifRefresh: Boolean) {
        try {
            // A refresh starts again from page 1 and resets the grid's load-more state, so an
            // earlier "no more" state is cleared.
            if (ifRefresh) {
                recommendPage = 1
                requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).reset()
            }
            var param = JSONObject()
            // Ten goods per page; e.g. after two loaded pages recommendPage is 3, so the next
            // load-more asks for page 3.
            param.put("page", recommendPage)
            param.put("limit", 10)
            PrilaviaRequestManager.getInstance(context)
                    .addRequest(PrilaviaStringRequest(
                            "https://app.example/outer/mall/recommendGoods",
                            param,
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    // ifRefresh is forwarded, so only a refresh round changes the
                                    // shared counters; load-more responses pass false.
                                    refreshComplete(ifRefresh)
                                    try {
                                        var beanEntity =
                                            Gson().fromJson<PrilaviaDataEntity<List<MallGoodsEntity>>>(response.data,
                                                    object : TypeToken<PrilaviaDataEntity<List<MallGoodsEntity>>>() {}
                                                            .getType())
                                        if (beanEntity.result != null) {
                                            // A refresh replaces the adapter's contents and
                                            // updates the empty-state view; load-more appends and
                                            // leaves that view as it is.
                                            if (ifRefresh) {
                                                mallAdapter.updateData(beanEntity.result)
                                                noDataViewShow()
                                            } else {
                                                mallAdapter.addData(beanEntity.result)
                                            }
                                            // Advanced only after a non-null result, so a failed
                                            // or null page is asked for again on the next
                                            // load-more.
                                            recommendPage++
                                            requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view)
                                                    .loadMoreComplete()
                                            refreshSuccess(ifRefresh)
                                            // Because the page number was just incremented, an
                                            // empty page here switches the grid to its no-more
                                            // state; e.g. page 3 comes back empty, recommendPage
                                            // becomes 4 and loading stops.
                                            if (recommendPage != 1 && beanEntity.result?.isEmpty() == true) {
                                                requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view)
                                                        .noMoreLoading()
                                                requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view)
                                                        .refreshComplete()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // Both failure paths close the refresh and load-more spinners. A
                                // server failure shows the server's message, and a network error
                                // shows a fixed string.
                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    refreshComplete(ifRefresh)
                                    requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).loadMoreComplete()
                                    context?.toast(response.msg)
                                }
                            },
                            Response.ErrorListener {
                                refreshComplete(ifRefresh)
                                requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).loadMoreComplete()
                                context?.toast("网络出错了")
                            }),
                            this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Called only from requestData's online path, at the start of each round.
     */
    private fun initRefreshCount() {
        completeCount = 0
        successCount = 0
    }

    /**
     * 刷新完成
     */
    fun refreshComplete(refresh: Boolean) {
        // Counts finished responses during a refresh round. requestData sends four requests, and
        // all of them report true in that round. So the refresh indicator stops when the fourth
        // answer arrives. Load-more passes false and
        // leaves the count alone.
        if (refresh) {
            completeCount++
            if (completeCount == 4) {
                // Using == makes the indicator stop only once per round, at exactly the fourth
                // response.
                requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).refreshComplete()
            }
        }
    }

    /**
     * 刷新成功
     */
    fun refreshSuccess(refresh: Boolean) {
        // Load-more successes pass false and never count toward revealing the grid.
        if (refresh) {
            successCount++
            if (successCount == 3) {
                // Reached at exactly the third success, so the grid can appear even if one of the
                // four requests failed; a fourth success leaves it as it is.
                requireView().findViewById<View>(R.id.common_no_network).visibility = View.GONE
                requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs after a refresh has replaced the goods. An empty adapter shows the header's no-data
     * view; otherwise that view is hidden and the footer views are restored.
     */
    private fun noDataViewShow() {
        if (mallAdapter.itemCount == 0) {
            // The no-data view fills the content height minus 45 dp; e.g. a 1600 px content area
            // at density 3 gives 1600 − 135 = 1465 px.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    requireView().findViewById<RelativeLayout>(R.id.mall_fragment_content).height - requireContext().dp2px(
                            45f))
            mallHeader.findViewById<View>(R.id.common_no_data).layoutParams = layoutParams
            mallHeader.findViewById<View>(R.id.common_no_data).visibility = View.VISIBLE
            mallHeader.findViewById<View>(R.id.common_no_data).setBackgroundColor(ContextCompat.getColor(requireContext(),
                    R.color.common_bg_light_gray))
            // Footer views are removed while the no-data view is shown, and rebackFootViews puts
            // them back once goods exist.
            requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).clearFootViews()
        } else if (mallAdapter.itemCount != 0) {
            mallHeader.findViewById<View>(R.id.common_no_data).visibility = View.GONE
            requireView().findViewById<XRecyclerView>(R.id.mall_recycle_view).rebackFootViews()
        }
    }

    /**
     * Gives the two-column goods grid even gutters: every cell gets 22.5 dp of horizontal inset,
     * so both columns stay the same width with 15 dp at the outer edges and 15 dp between them.
     */
    class MyItemDecoration(val context: Context,
                           val headCount: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // Positions below headCount + 1 and the last adapter position get no offset; with
            // headCount 1, positions 0 and 1 are skipped.
            if (itemPosition < (headCount + 1) || itemPosition >= parent.adapter!!.itemCount - 1) return

            // type is the cell's index among the goods; e.g. with headCount 1, position 2 gives
            // type 0 and position 5 gives type 3.
            val type = itemPosition - (1 + headCount)
            // Even types are the left column (15 dp left, 7.5 dp right); odd types are the right
            // column (7.5 dp left, 15 dp right). Only types 0 and 1, the first row, get a 10 dp
            // top gap.
            if (type % 2 == 0) { //左边
                if (type == 0 || type == 1) {
                    outRect.top = context.dp2px(10f)
                }
                outRect.left = context.dp2px(15f)
                outRect.right = context.dp2px(7.5f)
            } else {//右边
                if (type == 0 || type == 1) {
                    outRect.top = context.dp2px(10f)
                }
                outRect.left = context.dp2px(7.5f)
                outRect.right = context.dp2px(15f)
            }
        }
    }

    /**
     * Posts the given type; when the parsed ad list is non-empty, it opens the first ad's link in
     * a titled web view, using the ad's picture url as the second argument.
     */
    private fun getAdListByType(type: String) {
        val requestParam = JSONObject()
        try {
            // A JSONException from put is only printed, and the request is still sent.
            requestParam.put("type", type)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

        PrilaviaRequestManager.getInstance(activity)
                .addRequest(PrilaviaStringRequest("https://app.example/outer/ad/adListByType",
                        requestParam,
                        object : ResponseListener {
                            override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                try {
                                    // An empty data string skips parsing, and nothing is logged.
                                    if (!TextUtils.isEmpty(response.data)) {
                                        var beanEntity =
                                            Gson().fromJson<PrilaviaDataEntity<List<BannerInfo>>>(response.data,
                                                    object : TypeToken<PrilaviaDataEntity<List<BannerInfo>>>() {}
                                                            .getType())
                                        adList = beanEntity.result
                                        adList?.let {
                                            if (it.isNotEmpty()) {
                                                WebViewUtils.goCommonViewWithTitle(activity,
                                                        it[0].linkUrl,
                                                        it[0].picUrl,
                                                        false)
                                                // The early return skips the log line below, which
                                                // is reached only for a null or empty list.
                                                return
                                            }
                                        }
                                        LogUtils.log("无广告URL返回")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // Server failures and Volley errors are both ignored here, with no
                            // toast and no state change.
                            override fun onFailure(url: String, response: PrilaviaBaseResult) {
                            }
                        },
                        Response.ErrorListener {

                        }), this)
    }
}
