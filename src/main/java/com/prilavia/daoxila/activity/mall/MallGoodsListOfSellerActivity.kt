/*
 * Shows one seller's mall goods as a two-column grid whose paging is driven by BaseListActivity,
 * which supplies page, mData, adapter and the onListSuccess/onListError callbacks. initContentView
 * must run first, because it reads the seller id and name from the launching intent. requestData
 * then posts the current page for that seller and parses the reply into a goods list. Every
 * outcome other than a parsed list ends in onListError, and the two failure paths also show a
 * toast.
 */
package com.prilavia.daoxila.activity.mall

import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.Response
import com.prilavia.daoxila.adapter.mall.MallAdapter
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.mall.MallGoodsEntity
import com.prilavia.daoxila.fragment.WeddingMallFragment
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.v3.activity.sellerlist.BaseListActivity
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class MallGoodsListOfSellerActivity : BaseListActivity<MallGoodsEntity>() {
    /**
     * Read from the SELLER_ID extra and sent as the sellerId request parameter. It stays null if
     * the extra is missing.
     */
    private var sellerId: String? = null
    private var sellerName: String? = null

    override fun initContentView() {
        sellerId = intent.getStringExtra(SELLER_ID)
        sellerName = intent.getStringExtra(SELLER_NAME)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // The cast throws ClassCastException if the inherited mData is not an ArrayList.
        adapter = MallAdapter(mData as ArrayList<MallGoodsEntity>)
        (adapter as MallAdapter).setItemClickListener(object : MallAdapter.OnItemClickListener {
            // A click only passes the tapped item's id to SpmUtils.spmSynThreadForJson; this
            // listener does not navigate anywhere.
            override fun onItemClick(position: Int) {
                SpmUtils.spmSynThreadForJson(
                        context,
                        "26.320.2815.9291.18666",
                        JSONObjectBulider()
                                .setMallGid(mData[position].id)
                                .builder())
            }
        })
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(WeddingMallFragment.MyItemDecoration(this, 0))
        // With pull-to-refresh off, new pages arrive only through the base class's load-more
        // handling.
        recyclerView.setPullRefreshEnabled(false)
        // Falls back to a fixed label when no seller name was passed.
        this.title = if (sellerName != null) sellerName else "优选商家"
        SpmUtils.spmSynThreadForJson(context, "26.320.2815.9292.18667")
    }

    override fun requestData() {
        try {
            val params = JSONObject()
            params.put("page", page)
            params.put("limit", 10)
            // org.json drops the key when the value is null, so a missing seller id sends no
            // sellerId field at all.
            params.put("sellerId", sellerId)
            PrilaviaRequestManager.getInstance(context).addRequest(PrilaviaStringRequest("https://app.example/outer/mall/goodsList", params, object : ResponseListener {
                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                    // A null data field, a JSON syntax error or a missing result all land in the
                    // catch and end in onListError.
                    try {
                        val datas = Gson().fromJson<PrilaviaDataEntity<ArrayList<MallGoodsEntity>>>(response!!.data, object : TypeToken<PrilaviaDataEntity<ArrayList<MallGoodsEntity>>>() {

                        }.type)
                        onListSuccess(datas.result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onListError()
                    }

                }

                override fun onFailure(s: String, result: PrilaviaBaseResult) {
                    this@MallGoodsListOfSellerActivity.toast(result.msg)
                    onListError()
                }
            }, Response.ErrorListener {
                this@MallGoodsListOfSellerActivity.toast("网络开小差了")
                onListError()
            }), this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Extra keys that callers must use when starting this activity.
         */
        const val SELLER_ID = "mall_seller_id_key"
        const val SELLER_NAME = "mall_seller_name_key"
    }

}
