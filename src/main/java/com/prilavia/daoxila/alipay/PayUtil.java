/*
 * Both aliPay and wxPay first fetch signing data through requestSign, which posts userid and
 * orderId as JSON to the method's URL through PrilaviaRequestManager, then parse result.getData()
 * with Gson. aliPay runs the Alipay SDK on a new thread and broadcasts the mapped status from the
 * main looper; wxPay hands a PayReq to the WeChat client and broadcasts here only when that
 * hand-off fails. Network errors, server failures and missing payment data only show a toast, so
 * ACTION_PAY_RESULT receivers hear nothing in those cases.
 */
package com.prilavia.daoxila.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.mall.PayStatusActivity;
import com.prilavia.daoxila.constants.OpenPlatformInfo;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.constants.ReceiverActionConstant;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.AliPayResultEntity;
import com.prilavia.daoxila.entity.mall.WxPayResultEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 商城订单支付：向服务端取订单的支付签名数据，交给支付宝或微信支付，支付结果以本地广播
 * ReceiverActionConstant.ACTION_PAY_RESULT 发出，pay_status 取 PayStatusActivity 的状态码。
 * 微信支付的结果由 wxapi.WXPayEntryActivity 收到后发出。
 */
public class PayUtil {

    /**
     * 支付宝支付
     */
    public static void aliPay(final Activity activity, String orderId) {
        requestSign(activity, PrilaviaWeddingUrl.ALI_PAY, orderId, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                // The TypeToken keeps the generic type at runtime, so Gson builds an
                // AliPayResultEntity inside the wrapper instead of a raw map.
                PrilaviaDataEntity<AliPayResultEntity> entity = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<AliPayResultEntity>>() {
                        }.getType());
                // A missing wrapper, result or sign_data ends the flow with a toast and no
                // broadcast.
                if (entity == null || entity.result == null || TextUtils.isEmpty(entity.result.sign_data)) {
                    CommonToast.showToast(activity, R.drawable.common_fail, "支付信息获取失败");
                    return;
                }
                final String signData = entity.result.sign_data;
                // 支付宝要求在子线程中调起支付
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the user leaves the Alipay screen and then returns
                        // its result map, which is why this runs off the main thread.
                        Map<String, String> payResult = new PayTask(activity).payV2(signData, true);
                        // For example resultStatus 9000 becomes ORDER_PAY_SUCCESS_CODE, while a
                        // missing key gives null, which matches neither string in aliPayStatus and
                        // so counts as failure.
                        final int status = aliPayStatus(payResult.get("resultStatus"));
                        // Posted to the main looper so the broadcast, and any UI work its
                        // receivers do, runs on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sendPayResult(activity, status);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                CommonToast.showToast(activity, R.drawable.common_fail, result.getMsg());
            }
        });
    }

    /**
     * 微信支付。微信不能调起时（未安装等）按未支付处理。
     */
    public static void wxPay(final Activity activity, String orderId) {
        requestSign(activity, PrilaviaWeddingUrl.WX_PAY, orderId, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                PrilaviaDataEntity<WxPayResultEntity> entity = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<WxPayResultEntity>>() {
                        }.getType());
                if (entity == null || entity.result == null) {
                    CommonToast.showToast(activity, R.drawable.common_fail, "支付信息获取失败");
                    return;
                }
                WxPayResultEntity wx = entity.result;
                IWXAPI api = WXAPIFactory.createWXAPI(activity, OpenPlatformInfo.WEIXIN_APP_ID);
                // The app id is registered with the WeChat client before sending, and the same id
                // goes into the request.
                api.registerApp(OpenPlatformInfo.WEIXIN_APP_ID);
                PayReq req = new PayReq();
                req.appId = OpenPlatformInfo.WEIXIN_APP_ID;
                req.partnerId = wx.partnerid;
                req.prepayId = wx.prepayid;
                req.nonceStr = wx.noncestr;
                req.timeStamp = wx.timestamp;
                req.packageValue = "Sign=WXPay";
                req.sign = wx.sign;
                // A true return only means the request reached WeChat and nothing is broadcast
                // here; only a false return is treated as unpaid at once.
                if (!api.sendReq(req)) {
                    CommonToast.showToast(activity, "无法调起微信支付");
                    sendPayResult(activity, PayStatusActivity.ORDER_NO_PAY);
                }
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                CommonToast.showToast(activity, R.drawable.common_fail, result.getMsg());
            }
        });
    }

    /**
     * 支付宝 resultStatus：9000 支付成功，6001 用户取消（未支付），其余为失败。
     */
    static int aliPayStatus(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            return PayStatusActivity.ORDER_PAY_SUCCESS_CODE;
        } else if ("6001".equals(resultStatus)) {
            return PayStatusActivity.ORDER_NO_PAY;
        }
        return PayStatusActivity.ORDER_PAY_FAILURE_CODE;
    }

    /**
     * Public so the WeChat result can be broadcast from elsewhere with this same action and extra;
     * LocalBroadcastManager delivers only to receivers registered through it in this process.
     */
    public static void sendPayResult(Context context, int payStatus) {
        Intent intent = new Intent(ReceiverActionConstant.ACTION_PAY_RESULT);
        intent.putExtra("pay_status", payStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void requestSign(final Activity activity, String url, String orderId, ResponseListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", CommonUtils.getUserId());
            params.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley transport errors only show a network toast and broadcast nothing.
        PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest(url, params, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonToast.showToast(activity, R.drawable.common_fail, "网络开小差了");
                    }
                }), activity);
    }
}
