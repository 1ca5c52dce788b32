/*
 * Lists the goods of one category in a two-column grid, built on BaseListActivity, which supplies
 * mData, page, adapter and the onListSuccess/onListError hooks. initContentView reads the category
 * id and name from the intent, wraps mData in a MallAdapter, sets the title and logs a view event
 * carrying the category id. requestData posts one page for that category and passes the parsed
 * result to onListSuccess. Parse errors, server failures and network errors all go to onListError.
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

/**
 *类描述: 商品列表
 */
class MallCategoryListActivity :BaseListActivity<MallGoodsEntity>(){

    companion object {
        const val MALL_CATEGORY_ID = "mall_category_id_key"
        const val MALL_CATEGORY_NAME = "mall_category_name_key"
    }

    /**
     * Null when the extras are absent; passed as it is to catId and to the event payloads.
     */
    private  var  categoryId :String? =null
    private  var  categoryName :String? =null

    override fun initContentView() {

        categoryId = intent.getStringExtra(MALL_CATEGORY_ID)
        categoryName = intent.getStringExtra(MALL_CATEGORY_NAME)

        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // The cast needs mData to be an ArrayList at runtime, and the click listener reads items
        // from mData by position.
        val mallAdapter = MallAdapter(mData as ArrayList<MallGoodsEntity>)
        mallAdapter.setItemClickListener(object : MallAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Logs the click with the category id and the id of the goods at the clicked
                // position.
                SpmUtils.spmSynThreadForJson(context,"26.320.2815.9289.18664", JSONObjectBulider().setMallCid(categoryId).setMallGid(mData.get(position).id).builder())
            }

        })
        adapter = mallAdapter
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(WeddingMallFragment.MyItemDecoration(this, 0))
        // Only load-more paging is used.
        recyclerView.setPullRefreshEnabled(false)
        // Falls back to an empty title when no name was passed.
        title = categoryName?:""
        SpmUtils.spmSynThreadForJson(context, "26.320.2818.9290.18665", JSONObjectBulider().setMallCid(categoryId).builder())
    }

    override fun requestData() {
        try {
            val params = JSONObject().apply {
                // page comes from the base class; no order or sort is sent, unlike
                // MallCategoryActivity.
                put("page", page)
                put("limit", 10)
                put("catId", categoryId)
            }

            PrilaviaRequestManager.getInstance(context).addRequest(
                    PrilaviaStringRequest("https://api.mall.example/outer/mall/goodsList", params,
                            object : ResponseListener {
                                override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                                    try {
                                        val entity: PrilaviaDataEntity<ArrayList<MallGoodsEntity>> = Gson().fromJson(response.data,
                                                object : TypeToken<PrilaviaDataEntity<ArrayList<MallGoodsEntity>>>() {}.type)
                                        // Gson returns null for null data, so a null result can
                                        // reach onListSuccess.
                                        onListSuccess(entity?.result)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        onListError()
                                    }
                                }

                                override fun onFailure(url: String, response: PrilaviaBaseResult) {
                                    toast(response.msg)
                                    onListError()
                                }
                            }, Response.ErrorListener {
                        toast("网络开小差了")
                        onListError()
                    }), this)

        } catch (e: JSONException) {
            // A put failure is only logged; no request is sent and neither list callback runs.
            e.printStackTrace()
        }
    }

}
