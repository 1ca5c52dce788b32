/*
 * Shows a paged comment list, optionally narrowed by sid and gid passed in the launching intent,
 * with an optional button that opens EditCommentActivity to write a comment. initRecyclerView
 * reads the intent extras, sends a tracking event, builds the adapter and decides whether the
 * sub-title button shows. initData then shows loading, requests page 1 and registers as an edit
 * observer. Each later page comes from onLoadMore. When the observer is told about a comment whose
 * sid equals mSid, that comment is put at the top and the button is hidden.
 */
package com.prilavia.daoxila.v3.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.adapter.UserCommentAdapter
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.manger.EditCommentManger
import com.prilavia.daoxila.v3.manger.EditCommentObserver
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.prilavia.daoxila.x_recycler_view.XRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class UserCommentListActivity: BaseFetchMoreActivity(), EditCommentObserver {

    companion object {
        /**
         * Intent extra key. A value of "1" keeps the write button hidden.
         */
        const val IS_COMMEND_KEY = "is_commend_key"
    }

    /**
     * mSid and gid are nullable because getStringExtra can return null. mType and mIsCommented
     * fall back to "" when their extra is missing.
     */
    private var mSid: String? = ""
    private var gid: String? = ""
    private var mType = ""

    private var mIsCommented = ""

    override fun initRecyclerView(recyclerView: XRecyclerView) {
        mSid = intent.getStringExtra("sid")
        mType = intent.getStringExtra("type") ?: ""
        gid = intent.getStringExtra("gid")
        mIsCommented = intent.getStringExtra(IS_COMMEND_KEY) ?: ""
        // Sends a tracking event with mType as cid and mSid as sid, once each time
        // initRecyclerView runs.
        SpmUtils.spmSynThreadForJson(this, "26.532.2411.7322.16685", JSONObjectBulider().setCid(mType).setSid(mSid).builder())
        setTitle("用户评价")
        mAdapter = UserCommentAdapter(mData)
        // Passes true when gid is null or empty.
        mAdapter!!.setIsShowGoods(TextUtils.isEmpty(gid))
        recyclerView.adapter = mAdapter
        findViewById<LinearLayout>(R.id.root_view).setBackgroundResource(R.color.white)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(object: XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                requestData()
            }

        })

        // The button is hidden when mIsCommented is "1". Otherwise it is hidden when gid is empty
        // and mType is not "3", and shown in every other case. For example, gid null, type "3" and
        // no commented flag shows the button.
        if (TextUtils.equals(mIsCommented, "1")) {
            findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
        } else if (TextUtils.isEmpty(gid) && !TextUtils.equals(mType, "3")) {
            findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
            // The text is cleared and the background made transparent so that only the icon shows,
            // with 5dp of horizontal padding.
            findViewById<TextView>(R.id.tv_sub_title).text = ""
            findViewById<TextView>(R.id.tv_sub_title).setBackgroundColor(Color.TRANSPARENT)
            val drawable = ContextCompat.getDrawable(this, R.drawable.comment_list_edit_icon)
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // 20dp square first.
            drawable?.setBounds(0, 0, dp2px(20f), dp2px(20f))
            findViewById<TextView>(R.id.tv_sub_title).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.tv_sub_title).setPadding(dp2px(5f), 0, dp2px(5f), 0)
            findViewById<TextView>(R.id.tv_sub_title).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    SpmUtils.spmSynThreadForJson(this@UserCommentListActivity, "26.532.2411.7321.16684", JSONObjectBulider().setCid(mType).setSid(mSid).builder())
                    // Opens the editor with the same type, sid and gid, and marks it as creating a
                    // comment.
                    val intent = Intent(this@UserCommentListActivity, EditCommentActivity::class.java)
                    intent.putExtra("type", mType)
                    intent.putExtra("sid", mSid)
                    intent.putExtra("gid", gid)
                    intent.putExtra("edit_type", "create_comment")
                    startActivity(intent)
                }
            })
        }
    }

    override fun initData() {
        showLoadingView()
        requestData()
        EditCommentManger.registCommentObserver(this)
    }

    private var mAdapter : UserCommentAdapter? = null

    private var mPage = 1

    private var mData = ArrayList<UserCommentBean>()

    private fun requestData() {
        val requestParamJson = JSONObject()
        requestParamJson.put("page", mPage)

        // sid and gid are added only when non-empty, so a missing extra leaves the key out instead
        // of sending an empty value.
        if (!TextUtils.isEmpty(mSid)) {
            requestParamJson.put("sid", mSid)
        }
        if (!TextUtils.isEmpty(gid)) {
            requestParamJson.put("gid", gid)
        }

        PrilaviaRequestManager.getInstance(this@UserCommentListActivity).addRequest(PrilaviaStringRequest(
                "https://api.example/outer/comment/commentList",
                requestParamJson, object: ResponseListener {
            override fun onSuccess(url: String?, response: PrilaviaBaseResult?) {
                try {
                    removeAllStateView()
                    // Any exception thrown while parsing the response or reading result goes to
                    // the catch block.
                    val result = Gson().fromJson<PrilaviaDataEntity<List<UserCommentBean>>>(response?.data, object : TypeToken<PrilaviaDataEntity<List<UserCommentBean>>>(){}.type).result
                    // Only an empty first page shows the no-data view. An empty later page appends
                    // nothing but still advances mPage.
                    if (mPage == 1 && result.isEmpty()) {
                        showNoData()
                    }

                    mData.addAll(result)
                    mAdapter?.notifyDataSetChanged()

                    recyclerView.loadMoreComplete()

                    mPage++
                } catch (e : Exception) {
                    e.printStackTrace()
                    // Every failure path stops the load-more state first and shows no-data only if
                    // page 1 failed. Because mPage does not rise, the next load-more asks for the
                    // same page again.
                    recyclerView.loadMoreComplete()
                    if (mPage == 1) showNoData()
                }

            }

            override fun onFailure(url: String?, response: PrilaviaBaseResult?) {
                recyclerView.loadMoreComplete()
                if (mPage == 1) showNoData()
            }

        }, Response.ErrorListener {
            recyclerView.loadMoreComplete()
            if (mPage == 1) showNoData()
        }), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EditCommentManger.unregistCommentObserver(this)
    }

    /**
     * Returns true without adding any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    override fun onEditComment(comment: UserCommentBean) {
        // Takes only comments whose sid equals mSid. TextUtils.equals also counts two nulls as
        // equal.
        if (TextUtils.equals(comment.sid, mSid)) {

            findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
            // Clears any no-data view left by an empty first page so the new comment can be seen.
            removeAllStateView()

            // Inserts at index 0 so the new comment shows above the loaded pages, and mPage is
            // left unchanged.
            mData.add(0, comment)
            mAdapter?.notifyDataSetChanged()
        }
    }
}
