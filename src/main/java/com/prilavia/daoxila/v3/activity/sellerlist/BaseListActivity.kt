/*
 * Runs a paged list screen. Subclasses set the adapter in initContentView and implement
 * requestData, which reads page and isRefresh and reports back through onListSuccess or
 * onListError. onCreate sets up the layout, header, state view and XRecyclerView load listener,
 * then sends the first request. afterAddData lets subclasses react after each merge of results.
 */
package com.prilavia.daoxila.v3.activity.sellerlist

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.controller.CommonHeaderController
import com.prilavia.daoxila.controller.StateViewController
import com.prilavia.daoxila.x_recycler_view.XRecyclerView

abstract class BaseListActivity<T> : PrilaviaBaseActivity() {

    /**
     * Found in initView, so subclasses can only use it from initContentView onward.
     */
    protected lateinit var recyclerView: XRecyclerView

    private lateinit var mHeaderController: CommonHeaderController

    private lateinit var mStateViewController: StateViewController

    /**
     * A 1-based page number: onLoadMore advances it before requesting, and onListError steps it
     * back.
     */
    protected var page = 1

    //---默认不刷新
    protected var isRefresh = false

    //---数据集合
    protected var mData = mutableListOf<T>()

    /**
     * Subclasses must assign it in initContentView, because both result callbacks read its
     * itemCount.
     */
    protected lateinit var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_fetch_more)

        // initView must run first, since initContentView uses recyclerView and setTitle needs
        // mHeaderController.
        initView()
        initContentView()

        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                isRefresh = true
                page = 1
                requestData()
            }

            override fun onLoadMore() {
                isRefresh = false
                page++
                requestData()
            }
        })

        // The first request runs with isRefresh false and page 1, so its rows are appended to the
        // empty mData.
        showLoadingView()
        requestData()

    }

    abstract fun initContentView()

    fun initView() {
        //初始化RecyclerView
        recyclerView = findViewById(R.id.rv_fetch_more)
        recyclerView.setPullRefreshEnabled(false)

        mHeaderController = CommonHeaderController(this, false)
        mHeaderController.setupToolbar(this)

        //页面状态
        mStateViewController = StateViewController(this)
        mStateViewController.setOnRetryClickListener(object : StateViewController.OnRetryClickListener {
            override fun onRetryClick() {
                // A retry repeats the request with the current page and isRefresh.
                requestData()
            }
        })
    }

    override fun setTitle(res: Int) {
        mHeaderController.setTitle(getString(res))
    }

    fun setTitle(title: String) {
        mHeaderController.setTitle(title)
    }

    abstract fun requestData()

    fun showLoadingView() {
        mStateViewController.showLoading()
    }

    fun showContent() {
        mStateViewController.removeAllState()
    }

    fun showEmpty() {
        mStateViewController.showNoData()
    }

    fun showError() {
        mStateViewController.showNoNetwork()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Every menu item is reported as handled, not just home.
        return true
    }

    fun onListSuccess(list: ArrayList<T>?) {
        showContent()
        // A refresh replaces mData and a load-more appends to it; a null list counts as empty.
        if (isRefresh) {
            mData = list ?: ArrayList()
            afterAddData()
            adapter.notifyDataSetChanged()
            recyclerView.refreshComplete()
        } else {
            mData.addAll(list ?: ArrayList())
            afterAddData()
            adapter.notifyDataSetChanged()
            recyclerView.loadMoreComplete()
        }
        // The empty view shows only for an empty first page. An empty later page keeps the
        // existing rows.
        if (page == 1 && adapter.itemCount == 0) {
            showEmpty()
        }
    }

    fun onListError() {
        // Undoes the advance so the next load-more asks for the same page again: page 3 fails,
        // page becomes 2, and the next onLoadMore requests 3. Page never drops below 1.
        if (page > 1) page--
        recyclerView.refreshComplete()
        recyclerView.loadMoreComplete()
        if (page == 1 && adapter.itemCount == 0) {
            showError()
        }
    }

    /**
     * Called after mData changes and before notifyDataSetChanged; the default does nothing.
     */
    open fun afterAddData() {

    }

}
