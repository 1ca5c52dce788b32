/*
 * Shows the details of one mall order fetched from the server and offers the actions its status
 * allows: pay, cancel, confirm receipt, track delivery or call customer service. onCreate reads
 * the order id from the intent, binds the views in initView and then requests the detail. On
 * success the response is parsed into detailEntity and initData rebuilds the screen from it.
 * Cancelling, confirming receipt and a successful return from the payment screen each call
 * getOrderDetailInfo again, so the page is redrawn from fresh server data. Cancelling and
 * confirming also set RESULT_OK for the screen that opened this one.
 */
package com.prilavia.daoxila.activity.mall;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.BaseMyActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.GoodsInfoEntity;
import com.prilavia.daoxila.entity.mall.OrderDetailEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseMyActivity implements View.OnClickListener {
	public static final String POSITION = "position";
	public static final String ORDER_INFO = "order_info";
	public static final String ORDER_ID = "order_id";
	
	/**
	 * Request code for OrderPayActivity; onActivityResult matches it to know that a payment flow,
	 * not some other child screen, has returned.
	 */
	private final static int REQUEST_CODE_TO_PAY_FOR_ORDER = 791;
	
	/**
	 * List position read from the launching intent's POSITION extra, defaulting to 0 when absent.
	 */
	private int position;
	/**
	 * Order id from the launching intent; each server request checks it and sends nothing when it
	 * is empty.
	 */
	private String order_id;
	LinearLayout ll_content;
	TextView tv_order_status;
	TextView tv_order_number;
	TextView tv_order_create_time;
	View view_bottom_line;
	
	LinearLayout ll_goods_info;
	LinearLayout ll_after_sale_status;
	LinearLayout ll_consignee_info;
	TextView tv_consignee_name;
	TextView tv_consignee_mobile;
	TextView tv_consignee_address;
	
	LinearLayout ll_postscript;
	TextView tv_postscript;
	
	RelativeLayout rl_total_price;
	TextView tv_total_price;
	RelativeLayout rl_freight_price;
	TextView tv_freight_price;
	View view_line_center;
    RelativeLayout rl_reality_price;
	TextView tv_reality_price;
	
	Button bt_logistics;
	Button bt_receipt;
	Button bt_payment;
	Button bt_cancel_order;
	Button bt_service;
	
	CommonDialog cancelOrderDialog;
	CommonDialog receiptConfirmDialog;
	
	/**
	 * Last parsed server response; null until the first detail request succeeds, and the click
	 * handlers and doPay read their ids and amounts from it.
	 */
	OrderDetailEntity detailEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		SpmUtils.spmSynThread(OrderDetailActivity.this, "26.320.1661.4966.14329");
		// Hides menu group 0 of the toolbar so no options show on this screen.
		toolbar.getMenu().setGroupVisible(0, false);
		position = getIntent().getIntExtra(POSITION, 0);
		order_id = getIntent().getStringExtra(ORDER_ID);
		// Views must be bound before the request starts, because the success callback calls
		// initData, which writes to them.
		initView();
		getOrderDetailInfo();
	}

	@Override
	protected void initToolbar(Toolbar toolbar) {
		TextView titleView = toolbar.findViewById(R.id.center_title_view);
		titleView.setText(R.string.title_of_my_order_detail);
	}

	/**
	 * 获取订单详情数据
	 */
	private void getOrderDetailInfo() {
		// With no order id no request is sent and ll_content stays hidden, so the screen remains
		// empty.
		if (!TextUtils.isEmpty(order_id)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("userid", CommonUtils.getUserId());
				jsonObject.put("orderId", order_id);
				PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.example/owner/mall/orderDetail", jsonObject, new ResponseListener() {

					@Override
					public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
						// An empty data field is ignored, leaving whatever was drawn before on
						// screen.
						if (!TextUtils.isEmpty(result.getData())) {
							PrilaviaDataEntity entity = new Gson().fromJson(result.getData(),
									new TypeToken<PrilaviaDataEntity<OrderDetailEntity>>(){}.getType());
							detailEntity = (OrderDetailEntity) entity.result;
							if (detailEntity != null) {
								// Content is revealed only once a non-null detail has been parsed,
								// so the user never sees an unfilled layout.
								ll_content.setVisibility(View.VISIBLE);
								initData();
							}
						}

					}

					@Override
					public void onFailure(String errorCode, PrilaviaBaseResult result) {
						CommonToast.showToast(OrderDetailActivity.this,"刚刚发生了点小错误");

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonToast.showToast(OrderDetailActivity.this,"刚刚发生了点小错误");

					}

				}), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		ll_content = findViewById(R.id.ll_content);
		// Hidden until getOrderDetailInfo has a parsed detail to show.
		ll_content.setVisibility(View.GONE);
		
		tv_order_status = findViewById(R.id.tv_order_status);
		tv_order_number = findViewById(R.id.tv_order_number);
		tv_order_create_time = findViewById(R.id.tv_order_create_time);
		
		ll_goods_info = findViewById(R.id.ll_goods_info);
		ll_after_sale_status = findViewById(R.id.ll_after_sale_status);
		ll_consignee_info = findViewById(R.id.ll_consignee_info);
		tv_consignee_name = findViewById(R.id.tv_consignee_name);
		tv_consignee_mobile = findViewById(R.id.tv_consignee_mobile);
		tv_consignee_address = findViewById(R.id.tv_consignee_address);
		ll_postscript = findViewById(R.id.ll_postscript);
		tv_postscript = findViewById(R.id.tv_postscript);
		
		rl_total_price = findViewById(R.id.rl_total_price);
		tv_total_price = findViewById(R.id.tv_total_price);
		rl_freight_price = findViewById(R.id.rl_freight_price);
		tv_freight_price = findViewById(R.id.tv_freight_price);
		view_line_center = findViewById(R.id.view_line_center);
		rl_reality_price = findViewById(R.id.rl_reality_price);
		tv_reality_price = findViewById(R.id.tv_reality_price);
		
		
		
		view_bottom_line = findViewById(R.id.view_bottom_line);
		bt_logistics = findViewById(R.id.bt_logistics);
		bt_receipt = findViewById(R.id.bt_receipt);
		bt_payment = findViewById(R.id.bt_payment);
		bt_cancel_order = findViewById(R.id.bt_cancel_order);
		bt_service = findViewById(R.id.bt_service);
		
		bt_logistics.setOnClickListener(this);
		bt_receipt.setOnClickListener(this);
		bt_payment.setOnClickListener(this);
		bt_cancel_order.setOnClickListener(this);
		bt_service.setOnClickListener(this);
		
	}

	/**
	 * 设置数据
	 */
	
	private void initData() {
		// Cleared first because initData runs again after every refresh; without this each reload
		// would append a second copy of the goods rows.
		ll_goods_info.removeAllViews();
		// 加入商品列表
		for (int i = 0; i < detailEntity.goods_info.size(); i++) {
			LinearLayout ll_good_item = (LinearLayout) LayoutInflater.from(OrderDetailActivity.this).inflate(
					R.layout.item_goods_info, null);
			
			ImageView iv_good_pic = ll_good_item.findViewById(R.id.dv_goods_img);
			TextView tv_goods_name = ll_good_item.findViewById(R.id.tv_goods_name);
			TextView tv_goods_value = ll_good_item.findViewById(R.id.tv_goods_value);
			TextView tv_goods_count = ll_good_item.findViewById(R.id.tv_goods_count);
			TextView tv_goods_new_price = ll_good_item.findViewById(R.id.tv_goods_new_price);
			TextView tv_goods_old_price = ll_good_item.findViewById(R.id.tv_goods_old_price);
			
			final  GoodsInfoEntity goodsInfoEntity = detailEntity.goods_info.get(i);
			
			Glide.with(OrderDetailActivity.this)
					.load(detailEntity.goods_info.get(i).img)
					.into(iv_good_pic);

			tv_goods_value.setText(goodsInfoEntity.goods_spec.value);
			
			// Deposit orders (deposit "1") reuse the goods row to show the booked merchant and the
			// deposit amount instead of the spec name, the unit price and a quantity.
			if(!"1".equals(detailEntity.deposit)){
				tv_goods_name.setText(goodsInfoEntity.goods_spec.name);
				tv_goods_new_price.setText(String.format("¥%s", goodsInfoEntity.real_price));
				tv_goods_count.setVisibility(View.VISIBLE);
				tv_goods_count.setText("x" + goodsInfoEntity.goods_nums);
			}else{
				tv_goods_name.setText("预约商家：" + detailEntity.sname);
				tv_goods_new_price.setText(String.format("订金：¥%s", goodsInfoEntity.real_price));
				// INVISIBLE rather than GONE keeps the row's layout the same for deposit orders
				// while showing no count.
				tv_goods_count.setVisibility(View.INVISIBLE);
			}
			
			// setFlags replaces every paint flag, so anti-aliasing is set again together with the
			// strike-through.
			tv_goods_old_price.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			
			if(!"1".equals(detailEntity.deposit)){
				// Only ordinary goods rows open the product page; deposit rows have no click
				// handler.
				ll_good_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(OrderDetailActivity.this, MallDetailActivity.class);
						intent.putExtra("goods_id_key", goodsInfoEntity.goods_id);
						startActivity(intent);
					}
				});
			}
			
			ll_goods_info.addView(ll_good_item);
		}
		
		tv_order_number.setText(detailEntity.order_no);
		tv_order_create_time.setText(detailEntity.create_time);
		
		// The status blocks below run in order and later ones overwrite the status text set by
		// earlier ones. For example, order_status "2" with distribution_status "1" and deposit "1"
		// first shows the shipped text and the logistics and receipt buttons, then the block for
		// paid deposit orders changes the text to the booking-success message and shows the
		// service button.
		if ("2".equals(detailEntity.order_status) && "1".equals(detailEntity.distribution_status)) {
			tv_order_status.setText("卖家已发货");
			view_bottom_line.setVisibility(View.VISIBLE);
			bt_logistics.setVisibility(View.VISIBLE);
			bt_receipt.setVisibility(View.VISIBLE);
		}else{
			// Hidden on every other path so a redraw after confirming receipt removes buttons
			// shown by an earlier load.
			bt_logistics.setVisibility(View.GONE);
			bt_receipt.setVisibility(View.GONE);
		}
		
		if ("2".equals(detailEntity.order_status) && "0".equals(detailEntity.distribution_status) && "0".equals(detailEntity.deposit)) {
			tv_order_status.setText("买家已付款");
		}
		
		// Only an open, unpaid order (order_status "1", pay_status "0") shows pay and cancel. For
		// example "1"/"0" with deposit "1" shows the waiting-for-deposit text, and every other
		// combination hides both buttons.
		if ("1".equals(detailEntity.order_status) && "0".equals(detailEntity.pay_status)) {
			if ("1".equals(detailEntity.deposit)) {
				tv_order_status.setText("等待支付订金");
			}else {
				tv_order_status.setText("等待买家付款");
			}
			
			view_bottom_line.setVisibility(View.VISIBLE);
			bt_payment.setVisibility(View.VISIBLE);
			bt_cancel_order.setVisibility(View.VISIBLE);
		}else{
			bt_payment.setVisibility(View.GONE);
			bt_cancel_order.setVisibility(View.GONE);
		}
		
		// Covers finished orders (status "5") and paid deposit orders (status "2" with deposit
		// "1"). Deposit orders hide the price and address rows and offer customer service, while
		// other orders show the address and the logistics button.
		if ("5".equals(detailEntity.order_status) ||(("2".equals(detailEntity.order_status)&& "1".equals(detailEntity.deposit)))) {
			if ("1".equals(detailEntity.deposit)) {
				rl_total_price.setVisibility(View.GONE);
				rl_freight_price.setVisibility(View.GONE);
				ll_consignee_info.setVisibility(View.GONE);
				
				tv_order_status.setText("预约成功");
				bt_service.setVisibility(View.VISIBLE);
			}else {				
				ll_consignee_info.setVisibility(View.VISIBLE);
				tv_order_status.setText("交易成功");
				bt_logistics.setVisibility(View.VISIBLE);
			}
			
			view_bottom_line.setVisibility(View.VISIBLE);
		}
		
		// Statuses "3" and "4" both count as cancelled; only deposit orders get the service button
		// here.
		if ("3".equals(detailEntity.order_status) || "4".equals(detailEntity.order_status)) {
			tv_order_status.setText("已取消");
			if ("1".equals(detailEntity.deposit)) {
				ll_consignee_info.setVisibility(View.GONE);
				rl_total_price.setVisibility(View.GONE);
				rl_freight_price.setVisibility(View.GONE);
				
				bt_service.setVisibility(View.VISIBLE);
				view_bottom_line.setVisibility(View.VISIBLE);
			}else{
				ll_consignee_info.setVisibility(View.VISIBLE);
			}
		}
		
		// Statuses "6" and "7" both show the refunded text and change no buttons.
		if ("6".equals(detailEntity.order_status) || "7".equals(detailEntity.order_status)) {
			tv_order_status.setText("订单已退款");
		}

		//费用：总价格
		tv_total_price.setText("¥" +detailEntity.real_amount);
		// Compared as text, so only the exact string "0.00" shows the free-shipping label; "5.00"
		// shows "+¥5.00".
		if(!"0.00".contentEquals(detailEntity.real_freight)){
			tv_freight_price.setText("+¥" + detailEntity.real_freight);
		}else {
			tv_freight_price.setText("包邮");
		}
		tv_reality_price.setText("¥"+detailEntity.order_amount);
		
		//地址信息
		tv_consignee_name.setText(detailEntity.accept_name);
		tv_consignee_mobile.setText(detailEntity.mobile);
		tv_consignee_address.setText(detailEntity.address);
		
		// Shown only when a buyer message exists; this line never hides the row again.
		if(!TextUtils.isEmpty(detailEntity.postscript)){
			ll_postscript.setVisibility(View.VISIBLE);
			tv_postscript.setText("买家留言: " + detailEntity.postscript);
		}
		
		// Run last so deposit orders always lose the address, total, freight and divider rows,
		// whatever the status blocks above showed.
		if("1".equals(detailEntity.deposit)){
			ll_consignee_info.setVisibility(View.GONE);
			rl_total_price.setVisibility(View.GONE);
			rl_freight_price.setVisibility(View.GONE);
			view_line_center.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every branch first calls CommonUtils.isFastDoubleClick and returns early on a rapid
		// repeat tap, so a double tap starts no second dialog, request or screen.
		switch (v.getId()) {
		case R.id.bt_logistics:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			SpmUtils.spmSynThread(OrderDetailActivity.this, "26.320.1661.4963.14326");
			// Uses detailEntity.freight.id. The logistics button is only made visible by initData,
			// so a loaded detail exists whenever it can be tapped.
			WebViewUtils.goCommonViewWithTitle(this, "http://mall.example/block/freight/id/" + detailEntity.freight.id, "物流详情");
			break;

		case R.id.bt_receipt:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			SpmUtils.spmSynThread(OrderDetailActivity.this, "26.320.1661.4962.14325");
			// Built once and reused on later taps. The left button only dismisses it, and the
			// right one calls confirmOrder.
			if (receiptConfirmDialog == null) {
				receiptConfirmDialog = new CommonDialog(this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						receiptConfirmDialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirmOrder();
					}
				}, null, "请务必收到商品再确认收货！", "取消", "确定");
			}
			
			receiptConfirmDialog.show();
			break;

		case R.id.bt_payment:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			SpmUtils.spmSynThread(OrderDetailActivity.this, "26.320.1661.4965.14328");
			doPay();
			break;
			
		case R.id.bt_cancel_order:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			SpmUtils.spmSynThread(OrderDetailActivity.this, "26.320.1661.4964.14327");
			// Created lazily like the receipt dialog. The right button sends the cancel request
			// through cancelOrder.
			if(cancelOrderDialog == null){
				cancelOrderDialog = new CommonDialog(this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancelOrderDialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancelOrder();
					}
				}, null, "真的要取消订单吗?", "取消", "确定");
			}
			
			cancelOrderDialog.show();
			break;
			
		case R.id.bt_service:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			// Hands off to CommonUtils.customServicePhone and sends no SPM code, unlike the other
			// buttons.
			CommonUtils.customServicePhone(this); 
			break;

		default:
			break;
		}
	}

	/**
	 * Checks order_id from the intent, but the id and amount passed to the payment screen come
	 * from detailEntity.
	 */
	private void doPay() {
		if (order_id != null) {
			Intent intent = new Intent(this, OrderPayActivity.class);
			intent.putExtra("order_id", detailEntity.order_id);
			intent.putExtra("pay_money", detailEntity.order_amount);
			if ("1".equals(detailEntity.deposit)) {
				// The extra is added only for deposit orders, so OrderPayActivity sees no
				// is_deposit flag for ordinary orders.
				intent.putExtra("is_deposit", true);
			}
			// Started for a result so onActivityResult can reload the detail after a successful
			// payment.
			startActivityForResult(intent, REQUEST_CODE_TO_PAY_FOR_ORDER);
			overridePendingTransition(R.anim.dialog_enter, R.anim.activity_exit);
		}
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// Sends the same orderId and userid pair as the detail request, but to the cancel
		// endpoint.
		if (!TextUtils.isEmpty(order_id)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("orderId", order_id);
				jsonObject.put("userid", CommonUtils.getUserId());
				PrilaviaRequestManager.getInstance(OrderDetailActivity.this)
						.addRequest(new PrilaviaStringRequest("https://api.example/owner/mall/cancelOrder", jsonObject,
								new ResponseListener() {

									@Override
									public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
										// Reloading redraws the status and buttons, and RESULT_OK
										// lets the opening screen know the order changed. The
										// failure callbacks below take no action.
										getOrderDetailInfo();
										setResult(RESULT_OK);
									}

									@Override
									public void onFailure(String errorCode, PrilaviaBaseResult result) {

									}

								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {

									}

								}), OrderDetailActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 确认收货
	 */
	private void confirmOrder() {
		// Only reachable from the receipt dialog's confirm button, which initData shows only for
		// shipped orders.
		if (!TextUtils.isEmpty(order_id)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("orderId", order_id);
				jsonObject.put("userid", CommonUtils.getUserId());
				PrilaviaRequestManager.getInstance(OrderDetailActivity.this)
						.addRequest(new PrilaviaStringRequest("https://api.example/owner/mall/confirmOrder", jsonObject,
								new ResponseListener() {

									@Override
									public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
										CommonToast.showToast(OrderDetailActivity.this,"收货成功");
										// The detail is reloaded here before the success screen
										// opens, so this page already shows the new status when
										// the user comes back.
										getOrderDetailInfo();
										Intent intent = new Intent(OrderDetailActivity.this, OrderSuccessActivity.class);
										startActivity(intent);
										setResult(RESULT_OK);
									}

									@Override
									public void onFailure(String errorCode, PrilaviaBaseResult result) {
										CommonToast.showToast(OrderDetailActivity.this,"刚刚发生了点小错误");
									}

								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										CommonToast.showToast(OrderDetailActivity.this,"刚刚发生了点小错误");
									}

								}), OrderDetailActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes, and payment screens closed without RESULT_OK, leave the current
		// display unchanged.
		if (requestCode == REQUEST_CODE_TO_PAY_FOR_ORDER && resultCode == RESULT_OK) {
			getOrderDetailInfo();
		}
	}
	
}
