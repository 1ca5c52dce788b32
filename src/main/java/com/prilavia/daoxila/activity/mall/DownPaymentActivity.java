/*
 * Lets the user pay a deposit to one vendor. onCreate reads the deposit options, vendor title and
 * sid from the intent, and initView fills the screen and tracks the chosen option in deposit. The
 * pay button calls createOrder, which posts userid, sid and deposit. Its success callback stores
 * orderId and hands it to doPayment, which calls PayUtil for the checked radio channel.
 * payResultReceiver then gets the outcome broadcast, opens PayStatusActivity with orderId and
 * deposit, and finishes. The receiver is registered in onCreate and unregistered in finish and
 * onDestroy.
 */
package com.prilavia.daoxila.activity.mall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.BaseMyActivity;
import com.prilavia.daoxila.adapter.mall.PaymentOptionsAdapter;
import com.prilavia.daoxila.alipay.PayUtil;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.detail.DepositEntity;
import com.prilavia.daoxila.entity.detail.DepositInfo;
import com.prilavia.daoxila.entity.mall.OrderResult;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deposit checkout for one vendor: the user picks a deposit option and WeChat or Alipay, a deposit
 * order is created, and the activity then waits for a local "com.prilavia.action.pay_result"
 * broadcast to show the outcome.
 */
public class DownPaymentActivity extends BaseMyActivity implements View.OnClickListener {

    public static final String DOWN_PAYMENT_INFO = "down_payment_info";
    public static final String DOWN_PAYMENT_TITLE = "down_payment_title";
    public static final String DOWN_PAYMENT_SID = "down_payment_sid";

    DepositInfo depositInfo;
    String down_payment_title;
    String down_payment_sid;
    ImageView iv_top_image;
    TextView tv_company_name;
    TextView tv_phone_number;
    GridView grid_payment_options;
    RadioGroup radio_group_items;
    RadioButton radio_alipay;
    RadioButton radio_wechat;
    Button bt_payment;
    TextView tv_payment_desc;
    TextView tv_option_common;

