/*
 * Shows a paged comment list that only loads more when scrolled to the end. initData shows the
 * loading state, requests page 1 and registers with EditCommentManger. Each later page comes from
 * onLoadMore calling requestData. mData is one list shared by the adapter, the response handler
 * and onEditComment, so every change to it is followed by notifyDataSetChanged. onDestroy undoes
 * the observer registration.
 */
package com.prilavia.daoxila.v3.activity

import android.view.Menu
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.v3.adapter.MyCommentListAdapter
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.manger.EditCommentManger
import com.prilavia.daoxila.v3.manger.EditCommentObserver
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.prilavia.daoxila.x_recycler_view.XRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class MyCommentListActivity: BaseFetchMoreActivity(), EditCommentObserver {

    override fun initRecyclerView(recyclerView: XRecyclerView) {

        setTitle("我的评价")
        // The adapter receives mData itself, so later addAll or set calls on it appear on screen
        // once the adapter is notified.
        mAdapter = MyCommentListAdapter(this, mData)
        recyclerView.adapter = mAdapter
        findViewById<LinearLayout>(R.id.root_view).setBackgroundResource(R.color.white)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // With pull-to-refresh disabled, onLoadMore is the only trigger for fetching, so onRefresh
        // is left empty.
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(object: XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                requestData()
            }

        })
    }

    override fun initData() {
        showLoadingView()
        requestData()
        EditCommentManger.registCommentObserver(this)
    }

    private var mAdapter : MyCommentListAdapter? = null

    /**
     * Holds the next page number to request. It rises only after a page parses, so after pages 1
     * and 2 load it is 3, and a failed page is asked for again on the next load-more.
     */
    private var mPage = 1

    private var mData = ArrayList<UserCommentBean>()

    private fun requestData() {
        val requestParamJson = JSONObject()
        requestParamJson.put("page", mPage)
        PrilaviaRequestManager.getInstance(this).addRequest(PrilaviaStringRequest(
                "https://api.example/outer/comment/userCommentList",
                requestParamJson, object: ResponseListener {
            override fun onSuccess(url: String?, response: PrilaviaBaseResult?) {
                try {
                    removeAllStateView()
                    // Reads the response data as a PrilaviaDataEntity wrapping a list and takes
                    // its result. Any exception thrown while parsing or reading result goes to the
                    // catch block.
                    val result = Gson().fromJson<PrilaviaDataEntity<List<UserCommentBean>>>(response?.data, object : TypeToken<PrilaviaDataEntity<List<UserCommentBean>>>(){}.type).result
                    // Only an empty first page shows the no-data view. An empty later page appends
                    // nothing but still advances mPage.
                    if (mPage == 1 && result.isEmpty()) {
                        showNoData()
                    }

                    mData.addAll(result)
                    mAdapter?.notifyDataSetChanged()

                    // Ends the footer's loading state so that a further scroll can fire onLoadMore
                    // again.
                    recyclerView.loadMoreComplete()

                    mPage++
                } catch (e : Exception) {
                    e.printStackTrace()
                    // If page 1 fails, the no-data view replaces the list. If a later page fails,
                    // only the load-more state is stopped and the loaded items stay.
                    if (mPage == 1) showNoData() else recyclerView.loadMoreComplete()
                }

            }

            override fun onFailure(url: String?, response: PrilaviaBaseResult?) {
                if (mPage == 1) showNoData() else recyclerView.loadMoreComplete()
            }

        }, Response.ErrorListener {
            if (mPage == 1) showNoData() else recyclerView.loadMoreComplete()
        }), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EditCommentManger.unregistCommentObserver(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returns true without adding any menu items.
        return true
    }

    override fun onEditComment(comment: UserCommentBean) {
        // Replaces every entry whose id matches the edited comment, in place. If no entry matches,
        // nothing changes.
        mData.forEachIndexed { index, userCommentBean ->
            if (userCommentBean.id == comment.id) {
                mData.set(index, comment)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
}
