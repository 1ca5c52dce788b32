/*
 * Shows a seller's goods list for the type and seller id passed in the launching intent, pages it
 * from the server and keeps collection counts up to date. initContentView reads the extras and
 * picks a layout manager and adapter by type, and it must run before requestData. requestData
 * sends the page and sid, then hands the parsed result to the base class through onListSuccess or
 * onListError. afterAddData may then swap in a title-only adapter. onCollection patches items in
 * place while the activity is registered with CollectionManger, which lasts from initContentView
 * to onDestroy.
 */
package com.prilavia.daoxila.v3.activity.sellerlist

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.utils.extensions.toast
import com.prilavia.daoxila.v3.V3Router
import com.prilavia.daoxila.v3.adapter.seller.SellerBanquetViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerDressViewDelegate
import com.prilavia.daoxila.v3.adapter.seller.SellerNoClaimAdapter
import com.prilavia.daoxila.v3.impl.OnItemClickListener
import com.prilavia.daoxila.v3.manger.CollectionManger
import com.prilavia.daoxila.v3.manger.CollectionObserver
import com.prilavia.daoxila.v3.other.JSONObjectBulider
import com.prilavia.daoxila.v3.other.SpacesItemDecoration
import com.prilavia.daoxila.v3.other.SpmSourceHelper
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class GoodsListActivity : BaseListActivity<WeddingGoodsEntity>(),CollectionObserver {
    /**
     * Holds the titles of every loaded item. It is rebuilt from mData in afterAddData and shown by
     * SellerNoClaimAdapter.
     */
    private val noClaimData = mutableListOf<String>()

    /**
     * Type code from the intent's "type" extra. It selects the title, layout and adapter, and is
     * passed to detail screens as "" when null.
     */
    private var mType: String?=null
    /**
     * 商家id
     */
    private var mSid: String?=null
    override fun initContentView() {
        // Registered here and removed in onDestroy, so onCollection calls arrive only during that
        // span.
        CollectionManger.registCollectionObserver(this)

        mType = intent.getStringExtra("type")
        mSid = intent.getStringExtra("sid")

        // Only type "3" gets the banquet-hall title; every other value, null included, gets the
        // package title.
        val title = if (TextUtils.equals("3", mType)) "宴会厅" else "精选套餐"
        setTitle(title)

        // The statistics key is derived from the type, falling back to "" when the extra is
        // missing, and the type is also sent in the JSON as cid.
        SpmUtils.spmSynThreadForJson(this, SpmSourceHelper.getSeriesListSpm(mType ?: ""), JSONObjectBulider().setCid(mType).builder())

        when (mType) {
            "9" -> {//婚纱礼服
                // A two-column grid with a 15F spacing decoration, used only for the dress type.
                recyclerView.setLayoutManager(GridLayoutManager(this, 2))
                recyclerView.addItemDecoration(SpacesItemDecoration(this, 15F))
                adapter = MultiItemTypeAdapter<WeddingGoodsEntity>(this, mData).also {
                    it.addItemViewDelegate(SellerDressViewDelegate())
                    it.setOnItemClickListener(object : MultiItemTypeAdapter.OnMultiItemClickImp() {
                        override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                            // This adapter's positions are offset by one from mData, so position 1
                            // opens mData[0].
                            toGoodsDetail(position - 1)
                        }
                    })
                }
                recyclerView.setAdapter(adapter)
            }
            "3" -> {//宴会厅
                recyclerView.setLayoutManager(LinearLayoutManager(this))
                adapter = MultiItemTypeAdapter<WeddingGoodsEntity>(this, mData).also {
                    it.addItemViewDelegate(SellerBanquetViewDelegate().also {
                        it.setOnQueryListener(object : OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                // Uses the same one-step offset as the item click, so position 1
                                // reads mData[0]; the shifted index is passed to the router along
                                // with that item's sid.
                                val item = mData[position - 1]
                                V3Router.startAuspiciousDayActivity(this@GoodsListActivity, item.sid, position - 1, "APP_hy_L_goods_plan2_")
                            }
                        })
                    })
                    it.setOnItemClickListener(object : MultiItemTypeAdapter.OnMultiItemClickImp() {
                        override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                            toGoodsDetail(position - 1)
                        }
                    })
                }

                recyclerView.setAdapter(adapter)
            }
            else -> {
                recyclerView.setLayoutManager(LinearLayoutManager(this))
                // Types other than "9" and "3" use WeddingGoodsListAdapter, whose positions index
                // mData directly with no offset.
                adapter = WeddingGoodsListAdapter(this, mData).also {
                    it.setOnItemClickListener(object : WeddingGoodsListAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            toGoodsDetail(position)
                        }
                    })
                }
                recyclerView.setAdapter(adapter)

            }
        }

    }

    private fun toGoodsDetail(position: Int) {
        // A missing type or sid extra is passed as an empty string, and position must be a valid
        // index into mData.
        V3Router.startWeddingSeriesActivity(this, mType ?: "", mSid ?: "", mData[position].gid)
    }

    override fun onDestroy() {
        CollectionManger.unregistCollectionObserver(this)
        super.onDestroy()
    }

    override fun requestData() {
        val jsonObject = JSONObject()
        try {
            // The page number comes from BaseListActivity's counter, so the base class decides
            // which page is fetched.
            jsonObject.put("page", page)
            jsonObject.put("sid", mSid)
            val request = PrilaviaStringRequest("https://api.example/outer/goods/goodsList", jsonObject, object : ResponseListener {
                override fun onSuccess(url: String, prilaviaResponse: PrilaviaBaseResult) {
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // can build a PrilaviaDataEntity holding a list of WeddingGoodsEntity from
                        // the response data.
                        val type = object : TypeToken<PrilaviaDataEntity<ArrayList<WeddingGoodsEntity>>>() {

                        }.type
                        val entity = Gson().fromJson<PrilaviaDataEntity<ArrayList<WeddingGoodsEntity>>>(prilaviaResponse.getData(), type)
                        onListSuccess(entity.result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onListError()
                    }

                }

                override fun onFailure(url: String, prilaviaResponse: PrilaviaBaseResult) {
                    // Server failures show the server's message, while network errors show a fixed
                    // text; all three failure paths end in onListError.
                    this@GoodsListActivity.toast(prilaviaResponse.getMsg())
                    onListError()
                }

            }, Response.ErrorListener { volleyError ->
                this@GoodsListActivity.toast("网络开小差了");
                onListError()
            })
            PrilaviaRequestManager.getInstance(this@GoodsListActivity).addRequest(request, this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    override fun afterAddData() {
        // Rebuilt from all of mData on every call, so titles from earlier pages stay in the list.
        noClaimData.clear()
        noClaimData.addAll(mData.map { it.title})
        // The list switches to a linear list of titles only on page 1, with data present and the
        // first item's claimed flag not "1". Later pages keep whatever adapter is already set.
        if (!mData.isEmpty()&&page==1&&!TextUtils.equals("1",mData[0].claimed)) {
            recyclerView.setLayoutManager(LinearLayoutManager(this))
           adapter =  SellerNoClaimAdapter(this, noClaimData).setListSize(noClaimData.size)
            recyclerView.setAdapter(adapter)
        }

    }

    /**
     * Handles only events of kind "21". Each item whose gid matches id takes the new flag, and its
     * count moves by one: "5" becomes "6" when isCollect is "1", and "4" otherwise.
     */
    override fun onCollection(isCollect: String, kind: String, id: String, type: String) {
        if (TextUtils.equals(kind,"21")){
            if (mData.size>0){
                for (i in 0 until mData.size){
                    val item = mData[i]
                    if (TextUtils.equals(item.gid,id)){
                        item.isCollect = isCollect
                        if (TextUtils.equals(isCollect,"1")){
                            item.collectCount = "" + (item.collectCount.toInt() + 1)
                        }else{
                            item.collectCount = "" + (item.collectCount.toInt() - 1)
                        }
                        // The refresh runs once per matching item, so repeated gids each trigger a
                        // full redraw.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
