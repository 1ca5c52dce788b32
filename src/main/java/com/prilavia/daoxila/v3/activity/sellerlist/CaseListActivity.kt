/*
 * Lists wedding cases for a seller, fetching pages through the base class paging flow. Responses
 * are parsed with Gson and sent to onListSuccess, and any failure goes to onListError. While alive
 * it observes collection changes to update favourite state and counts in place. When the first
 * case on page one is unclaimed, it swaps in a title-only adapter.
 */
package com.prilavia.daoxila.v3.activity.sellerlist

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Response
import com.prilavia.daoxila.R
import com.prilavia.daoxila.adapter.common.WeddingCaseListAdapter
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.common.WeddingCaseEntity
import com.prilavia.daoxila.listener.OnItemClickListener
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.adapter.seller.SellerNoClaimAdapter
import com.prilavia.daoxila.v3.manger.CollectionManger
import com.prilavia.daoxila.v3.manger.CollectionObserver
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

/**
 * Describe:婚礼案例列表
 */

class CaseListActivity : BaseListActivity<WeddingCaseEntity>(), CollectionObserver {

    /**
     * The seller id from the "sid" extra, sent with each request and in click tracking.
     */
    private var mSid: String? = null

    /**
     * The "type" extra. The click handler unwraps it with !!, so it must be set before any item is
     * tapped.
     */
    private var mType: String? = null

    /**
     * Titles of the loaded cases, rebuilt from mData on every merge for SellerNoClaimAdapter.
     */
    private val noClaimData = arrayListOf<String>()

    override fun initContentView() {

        // Paired with the unregister in onDestroy, so onCollection stops once the activity is
        // gone.
        CollectionManger.registCollectionObserver(this)
        mType = intent.getStringExtra("type")
        mSid = intent.getStringExtra("sid")

        setTitle(getString(R.string.case_album))
        SpmUtils.spmSynThreadForJson(this, "26.532.2400.7302.16665", JSONObjectBulider()
                .setCid(mType)
                .builder())
        recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = WeddingCaseListAdapter(this, mData).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    SpmUtils.spmSynThreadForJson(this@CaseListActivity, "26.532.2400.7301.16664",
                            JSONObjectBulider()
                                    .setCid(mType)
                                    .setSid(mSid)
                                    .setEid(mData[position].cid)
                                    .builder())

                    // Passes every loaded caseId plus the tapped index to the detail screen.
                    V3Router.startWeddingCaseActivity(view.context, mType!!, ArrayList(mData.map { it.caseId }), position)
                }
            })
        }
        recyclerView.adapter = adapter

    }


    override fun onDestroy() {
        CollectionManger.unregistCollectionObserver(this)
        super.onDestroy()
    }

    override fun requestData() {
        // A JSONException while building params is only logged, and then no request is sent.
        try {
            val params = JSONObject()
            params.put("page", page)
            params.put("sid", mSid)

            PrilaviaRequestManager.getInstance(this).addRequest(PrilaviaStringRequest(
                    "https://app.example/outer/case/caseList",
                    params, object : ResponseListener {
                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                    try {
                        // Unwraps the page from the response's result. A parse exception is
                        // handled like a server failure, and a null result reaches onListSuccess
                        // as an empty list.
                        val result = Gson().fromJson<PrilaviaDataEntity<ArrayList<WeddingCaseEntity>>>(response.data, object : TypeToken<PrilaviaDataEntity<ArrayList<WeddingCaseEntity>>>() {
                        }.type).result

                        onListSuccess(result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onListError()
                    }

                }

                // A server-reported failure: shows its message, then rolls back the page.
                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                    toast(response.msg)
                    onListError()
                }
            },
                    Response.ErrorListener {
                        // A Volley transport error gets the same page rollback as other failures.
                        toast("网络开小差了")
                        onListError()
                    }
            ), this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Runs after every merge, so noClaimData always matches the current titles.
     */
    override fun afterAddData() {
        noClaimData.clear()
        noClaimData.addAll(mData.map { it.title })
        // Applies only on page one, when the first case's claimed is not "1". The new adapter then
        // receives the notifyDataSetChanged that onListSuccess calls next.
        if (mData.isNotEmpty() && page == 1 && mData[0].claimed != "1") {
            adapter = SellerNoClaimAdapter(this, noClaimData).setListSize(noClaimData.size)
            recyclerView.adapter = adapter
        }
    }

    override fun onCollection(isCollect: String, kind: String, id: String, type: String) {
        // Only kind "22" events are handled; all others are ignored.
        if (kind == "22" && mData.size > 0) {
            for (index in 0 until mData.size) {
                val item = this.mData[index]
                // Every row whose caseId matches is updated, not just the first.
                if (item.caseId == id) {
                    item.isCollect = isCollect
                    if (isCollect == "1") {
                        // The count is a numeric string moved by one: "12" becomes "13" when
                        // isCollect is "1" and "11" otherwise. A non-numeric count makes toInt
                        // throw NumberFormatException.
                        item.collectCount = "" + (item.collectCount.toInt() + 1).toString()
                    } else {
                        item.collectCount = "" + (item.collectCount.toInt() - 1).toString()
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
