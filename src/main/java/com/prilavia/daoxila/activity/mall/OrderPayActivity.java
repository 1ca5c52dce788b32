/*
 * Shows the amount due and two mutually exclusive payment options, then starts the chosen payment
 * through PayUtil. onCreate reads order id, amount and deposit flag from the intent, wires the
 * checkboxes so that checking one unchecks the other, and preselects Alipay. The close button
 * returns RESULT_CANCELED; payResultReceiver opens PayStatusActivity and returns RESULT_OK, and
 * the caller routes the user by that code.
 */
package com.prilavia.daoxila.activity.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.alipay.PayUtil;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Lets the user pick Alipay or WeChat Pay for an order. It then waits for the local
 * "com.prilavia.action.pay_result" broadcast to open PayStatusActivity.
 */
public class OrderPayActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_KEY_ORDER_ID = "order_id";
    public static final String INTENT_EXTRA_KEY_PAY_MONEY = "pay_money";
    private Button doPay;
    private CheckBox alipayCb, wechatCb;
    /**
     * Holds both checkboxes so one listener loop can treat them alike; each listener's finalI is
     * its own index in this list.
     */
    private ArrayList<CheckBox> cbs = new ArrayList<>();
    private LinearLayout paymentAlipay, paymentWechatPay;
    private String orderId;
    private String payMoney;
    private final int REQUEST_CODE_SHOW_PAY_STATUS = 9011;
    /**
     * Deposit flag from the intent; it is only forwarded to PayStatusActivity.
     */
    private boolean is_deposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_for_mall);
        is_deposit = getIntent().getBooleanExtra("is_deposit",false);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setNavigationIcon(R.drawable.tool_bar_icon_close_navigator);
        ((TextView)findViewById(R.id.toolbar_title_tv)).setText("支付方式");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        paymentAlipay = findViewById(R.id.payment_alipay);
        paymentWechatPay = findViewById(R.id.payment_wechatpay);
        paymentAlipay.setOnClickListener(this);
        paymentWechatPay.setOnClickListener(this);
        alipayCb = findViewById(R.id.alipay_cb);
        wechatCb = findViewById(R.id.wechatpay_cb);
        cbs.add(alipayCb);
        cbs.add(wechatCb);
        for (int i = 0; i < cbs.size(); i++) {
            final int finalI = i;
            cbs.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A checked box disables itself, so tapping it cannot uncheck it, and unchecks
                    // the others, whose listeners re-enable them. One option stays checked, and
                    // switching is done by checking the other.
                    if (isChecked) {
                        doPay.setEnabled(true);
                        cbs.get(finalI).setEnabled(false);
                        for (int j = 0; j < cbs.size(); j++) {
                            if (j != finalI) {
                                cbs.get(j).setChecked(false);
                            }
                        }
                    } else {
                        cbs.get(finalI).setEnabled(true);
                    }
                }
            });
        }
        // Assigned after the listeners are attached but before the setChecked call below, so doPay
        // is non-null when a listener first runs.
        doPay = findViewById(R.id.do_pay);
        // Both boxes start unchecked here, so pay stays disabled until Alipay is checked below.
        doPay.setEnabled(alipayCb.isChecked() || wechatCb.isChecked());
        doPay.setOnClickListener(this);

        orderId = getIntent().getStringExtra(INTENT_EXTRA_KEY_ORDER_ID);
        payMoney = getIntent().getStringExtra(INTENT_EXTRA_KEY_PAY_MONEY);
        ((TextView) findViewById(R.id.pay_money)).setText("¥" + payMoney);
        alipayCb.setChecked(true);

        // Registered here and unregistered in finish() and in onDestroy(), so every exit
        // releases it.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("com.prilavia.action.pay_result"));
    }

    /**
     * RESULT_CANCELED makes the caller send the user to the order and close itself.
     */
    private void cancelPay(){
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void finish() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_alipay:
                alipayCb.setChecked(true);
                break;
            case R.id.payment_wechatpay:
                wechatCb.setChecked(true);
                break;
            case R.id.do_pay:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Without an order id a toast is shown and no payment starts.
                if (orderId != null) {
                    // WeChat is tested first; the checkbox listeners keep only one box checked at
                    // a time.
                    if (wechatCb.isChecked()) {
                        PayUtil.wxPay(this, orderId);
                    } else if (alipayCb.isChecked()) {
                        PayUtil.aliPay(this, orderId);
                    }
                } else {
                    CommonToast.showToast(this, "订单id为空~");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status falls back to 1; the value is passed through unchanged.
            int status = intent.getIntExtra("pay_status", 1);
               Intent payResultIntent = new Intent(OrderPayActivity.this, PayStatusActivity.class);
               payResultIntent.putExtra("order_id", orderId);
               payResultIntent.putExtra("is_deposit", is_deposit);
               payResultIntent.putExtra("pay_amount", payMoney);
               payResultIntent.putExtra("pay_status", status);
               startActivity(payResultIntent);
               // RESULT_OK makes OrderManagingActivity finish when this screen closes.
               OrderPayActivity.this.setResult(RESULT_OK);
               finish();
        }
    };
}
