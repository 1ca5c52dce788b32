/*
 * Shows the result of a payment, read from intent extras, as a headline, icon, description and a
 * set of buttons whose visibility and style depend on whether the payment was a deposit and on the
 * status code. Both onCreate and onNewIntent read the extras into fields and then redraw, so a
 * reused instance shows the latest result. Leaving goes either to the order detail or order list
 * (close icon and order button) or back to the home screen's tab 3, and every exit runs through
 * the overridden finish to play a slide-down animation.
 */
package com.prilavia.daoxila.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.utils.CommonUtils;

public class PayStatusActivity extends PrilaviaBaseActivity {
    private Button bt_to_home, bt_to_my_order_list, bt_again_see;
    private ImageView im_icon;
    private TextView tv_tips, tv_desc;
    public final static String IS_DEPOSIT = "is_deposit";
    /**
     * Extra keys callers must use; toOrder sends the order id on under the same "order_id" key to
     * the detail screen.
     */
    public static final String ORDER_ID = "order_id", PAY_STATUS = "pay_status", PAY_AMOUNT = "pay_amount";
    /**
     * Only these three values change the screen in initData; any other code matches no case and
     * leaves the views as they were.
     */
    public static final int ORDER_PAY_SUCCESS_CODE = 1, ORDER_PAY_FAILURE_CODE = 0, ORDER_NO_PAY = -1;
    private String orderId;
    /**
     * Set to ORDER_PAY_SUCCESS_CODE when the PAY_STATUS extra is absent.
     */
    private int pay_code;
    private boolean is_deposit = false;
    /**
     * The "0" start value is replaced on every getIntentDatas call by whatever the PAY_AMOUNT
     * extra holds.
     */
    private String pay_amount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_status_layout);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        // The close icon does not simply finish: its handler runs toOrder, the same route as the
        // order button.
        toolbar.setNavigationIcon(R.drawable.tool_bar_icon_close_navigator);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("支付状态");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrder();
            }
        });
        // Hides menu group 0 so the shared toolbar shows no menu items here.
        toolbar.getMenu().setGroupVisible(0, false);
        // Views must be looked up before listeners are attached and before initData writes to
        // them.
        initView();
        initListener();
        getIntentDatas();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and the redraw would
        // show the old result.
        setIntent(intent);
        getIntentDatas();
        initData();
    }

    private void initView() {
        bt_to_home = findViewById(R.id.bt_to_home);
        bt_to_my_order_list = findViewById(R.id.bt_to_my_order_list);
        bt_again_see = findViewById(R.id.bt_again_see);
        im_icon = findViewById(R.id.im_icon);
        tv_tips = findViewById(R.id.tv_tips);
        tv_desc = findViewById(R.id.tv_desc);
    }

    private void getIntentDatas() {
        orderId = getIntent().getStringExtra(ORDER_ID);
        // A missing status therefore renders as a success.
        pay_code = getIntent().getIntExtra(PAY_STATUS, ORDER_PAY_SUCCESS_CODE);
        is_deposit = getIntent().getBooleanExtra(IS_DEPOSIT, false);
        pay_amount = getIntent().getStringExtra(PAY_AMOUNT);
    }

    private void initData() {
        // The not-paid case hides the description, so a later result on the same screen shows it
        // again.
        tv_desc.setVisibility(View.VISIBLE);
        // Non-deposit payments show two buttons for not-paid and failure (filled order button,
        // outlined home button), and for success show the outlined order button plus a filled
        // bt_again_see with home hidden.
        if (!is_deposit) {
            switch (pay_code) {
                case ORDER_NO_PAY:

                    tv_tips.setText("您还未完成付款~");
                    tv_desc.setVisibility(View.GONE);
                    im_icon.setImageResource(R.drawable.order_no_pay);
                    bt_to_my_order_list.setVisibility(View.VISIBLE);
                    bt_to_my_order_list.setTextColor(getResources().getColor(R.color.white));
                    bt_to_my_order_list.setBackgroundResource(R.drawable.shape_change_orange_bg);
                    bt_to_home.setVisibility(View.VISIBLE);
                    bt_to_home.setTextColor(getResources().getColor(R.color.common_orange));
                    bt_to_home.setBackgroundResource(R.drawable.comment_round_corner_orange_border_white_bg);
                    bt_again_see.setVisibility(View.GONE);

                    break;

                case ORDER_PAY_FAILURE_CODE:

                    tv_tips.setText("支付失败");
                    tv_desc.setText("请再次尝试或选择其他支付方式~");
                    im_icon.setImageResource(R.drawable.order_pay_failure);
                    bt_to_my_order_list.setVisibility(View.VISIBLE);
                    bt_to_my_order_list.setTextColor(getResources().getColor(R.color.white));
                    bt_to_my_order_list.setBackgroundResource(R.drawable.shape_change_orange_bg);
                    bt_to_home.setVisibility(View.VISIBLE);
                    bt_to_home.setTextColor(getResources().getColor(R.color.common_orange));
                    bt_to_home.setBackgroundResource(R.drawable.comment_round_corner_orange_border_white_bg);
                    bt_again_see.setVisibility(View.GONE);
                    break;

                case ORDER_PAY_SUCCESS_CODE:

                    tv_tips.setText("支付成功");
                    // Only the first phrase is orange; the amount follows the font tag in the
                    // default color, so pay_amount "25.00" reads as the orange phrase, then
                    // "25.00元".
                    tv_desc.setText(Html.fromHtml("<font color='#FD6E21'>您已付款</font>" + pay_amount + "元"));
                    im_icon.setImageResource(R.drawable.order_pay_success);
                    bt_to_my_order_list.setVisibility(View.VISIBLE);
                    bt_to_my_order_list.setTextColor(getResources().getColor(R.color.common_orange));
                    bt_to_my_order_list.setBackgroundResource(R.drawable.comment_round_corner_orange_border_white_bg);
                    bt_again_see.setVisibility(View.VISIBLE);
                    bt_again_see.setTextColor(getResources().getColor(R.color.white));
                    bt_again_see.setBackgroundResource(R.drawable.shape_change_orange_bg);

                    bt_to_home.setVisibility(View.GONE);

                    break;
            }
        } else {
            // Deposit payments only ever show the outlined order button; bt_again_see and
            // bt_to_home are hidden for every status.
            switch (pay_code) {
                case ORDER_NO_PAY:

                    tv_tips.setText("您还未完成付款~");
                    tv_desc.setVisibility(View.GONE);
                    im_icon.setImageResource(R.drawable.order_no_pay);
                    bt_to_my_order_list.setVisibility(View.VISIBLE);
                    bt_to_my_order_list.setTextColor(getResources().getColor(R.color.common_orange));
                    bt_to_my_order_list.setBackgroundResource(R.drawable.comment_round_corner_orange_border_white_bg);
                    bt_again_see.setVisibility(View.GONE);
                    bt_to_home.setVisibility(View.GONE);

                    break;

                case ORDER_PAY_FAILURE_CODE:

                    tv_tips.setText("支付失败");
                    tv_desc.setText("请再次尝试或选择其他支付方式~");
                    im_icon.setImageResource(R.drawable.order_pay_failure);
                    bt_to_my_order_list.setVisibility(View.VISIBLE);
                    bt_to_my_order_list.setTextColor(getResources().getColor(R.color.common_orange));
                    bt_to_my_order_list.setBackgroundResource(R.drawable.comment_round_corner_orange_border_white_bg);
                    bt_again_see.setVisibility(View.GONE);
                    bt_to_home.setVisibility(View.GONE);
                    break;

                case ORDER_PAY_SUCCESS_CODE:

                    tv_tips.setText("支付成功");
                    tv_desc.setText(Html.fromHtml("<font color='#FD6E21'>您已付款</font>" + pay_amount + "元"));
                    im_icon.setImageResource(R.drawable.order_pay_success);
                    bt_to_my_order_list.setVisibility(View.VISIBLE);
                    bt_to_my_order_list.setTextColor(getResources().getColor(R.color.common_orange));
                    bt_to_my_order_list.setBackgroundResource(R.drawable.comment_round_corner_orange_border_white_bg);
                    bt_again_see.setVisibility(View.GONE);
                    bt_to_home.setVisibility(View.GONE);

                    break;
            }
        }
    }

    /**
     * Routes to a single order only for an id that is non-empty and has no underscore: "1024"
     * opens OrderDetailActivity, while "1024_1025", "" or null open MyOrderListActivity. Unlike
     * the home buttons it has no double-click guard.
     */
    private void toOrder() {

    	if(!TextUtils.isEmpty(orderId) && !orderId.contains("_")){
			Intent intent = new Intent(PayStatusActivity.this,
					com.prilavia.daoxila.activity.mall.OrderDetailActivity.class);
			intent.putExtra("order_id", orderId);
			startActivity(intent);
		}else{
			startActivity(new Intent(this, MyOrderListActivity.class));
		}
        // Closes this screen after either route so back does not return to the result.
        finish();
    }

    private void initListener() {
        bt_to_my_order_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrder();
            }
        });

        bt_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a tap that comes too soon after the previous one, so a double tap does not
                // start HomeActivity twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(PayStatusActivity.this, HomeActivity.class);
                // With CLEAR_TOP and SINGLE_TOP together, an existing HomeActivity in the task is
                // brought to the front with the screens above it cleared, and gets the extra
                // through its own new-intent path instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Asks the home screen to select tab index 3.
                intent.putExtra("current_index", 3);
                startActivity(intent);
                finish();
            }
        });

        // Runs exactly the same steps as bt_to_home: a debounced jump to home tab 3.
        bt_again_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(PayStatusActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("current_index", 3);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Because every exit path calls finish, each one plays this animation, keeping the old
        // screen still while this one slides out downwards.
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_bottom);
    }
}
