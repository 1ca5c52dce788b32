/*
 * Shows a two-column grid of mall goods for one category, loaded page by page and reloaded from
 * page one whenever the user picks another category or ordering in the expand pop view. onCreate
 * reads the starting category id and the full category list from the intent and closes at once if
 * the list is absent; otherwise initView wires the filter and list, then initData sends the first
 * request. requestData reads the state that the filter callback writes (currentPage, categoryId,
 * order, sort). A refresh resets the page to 1, and each non-null result moves it forward. The
 * show helpers switch between the list, the no-network view and the no-data view according to how
 * many items the adapter holds.
 */
package com.prilavia.daoxila.activity.mall

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.adapter.mall.MallAdapter
import com.prilavia.daoxila.blurbehind.BlurBehind
import com.prilavia.daoxila.blurbehind.OnBlurCompleteListener
import com.prilavia.daoxila.customview.MallExpandPopView
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.mall.MallCategoryEntity
import com.prilavia.daoxila.entity.mall.MallGoodsEntity
import com.prilavia.daoxila.fragment.WeddingMallFragment
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.NetUtils
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.prilavia.daoxila.x_recycler_view.XRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_mall_category.*
import org.json.JSONException
import org.json.JSONObject

/**
 * @Description  分类列表
 */
class MallCategoryActivity : PrilaviaBaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Intent extra key for the id of the category to show first; when the extra is absent, "0"
         * is used.
         */
        val CATEGORY_ID_KEY = "category_id_key"

        /**
         * Intent extra key for a parcelable ArrayList of MallCategoryEntity; without it the
         * activity toasts and finishes in onCreate.
         */
        val CATEGORY_ALL_KEY = "category_all_key"
    }

    /**
     * The first filter column indexes straight into this list, so its order must stay in step with
     * categoryData.
     */
    private var categoryList: List<MallCategoryEntity>? = null

    /**
     * Names from categoryList, in the same order, shown as the first column of the filter view.
     */
    private val categoryData = ArrayList<String>()

    /**
     * Positions 0, 1 and 2 map to the order/sort pairs set in the item click listener below.
     */
    private val orderData = arrayListOf("最新上架", "价格升序", "价格降序")

    private val mallAdapter = MallAdapter()

    /**
     * Next page to request; reset to 1 on refresh and incremented after each non-null result.
     */
    private var currentPage = 1

    private var categoryId = ""

    /**
     * The defaults of order and sort match position 0 of orderData, which setDefaultPosition
     * preselects.
     */
    private var order = "new"

    private var sort = "desc"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_category)

        categoryId = intent.getStringExtra(CATEGORY_ID_KEY) ?: "0"
        categoryList = intent.getParcelableArrayListExtra(CATEGORY_ALL_KEY)

        // The elvis branch runs only when the extra is missing; the return leaves onCreate after
        // finish(), so initView and initData never run on a null list.
        categoryList?.let { list ->
            categoryData.addAll(list.map { it.name })
        } ?: let {
            toast("分类不能为空")
            finish()
            return
        }

        initView()

        initData()

        SpmUtils.spmSynThread(this, "26.320.1667.4976.14339")
    }

    private fun initData() {
        requestData(true)
    }

    private fun initView() {
        mall_category_list_back.setOnClickListener(this)
        mall_category_list_search.setOnClickListener(this)
        mall_category_list_car.setOnClickListener(this)
        common_no_network.setOnClickListener(this)

        mall_category_list_expand.setData(categoryData, orderData)
        // Preselects the category that matches categoryId and the first ordering.
        mall_category_list_expand.setDefaultPosition(checkCatPosition(), 0)

        mall_category_list_expand.setItemClickListener(object : MallExpandPopView.ItemClickListener {
            override fun itemClick(mainPosition: Int, secondPosition: Int) {
                // mainPosition 0 is the category column and 1 is the ordering column; either kind
                // of pick keeps the other filter and reloads from page 1.
                when (mainPosition) {
                    0 -> categoryId = categoryList!![secondPosition].id
                    1 -> when (secondPosition) {
                        0 -> {
                            order = "new"
                            sort = "desc"
                        }
                        1 -> {
                            order = "price"
                            sort = "asc"
                        }
                        2 -> {
                            order = "price"
                            sort = "desc"
                        }
                    }
                }
                requestData(true)
            }
        })

        // Pull-to-refresh is off, so paging happens only through load-more, which appends without
        // resetting.
        mall_category_list_x.setPullRefreshEnabled(false)
        mall_category_list_x.layoutManager = GridLayoutManager(this, 2)
        mall_category_list_x.adapter = mallAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        mall_category_list_x.addItemDecoration(WeddingMallFragment.MyItemDecoration(this, 0))

        mall_category_list_x.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}

            override fun onLoadMore() {
                requestData(false)
            }
        })
    }

    /**
     * Returns the index of the last entry whose id equals categoryId, or the last index when none
     * match; with three categories and no match it returns 2.
     */
    private fun checkCatPosition(): Int {
        var defaultPosition = categoryList!!.size - 1

        for ((index, value) in categoryList!!.withIndex()) {
            if (value.id == categoryId) {
                defaultPosition = index
            }
        }

        return defaultPosition
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mall_category_list_back -> {
                finish()
            }
            R.id.mall_category_list_search -> {
                if (CommonUtils.isFastDoubleClick()) {
                    return
                }
                // The search screen is started only once the blur callback fires.
                BlurBehind.getInstance().execute(this, object : OnBlurCompleteListener {
                    override fun onBlurComplete() {
                        startActivity(Intent(this@MallCategoryActivity, MallSearchActivity::class.java))
                        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit)
                    }
                })
            }
            R.id.mall_category_list_car -> {
                if (CommonUtils.isFastDoubleClick()) {
                    return
                }
                // The cart opens only when the network check passes; otherwise the user just gets
                // a toast.
                if (NetUtils.isNet(this)) {
                    startActivity(Intent(this, ShoppingCartActivity::class.java))
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit)
                } else {
                    toast("网络出错了")
                }
            }
            R.id.common_no_network -> {
                // The no-network view doubles as a retry button that reloads from page 1.
                initData()
            }
        }
    }

    /**
     * With isRefresh true, page 1 replaces the adapter data and the list state is reset; with
     * false, the current page is appended.
     */
    private fun requestData(isRefresh: Boolean) {
        if (isRefresh) {
            currentPage = 1
            mall_category_list_x.reset()
        }

        try {
            val params = JSONObject().apply {
                put("page", currentPage)
                put("limit", 10)
                put("catId", categoryId)
                put("order", order)
                put("sort", sort)
            }

            PrilaviaRequestManager.getInstance(this).addRequest(PrilaviaStringRequest("https://api.mall.example/outer/mall/goodsList", params,
                object : ResponseListener {
                    override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                        try {
                            // A parse error here lands in the catch below and is handled like a
                            // network error.
                            val entity: PrilaviaDataEntity<List<MallGoodsEntity>> = Gson().fromJson(response.data,
                                object : TypeToken<PrilaviaDataEntity<List<MallGoodsEntity>>>() {}.type)

                            // When result is null only the load-more state is cleared, so
                            // currentPage is not advanced.
                            entity.result?.let {
                                showCategoryList()

                                if (isRefresh) {
                                    mallAdapter.updateData(it)
                                    if (it.isNotEmpty()) {
                                        mall_category_list_x.scrollToPosition(0)
                                    }
                                } else {
                                    mallAdapter.addData(it)
                                }

                                // After a refresh loads page 1, currentPage becomes 2, so the next
                                // load-more asks for page 2.
                                currentPage++

                                mall_category_list_x.loadMoreComplete()
                                isShowNoData()
                            } ?: mall_category_list_x.loadMoreComplete()
                        } catch (e: Exception) {
                            showNoNetwork()
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(url: String, response: PrilaviaBaseResult) {
                        toast(response.msg)
                        showNoNetwork()
                        mall_category_list_x.loadMoreComplete()
                    }
                }, Response.ErrorListener {
                    toast("网络开小差了")
                    showNoNetwork()
                    mall_category_list_x.loadMoreComplete()
                }), this)

        } catch (e: JSONException) {
            // A put failure is only logged; no request is sent and the list state is left as it
            // was.
            e.printStackTrace()
        }
    }

    private fun showNoNetwork() {
        // The list stays visible when a later page fails but items are already shown.
        if (mallAdapter.itemCount == 0) {
            mall_category_list_x.visibility = View.GONE
            common_no_network.visibility = View.VISIBLE
        }
    }

    private fun showCategoryList() {
        mall_category_list_x.visibility = View.VISIBLE
        common_no_network.visibility = View.GONE
    }

    /**
     * Shows the no-data view and hides the list exactly when the adapter is empty; it does not
     * touch the no-network view.
     */
    fun isShowNoData() {
        val isNoData = (mallAdapter.itemCount == 0)
        mall_category_list_x.visibility = if (isNoData) View.GONE else View.VISIBLE
        common_no_data.visibility = if (isNoData) View.VISIBLE else View.GONE
    }
}
