/*
 * Shows the order-success screen: a scrolling header with two navigation buttons, followed by a
 * two-column grid of recommended goods loaded page by page. getRecommendGoodsList checks
 * connectivity before each request and switches between the list and the no-network view. The
 * shared currentPage counter goes up only after a page parses, so a failed page is requested again
 * on the next try. Load-more appends results, while a retry from the no-network view resets the
 * counter and replaces the adapter contents. MyItemDecoration adds the horizontal gutters between
 * and around the grid columns.
 */
package com.prilavia.daoxila.activity.mall

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.BaseMyActivity
import com.prilavia.daoxila.activity.HomeActivity
import com.prilavia.daoxila.adapter.mall.MallAdapter
import com.prilavia.daoxila.customview.CommonToast
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.mall.MallGoodsEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.NetUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.prilavia.daoxila.x_recycler_view.XRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

open class OrderSuccessActivity : BaseMyActivity() {
    private lateinit var bt_to_my_order_list: Button
    private lateinit var bt_to_home: Button

    private lateinit var commonNoNetWorkView: View
    private lateinit var listView: XRecyclerView
    private lateinit var adapter: MallAdapter
    /**
     * The 1-based page number sent as "page". It advances by one after each page that parses and
     * is reset to 1 by the retry click and by resetData.
     */
    private var currentPage = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success_layout)
        // Hides menu group 0 on the toolbar supplied by BaseMyActivity; no menu actions are shown
        // on this screen.
        toolbar.menu.setGroupVisible(0, false)
        initView()
        // The first load uses append mode, which matters only if the adapter already holds items.
        getRecommendGoodsList(false)
    }

    override fun initToolbar(toolbar: Toolbar) {
        toolbar.findViewById<TextView>(R.id.tv_toolbar_title).text = "订单详情"
    }

    private fun initView() {
        commonNoNetWorkView = findViewById(R.id.common_no_network_ll)
        listView = findViewById(R.id.listView)
        listView.layoutManager = GridLayoutManager(this@OrderSuccessActivity, 2)
        // headCount is 1, matching the single header view added below.
        listView.addItemDecoration(MyItemDecoration(this@OrderSuccessActivity, 1))
        listView.setPullRefreshEnabled(false)
        listView.setHasFixedSize(true)

        // No parent is passed, so layout parameters declared on the header's root element are not
        // applied.
        var headerView = LayoutInflater.from(this@OrderSuccessActivity).inflate(R.layout.order_success_header_layout, null) as LinearLayout
        bt_to_home = headerView.findViewById<Button>(R.id.bt_to_home)
        bt_to_my_order_list = headerView.findViewById<Button>(R.id.bt_to_my_order_list)
        // Adding the buttons as a list header makes them scroll together with the goods grid.
        listView.addHeaderView(headerView)

        adapter = MallAdapter()
        listView.adapter = adapter
        // Pull-to-refresh is disabled above, so only onLoadMore triggers further requests.
        listView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                getRecommendGoodsList(false)
            }
        })
        commonNoNetWorkView.setOnClickListener {
            if (NetUtils.isNet(this@OrderSuccessActivity)) {
                // Retrying from the no-network view replaces the adapter contents instead of
                // appending. currentPage is reset, so the list starts again from the first page.
                currentPage = 1
                getRecommendGoodsList(true)
            }
        }
        bt_to_my_order_list.setOnClickListener {
            // Ignores a second tap that comes too soon, so the target activity is not started
            // twice.
            if (CommonUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this@OrderSuccessActivity, MyOrderListActivity::class.java))
        }

        bt_to_home.setOnClickListener {
            if (CommonUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // CLEAR_TOP together with SINGLE_TOP returns to a running HomeActivity and finishes
            // every activity above it. That instance receives this intent instead of a new one
            // being created.
            var intent = Intent(this@OrderSuccessActivity, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("current_index", 3)
            startActivity(intent)
        }
    }

    /**
     * 初始化view的显示与隐藏
     *
     * @param flag true-显示正常的view,false-显示等待网络的view
     */
    private fun initShowView(flag: Boolean) {
        commonNoNetWorkView.visibility = View.GONE
        if (flag) {
            listView.visibility = View.VISIBLE
        } else {
            listView.visibility = View.GONE
        }
    }

    /**
     * 显示无网络的view
     */
    private fun showNoNetworkView() {
        commonNoNetWorkView.visibility = View.VISIBLE
        listView.visibility = View.GONE
    }

    private fun getRecommendGoodsList(isRefresh: Boolean) {
        // Clears any loading indicator before the connectivity check, so the no-network branch
        // never leaves one showing.
        hideLoading()
        if (!NetUtils.isNet(this@OrderSuccessActivity)) {
            // No request is made while offline, and currentPage is left unchanged.
            showNoNetworkView()
        } else {
            initShowView(true)
            try {
                val params = JSONObject()
                params.put("limit", 10)
                params.put("page", currentPage)
                PrilaviaRequestManager.getInstance(this@OrderSuccessActivity).addRequest(
                        PrilaviaStringRequest("https://app.example/outer/mall/recommendGoods", params,
                                object : ResponseListener {
                                    override fun onSuccess(url: String, result: PrilaviaBaseResult) {
                                        hideLoading()
                                        try {
                                            var entity = Gson().fromJson<PrilaviaDataEntity<List<MallGoodsEntity>>>(result.data, object : TypeToken<PrilaviaDataEntity<List<MallGoodsEntity>>>() { }.type)
                                            val orderList = entity.result
                                            // An empty page leaves the adapter unchanged, even
                                            // when isRefresh is true.
                                            if (orderList.size > 0) {
                                                if (isRefresh) {
                                                    adapter.updateData(orderList)
                                                } else {
                                                    adapter.addData(orderList)
                                                }
                                            }
                                            // Load-more completion is signalled only for pages
                                            // after the first, because the first page is not
                                            // loaded through the load-more footer.
                                            if (currentPage != 1) {
                                                listView.loadMoreComplete()
                                                listView.setLoadMoreTextState()
                                            }
                                            // Increments even when the page was empty, so the next
                                            // load-more asks for the following page.
                                            currentPage++
                                        } catch (e: Exception) {
                                            // A parse failure does not advance currentPage, so the
                                            // next load-more requests the same page again.
                                            e.printStackTrace()
                                            if (currentPage != 1) {
                                                listView.loadMoreComplete()
                                            }
                                            CommonToast.showToast(this@OrderSuccessActivity, R.drawable.common_fail, "加载失败")
                                        }

                                    }

                                    // Server-side failures also leave currentPage unchanged.
                                    override fun onFailure(s: String, result: PrilaviaBaseResult) {
                                        hideLoading()
                                        if (currentPage == 1) {
                                            hideLoading()
                                        } else {
                                            listView.loadMoreComplete()
                                        }
                                        CommonToast.showToast(this@OrderSuccessActivity, R.drawable.common_fail, "加载失败")
                                    }
                                },
                                Response.ErrorListener {
                                    hideLoading()
                                    if (currentPage == 1) {
                                        hideLoading()
                                    } else {
                                        listView.loadMoreComplete()
                                    }
                                    CommonToast.showToast(this@OrderSuccessActivity, R.drawable.common_fail, "加载失败")
                                }), this@OrderSuccessActivity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Resets paging and redraws the list without removing the items already loaded.
     */
    private fun resetData() {
        currentPage = 1
        adapter.notifyDataSetChanged()
    }

    /**
     * Gives grid cells unequal left and right padding, so the outer edges get 10dp and the gap
     * between the columns totals 6dp.
     */
    class MyItemDecoration(val context: Context, val headCount: Int) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, itemView: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            var position = parent!!.getChildAdapterPosition(itemView)
            // Positions below headCount + 1 and the last adapter position get no offset.
            if (position < headCount + 1 || position >= parent.adapter!!.itemCount - 1) {
                return
            }
            // 第一个item偏移
            when ((position - (headCount + 1)) % 2 == 0) {
                true -> {
                    outRect?.left = context.dp2px(10f)
                    outRect?.right = context.dp2px(3f)
                }
                false -> {
                    outRect?.left = context.dp2px(3f)
                    outRect?.right = context.dp2px(10f)
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