    /**
     * Deposit of the currently selected option. It starts as the first option's value and is
     * replaced on each grid tap. It is sent when the order is created and forwarded as pay_amount
     * when the result arrives.
     */
    String deposit;
    /**
     * Set only after a successful order response. The receiver reads it, so a broadcast that comes
     * before any order was created forwards a null order_id.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_payment);

        // initView dereferences depositInfo and reads depositList.get(0) with no checks. The
        // intent must carry this extra, and the list must have at least one entry.
        depositInfo = (DepositInfo) getIntent().getSerializableExtra(DOWN_PAYMENT_INFO);
        down_payment_title = getIntent().getStringExtra(DOWN_PAYMENT_TITLE);
        down_payment_sid = getIntent().getStringExtra(DOWN_PAYMENT_SID);

        initView();
        // Registration happens before any order exists, so the receiver is already listening when
        // the payment SDK reports back.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("com.prilavia.action.pay_result"));
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        ((TextView) toolbar.findViewById(R.id.title)).setText("支付订金");
    }

    private void initView() {
        iv_top_image = findViewById(R.id.iv_top_image);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        grid_payment_options = findViewById(R.id.grid_payment_options);
        radio_group_items = findViewById(R.id.radio_group_items);
        radio_alipay = findViewById(R.id.radio_alipay);
        radio_wechat = findViewById(R.id.radio_wechat);
        bt_payment = findViewById(R.id.bt_payment);
        tv_payment_desc = findViewById(R.id.tv_payment_desc);
        tv_option_common = findViewById(R.id.tv_option_common);


        bt_payment.setOnClickListener(this);
        radio_alipay.setChecked(true);

        tv_company_name.setText(down_payment_title);

        // An empty stored value leads to an empty phone text, because the masking branch below
        // needs at least 7 characters.
        String login_phone = SpUtil.getInstance().getString("login_phone_number", "");
        String phone = login_phone;
        // Mask the middle digits only when the stored number is long enough
        if (login_phone.length() >= 7) {
            String head = login_phone.substring(0, 3);
            // For example, "12345678901" gives head "123" and tail "8901", and the screen shows
            // "123****8901". An exactly 7-character number keeps its first 3 digits with an empty
            // tail.
            String tail = login_phone.substring(7, login_phone.length());
            phone = head + "****" + tail;
        }
        tv_phone_number.setText(phone);

        // Type "0" shows the tips of the first option, and taps update that text. Any other type
        // hides the tips view, switches to the other top image and shows the other description.
        if ("0".equals(depositInfo.depositType)) {
            tv_option_common.setVisibility(View.VISIBLE);
            tv_option_common.setText(depositInfo.depositList.get(0).tips);
            iv_top_image.setImageResource(R.drawable.payment_deposit_top_img2);
            tv_payment_desc.setText(R.string.payment_desc_two);
        } else {
            tv_option_common.setVisibility(View.GONE);
            iv_top_image.setImageResource(R.drawable.payment_deposit_top_img1);
            tv_payment_desc.setText(R.string.payment_desc_one);
        }

        PaymentOptionsAdapter adapter = new PaymentOptionsAdapter(this, depositInfo.depositList, depositInfo.depositType);
        grid_payment_options.setAdapter(adapter);

        // Preselects the first option, so tapping pay without touching the grid still sends a
        // deposit.
        deposit = depositInfo.depositList.get(0).deposit;

        grid_payment_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getChildAt only covers the visible rows, so child i is adapter position
                // firstVisible + i. If the first visible position is 3 and position 5 is tapped,
                // child 2 is checked and every other visible box is cleared.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View inflateView = parent.getChildAt(i);
                    CheckBox cb_option = inflateView.findViewById(R.id.cb_option);
                    if (position == parent.getFirstVisiblePosition() + i) {
                        cb_option.setChecked(true);
                    } else {
                        cb_option.setChecked(false);
                    }
                }
                // The adapter was built on this same depositList, so the click position indexes it
                // directly.
                DepositEntity temp = depositInfo.depositList.get(position);

                deposit = temp.deposit;

                tv_option_common.setText(temp.tips);

            }
        });

        radio_group_items.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.getCheckedRadioButtonId();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_payment:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        // With an empty sid the tap does nothing and shows no message.
        if (!TextUtils.isEmpty(down_payment_sid)) {
            try {
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("userid", CommonUtils.getUserId());
                paramsObject.put("sid", down_payment_sid);
                paramsObject.put("deposit", deposit);

                String url = "https://app.shop.example/owner/mall/createDepositOrder";

                PrilaviaStringRequest stringRequest = new PrilaviaStringRequest(url, paramsObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<OrderResult> entity = gson.fromJson(prilaviaBaseResult.getData(), new
                                TypeToken
                                        <PrilaviaDataEntity<OrderResult>>() {
                                }.getType());

                        // Only a non-empty order id continues to payment. Otherwise the success
                        // callback ends silently.
                        if (!TextUtils.isEmpty(entity.result.order_id)) {
                            // Stored before payment starts so that payResultReceiver can pass it
                            // to the status screen.
                            orderId = entity.result.order_id;
                            doPayment(entity.result.order_id);
                        }
                    }

                    @Override
                    public void onFailure(String response, PrilaviaBaseResult prilaviaBaseResult) {
                        CommonToast.showToast(DownPaymentActivity.this, "下单失败，请重试~");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonToast.showToast(DownPaymentActivity.this, "网络异常，请重试~");
                    }
                });
                PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void doPayment(String orderid) {
        if (!TextUtils.isEmpty(orderid)) {
            if (null == orderid) {
                CommonToast.showToast(this, "订单id为空~");
                return;
            }
            // Alipay is checked in initView, so it is the channel unless the user switched to
            // WeChat.
            if (radio_wechat.isChecked()) {
                PayUtil.wxPay(DownPaymentActivity.this, orderid);
            } else if (radio_alipay.isChecked()) {
                PayUtil.aliPay(DownPaymentActivity.this, orderid);
            }
        }
    }

    private final int REQUEST_CODE_SHOW_PAY_STATUS = 9011;
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the broadcast has no pay_status extra, the value 1 is used.
            int pay_status = intent.getIntExtra("pay_status", 1);

            Intent show_pay_status_intent = new Intent(DownPaymentActivity.this, PayStatusActivity.class);

            show_pay_status_intent.putExtra("order_id", orderId);
            show_pay_status_intent.putExtra("is_deposit", true);
            // Forwards the option selected at the moment the broadcast arrives.
            show_pay_status_intent.putExtra("pay_amount", deposit);
            show_pay_status_intent.putExtra("pay_status", pay_status);
            startActivity(show_pay_status_intent);

            // RESULT_OK is set whatever pay_status says. The status screen, not the caller, shows
            // whether payment succeeded.
            DownPaymentActivity.this.setResult(Activity.RESULT_OK);
            finish();
        }
    };


    @Override
    public void finish() {
        // Unregistering here means a later broadcast cannot start another status screen while this
        // one is closing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }
}
