/*
 * Receives the WeChat SDK's callbacks when WeChat returns to the app. onCreate handles the
 * launching intent and onNewIntent handles later ones, both through the same IWXAPI. onResp maps
 * the response's error code to one of three PayStatusActivity codes, hands it to
 * PayUtil.sendPayResult, and then closes the screen.
 */
package com.prilavia.daoxila.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilavia.daoxila.activity.mall.PayStatusActivity;
import com.prilavia.daoxila.alipay.PayUtil;
import com.prilavia.daoxila.constants.OpenPlatformInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把微信返回的支付结果转成 ACTION_PAY_RESULT 广播后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent, and onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, OpenPlatformInfo.WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent that WeChat delivered last.
        setIntent(intent);
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 成功，-2 用户取消（未支付），其余失败
            int status = PayStatusActivity.ORDER_PAY_FAILURE_CODE;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = PayStatusActivity.ORDER_PAY_SUCCESS_CODE;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = PayStatusActivity.ORDER_NO_PAY;
            }
            PayUtil.sendPayResult(this, status);
        }
        // Runs for every response type, so the screen closes even when the response is not a
        // payment.
        finish();
    }
}
