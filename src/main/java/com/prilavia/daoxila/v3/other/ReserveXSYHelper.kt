/*
 * Sends one reservation request to a fixed endpoint and reports progress through an optional
 * listener. `addReserveXSY` reads the saved login number, calls `requestBegin`, builds a JSON body
 * and queues a `PrilaviaStringRequest` on the shared `PrilaviaRequestManager`. The result arrives
 * later through the response callbacks, and each of them ends in `requestSuccess` or
 * `requestFail`. No state is kept between calls.
 */
package com.prilavia.daoxila.v3.other

import android.content.Context
import android.text.TextUtils
import com.android.volley.Response
import com.prilavia.daoxila.entity.PrilaviaDataEntity
import com.prilavia.daoxila.listener.ResponseListener
import com.prilavia.daoxila.utils.SpUtil
import com.prilavia.daoxila.volley.PrilaviaBaseResult
import com.prilavia.daoxila.volley.PrilaviaRequestManager
import com.prilavia.daoxila.volley.PrilaviaStringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

object ReserveXSYHelper {

    const val REQUIREMENTS = "1"
    const val IM = "1010"
    const val GET_GIFT = "132"


    /**
     * 新增销售预约接口
     *
     * @param sid  被预约方ID
     * @param gid  被预约方gid
     * @param categoryId 预约类别ID
     * @param source 预约来源id
     * @param waySource 预约来源子id
     */
     fun addReserveXSY(context: Context, sid: String?, gid: String?, categoryId: String?, source: String?, waySource: String , listener: ReserveXSYListener? = null) {
        try {
            // The mobile field is always sent. It comes from the value stored under
            // `login_phone_number`, and if nothing is stored the given default is sent instead of
            // stopping the call.
            val phone = SpUtil.getInstance().getString("login_phone_number", "")
            // This runs before the body is built, so if a JSONException is thrown below, the
            // listener gets the begin call but no success or fail call.
            listener?.requestBegin()
            val parameters = JSONObject().apply {
                put("mobile", phone)
                // The keys sid, gid and categoryId are added only when the value is non-null and
                // non-empty. The keys source and waySource are always added.
                if (!TextUtils.isEmpty(sid)) put("sid", sid)
                if (!TextUtils.isEmpty(gid)) put("gid", gid)
                if (!TextUtils.isEmpty(categoryId)) put("categoryId", categoryId)
                put("source", source)
                put("waySource", waySource)
            }

            val prilaviaRequestManager = PrilaviaRequestManager.getInstance(context)
            prilaviaRequestManager.addRequest(PrilaviaStringRequest(
                "https://app.example/outer/setting/addReserveXSY",
                parameters,
                object : ResponseListener {
                    @Throws(JSONException::class)
                    override fun onSuccess(url: String, response: PrilaviaBaseResult) {
                        // The response data is parsed as a `PrilaviaDataEntity<String>`, and only
                        // its `result` field decides which callback runs.
                        val entity = Gson().fromJson<PrilaviaDataEntity<String>>(
                            response.data,
                            object : TypeToken<PrilaviaDataEntity<String>>() {}.type
                        )
                        // Only the exact text "0" counts as a failure. A result of "1" goes to
                        // requestSuccess, and so does a null result, because TextUtils.equals("0",
                        // null) is false.
                        if (TextUtils.equals("0", entity.result)) {
                            // 请求失败
                            listener?.requestFail()
                        } else {
                            // 请求成功
                            listener?.requestSuccess()
                        }
                    }

                    // A server failure here and a Volley error below both lead to requestFail, so
                    // callers cannot tell them apart.
                    override fun onFailure(url: String, response: PrilaviaBaseResult) {
                        // 请求失败
                        listener?.requestFail()
                    }
                },
                Response.ErrorListener { error ->
                    // 请求失败
                    listener?.requestFail()
                }
            ), null)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * requestBegin runs on the caller's thread inside addReserveXSY. requestSuccess or requestFail
     * run later, from the request callbacks.
     */
    interface ReserveXSYListener {
        fun requestSuccess()
        fun requestFail()
        fun requestBegin()
    }
}
