/*
 * Builds the order-confirmation screen for the wares passed in the intent: the user picks a
 * delivery address and a memo per seller, and the screen prices delivery, submits the order and
 * hands it to OrderPayActivity. Control runs as a chain: onCreate calls requestForAddressData,
 * which picks selectedAddress and calls refreshAddress, which shows it and calls getDeliveryPrice,
 * whose success computes sumOrderPrice and enables submit. createOrder reads selectedAddress,
 * memosMap and waresData, then opens payment with the new order id. onActivityResult re-enters the
 * chain when an address screen returns, and closes this screen when payment returns OK or
 * cancelled.
 */
package com.prilavia.daoxila.activity.mall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.mall.SubmitOrderItemListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.AddressEntity;
import com.prilavia.daoxila.entity.mall.CreatedOrder;
import com.prilavia.daoxila.entity.mall.DeliveryPrice;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagingActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    /**
     * Extra holding an ArrayList of WareInCart; onCreate iterates it without a null check, so
     * callers must supply it.
     */
    public static final String INTENT_EXTRA_KEY_BUY_LIST = "buy_list";
    /**
     * Extra flag sent as isDirect "1" or "0" in the create-order request; missing means false.
     */
    public static final String INTENT_EXTRA_KEY_IS_DIRECTLY_BUY = "is_directly_buy";

    private ArrayList<WareInCart> waresData;
    /**
     * One memo per seller_id, seeded with empty strings in onCreate and updated by the adapter's
     * listener; createOrder sends every key, so a seller with no typed memo is sent with empty
     * content.
     */
    private HashMap<String, String> memosMap = new HashMap<>();
    private TextView orderSumPriceTextView;
    private SubmitOrderItemListAdapter adapter;

    private TextView addressTv, nameAndMobile;
    private View addressDetailView, noAddressView;
    private Button submitOrder;
    /**
     * True once refreshAddress has shown a non-null address; the delivery-price success uses it to
     * decide whether submit becomes enabled.
     */
    private boolean hasChosenAddress;
    /**
     * Request codes that onActivityResult uses to tell the payment, choose-address and add-address
     * screens apart.
     */
    private static final int REQUEST_CODE_FOR_PAYMENT = 792;
    private final int REQUEST_CODE_FOR_CHOOSE_ADDRESS = 802;
    private final int REQUEST_CODE_FOR_ADD_NEW_ADDRESS = 801;
    /**
     * Set from the create-order response and read when the payment screen returns, to choose
     * between the order list and the order detail.
     */
    private String orderId;

    private AddressEntity selectedAddress;
    /**
     * Total shown at the bottom and passed to payment; it stays "0.00" until a delivery-price
     * response arrives.
     */
    private String sumOrderPrice = "0.00";
    private boolean isDirectlyBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_managing_layout);

        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        ((TextView)findViewById(R.id.toolbar_title_tv)).setText("确认订单");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            waresData = (ArrayList<WareInCart>) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_BUY_LIST);
            isDirectlyBuy = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_IS_DIRECTLY_BUY, false);
            // Duplicate seller ids collapse into one key: three wares from two sellers give two
            // memo entries.
            for (int i = 0; i < waresData.size(); i++) {
            memosMap.put(waresData.get(i).seller_id, "");
        }

        orderSumPriceTextView = findViewById(R.id.order_sum_price);
        submitOrder = findViewById(R.id.order);
        submitOrder.setOnClickListener(this);
        RecyclerView itemsList = findViewById(R.id.order_items_list);
        adapter = new SubmitOrderItemListAdapter(this, waresData);
        itemsList.setAdapter(adapter);
        itemsList.setLayoutManager(new LinearLayoutManager(this));

        // The header is inflated without a parent and becomes the adapter's header row, so the
        // address views are looked up inside it rather than in the activity layout.
        View headerView = getLayoutInflater().inflate(R.layout.item_header_of_order_managing_layout, null);
        adapter.setHeaderView(headerView);
        addressDetailView = headerView.findViewById(R.id.check_address_detail);
        noAddressView = headerView.findViewById(R.id.no_address_view);
        nameAndMobile = headerView.findViewById(R.id.name_mobile);
        addressTv = headerView.findViewById(R.id.address);

        addressDetailView.setOnClickListener(this);
        noAddressView.setOnClickListener(this);

        // Keeps memosMap in step with typed text; the memos are read only when the order is
        // submitted.
        adapter.setOnMemoInputListener(new SubmitOrderItemListAdapter.OnMemoInputListener() {
            @Override
            public void onMemoInput(String suppliersId, String memo) {
                memosMap.put(suppliersId, memo);
            }
        });

        requestForAddressData();
    }

    /**
     * Fetches the user's addresses and keeps the current choice if it is still in the list,
     * otherwise falls back to the first entry. Example: with selectedAddress id 5 and a list
     * holding ids 3 and 5, the fresh id-5 entity replaces the old object; with ids 3 and 4, id 3
     * is chosen. A null or empty list clears the selection.
     */
    private void requestForAddressData() {
        JSONObject jsonObject = new JSONObject();
        // A JSON error is only logged; the request is still sent with whatever was put.
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://api.example/owner/mall/addressList", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                // The TypeToken keeps the generic element type, so Gson builds AddressEntity
                // objects rather than maps.
                Type dataResultType = new TypeToken<PrilaviaDataEntity<ArrayList<AddressEntity>>>() {
                }.getType();
                Gson gson = new Gson();
                PrilaviaDataEntity dataEntity = gson.fromJson(result.getData(), dataResultType);
                if (dataEntity.result != null && ((ArrayList) (dataEntity.result)).size() > 0) {
                    addressDetailView.setVisibility(View.VISIBLE);
                    if (selectedAddress != null) {//选了地址
                        boolean needReselect = true;
                        for (AddressEntity entity : (ArrayList<AddressEntity>) dataEntity.result) {
                            if (entity.id == selectedAddress.id) {
                                needReselect = false;
                                // Swaps in the server's copy, so fields edited elsewhere are what
                                // the header shows.
                                selectedAddress = entity;
                                break;
                            }
                        }
                        if (needReselect) {
                            selectedAddress = ((ArrayList<AddressEntity>) (dataEntity.result)).get(0);
                        }
                    } else {
                        selectedAddress = ((ArrayList<AddressEntity>) (dataEntity.result)).get(0);
                    }
                } else {
                    addressDetailView.setVisibility(View.GONE);
                    selectedAddress = null;
                }
                // Besides showing the address, this toggles the header views, disables submit, and
                // starts a delivery-price request when an address is set.
                refreshAddress(selectedAddress);
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                CommonToast.showToast(OrderManagingActivity.this, result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
    }

    @Override
    public void onClick(View v) {
        // Every branch first drops fast repeated taps through isFastDoubleClick.
        switch (v.getId()) {
            case R.id.no_address_view:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent addAddressIntent = new Intent(this, AddNewAddressActivity.class);
                // Opens the add screen with the first-address flag; an OK result reloads the list
                // in onActivityResult.
                addAddressIntent.putExtra("intent_extra_key_add_first_address", true);
                startActivityForResult(addAddressIntent, REQUEST_CODE_FOR_ADD_NEW_ADDRESS);
                break;
            case R.id.check_address_detail:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                startActivityForResult(new Intent(this, ChooseAddressActivity.class), REQUEST_CODE_FOR_CHOOSE_ADDRESS);
                break;
            case R.id.order:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                SpmUtils.spmSynThread(this, "26.320.1664.4969.14332");
                createOrder();
                break;
        }
    }

    /**
     * Posts the address id, the per-seller memos and the wares split by type. It reads
     * selectedAddress.id, so an address must be set; submit is enabled only by a delivery-price
     * success, and that request is started only from refreshAddress with a non-null address.
     */
    private void createOrder() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("aid", selectedAddress.id);
            JSONArray memos = new JSONArray();
            for (String suppliersId : memosMap.keySet()) {
                JSONObject memoObj = new JSONObject();
                memoObj.put("sellerId", suppliersId);
                memoObj.put("content", memosMap.get(suppliersId));
                memos.put(memoObj);
            }
            jsonObject.put("memo", memos);
            JSONArray goods = new JSONArray();
            JSONArray products = new JSONArray();
            // Wares of type "goods" go under goods by goods_id, and type "product" under product
            // by product_id; any other type is left out. getDeliveryPrice builds the same split.
            for (int i = 0; i < waresData.size(); i++) {
                if (waresData.get(i).type.equals("goods")) {
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("id", waresData.get(i).goods_id);
                    goodsObj.put("num", waresData.get(i).count);
                    goods.put(goodsObj);
                } else if (waresData.get(i).type.equals("product")) {
                    JSONObject productObj = new JSONObject();
                    productObj.put("id", waresData.get(i).product_id);
                    productObj.put("num", waresData.get(i).count);
                    products.put(productObj);
                }
            }
            jsonObject.put("goods", goods);
            jsonObject.put("product", products);
            jsonObject.put("isDirect", isDirectlyBuy?"1":"0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest createOrderRequest = new PrilaviaStringRequest("https://api.example/owner/mall/createorder", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                Type dataResultType = new TypeToken<PrilaviaDataEntity<CreatedOrder>>() {
                }.getType();
                Gson gson = new Gson();
                PrilaviaDataEntity dataEntity = gson.fromJson(result.getData(), dataResultType);
                orderId = ((CreatedOrder) (dataEntity.result)).order_id;
                // Reports success to the caller as soon as the order exists, whether or not
                // payment later completes.
                setResult(RESULT_OK);
                // With no order id nothing more happens and this screen stays open.
                if (orderId != null) {
                    Intent intent = new Intent(OrderManagingActivity.this, OrderPayActivity.class);
                    intent.putExtra(OrderPayActivity.INTENT_EXTRA_KEY_ORDER_ID, orderId);
                    // This is the total from the last successful delivery-price response. Submit is
                    // enabled only after it arrives.
                    intent.putExtra(OrderPayActivity.INTENT_EXTRA_KEY_PAY_MONEY, sumOrderPrice);
                    startActivityForResult(intent, REQUEST_CODE_FOR_PAYMENT);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_exit);
                }
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                // A server rejection shows a modal message, and confirming it closes this screen.
                onErrorOccured(result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.showToast(OrderManagingActivity.this, "网络错误，请重试");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(createOrderRequest, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FOR_CHOOSE_ADDRESS://从选择地址界面返回
                if (resultCode != RESULT_OK) {
                    break;
                }
                // When the result carries no address, the list is reloaded and
                // requestForAddressData's selection rule decides.
                if (data == null || !data.hasExtra("intent_extra_key_address")) {
                    requestForAddressData();
                } else {
                    selectedAddress = (AddressEntity) data.getSerializableExtra("intent_extra_key_address");
                    if (selectedAddress != null) {
                        refreshAddress(selectedAddress);
                    } else {
                        requestForAddressData();
                    }
                }
                break;
            case REQUEST_CODE_FOR_ADD_NEW_ADDRESS://从新增地址界面返回
                // A cancelled add leaves the current selection untouched.
                if (resultCode == RESULT_OK) {
                    requestForAddressData();
                }
                break;
            case REQUEST_CODE_FOR_PAYMENT://从支付界面返回
                // A created order exists even when payment is skipped, so the user is sent to it:
                // an id containing "_" opens the order list, any other id opens that order's
                // detail, and this screen closes in both cases.
                if (resultCode == RESULT_CANCELED) {//不支付
                    if (orderId.contains("_")) {
                        startActivity(new Intent(this, MyOrderListActivity.class));
                    } else {
                        Intent intent = new Intent(this, OrderDetailActivity.class);
                        intent.putExtra("order_id", orderId);
                        startActivity(intent);
                    }
                    finish();
                } else if (resultCode == RESULT_OK) {//已收到支付结果
                    finish();
                }
                break;
        }
    }

    /**
     * Shows either the address or the empty-address prompt. Submit stays disabled until the
     * delivery price for the shown address arrives.
     */
    private void refreshAddress(AddressEntity address) {
        if (address == null) {
            hasChosenAddress = false;
        } else {
            hasChosenAddress = true;
            // Keeps the first three and the last characters from index 7 on, e.g. "13812345678"
            // becomes "138****5678"; mobile must have at least seven characters.
            String maskedMobile = address.mobile.substring(0, 3) + "****" + address.mobile.substring(7, address.mobile.length());
            nameAndMobile.setText(address.accept_name + " " + maskedMobile);
            String addressStr = address.province_val;
            // City and area parts equal to the literal "市辖区" are skipped; province and street
            // address are always joined.
            if (!address.city_val.equals("市辖区")) {
                addressStr += address.city_val;
            }
            if (!address.area_val.equals("市辖区")) {
                addressStr += address.area_val;
            }
            addressStr += address.address;
            addressTv.setText(addressStr);
            getDeliveryPrice();
        }
        addressDetailView.setVisibility(hasChosenAddress ? View.VISIBLE : View.GONE);
        noAddressView.setVisibility(hasChosenAddress ? View.GONE : View.VISIBLE);
        submitOrder.setEnabled(false);
    }

    /**
     * Requests delivery prices for the selected address and the current wares. On success it
     * recomputes the total and the per-seller fees shown in the list.
     */
    private void getDeliveryPrice() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("aid", selectedAddress.id);
            JSONArray goods = new JSONArray();
            JSONArray products = new JSONArray();
            for (int i = 0; i < waresData.size(); i++) {
                if (waresData.get(i).type.equals("goods")) {
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("id", waresData.get(i).goods_id);
                    goodsObj.put("num", waresData.get(i).count);
                    goods.put(goodsObj);
                } else if (waresData.get(i).type.equals("product")) {
                    JSONObject productObj = new JSONObject();
                    productObj.put("id", waresData.get(i).product_id);
                    productObj.put("num", waresData.get(i).count);
                    products.put(productObj);
                }
            }
            jsonObject.put("goods", goods);
            jsonObject.put("product", products);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest getDeliveryPriceRequest = new PrilaviaStringRequest("https://api.example/outer/mall/deliveryPrice", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                Type dataResultType = new TypeToken<PrilaviaDataEntity<ArrayList<DeliveryPrice>>>() {
                }.getType();
                Gson gson = new Gson();
                PrilaviaDataEntity dataEntity = gson.fromJson(result.getData(), dataResultType);
                ArrayList<DeliveryPrice> data = (ArrayList<DeliveryPrice>) dataEntity.result;
                // The total is each ware's sum plus every non-empty delivery price, e.g. ware sums
                // "12.5" and "3" with one fee "6" give 21.5.
                float sumPrice = 0;
                for (int i = 0; i < waresData.size(); i++) {
                    sumPrice += Float.valueOf(waresData.get(i).sum);
                }

                // "##0.00" keeps at least one integer digit and exactly two decimals, so 21.5
                // becomes "21.50" and 0.5 becomes "0.50".
                DecimalFormat df = new DecimalFormat("##0.00");
                for (int i = 0; i < data.size(); i++) {
                    String temp = data.get(i).delivery_price;
                    if (!TextUtils.isEmpty(temp)) {
                        sumPrice += Float.valueOf(temp);
                    }
                }
                sumOrderPrice = df.format(sumPrice);
                orderSumPriceTextView.setText("¥" + sumOrderPrice);
                // Maps seller_id to its fee for the adapter; if a seller appears twice, the later
                // entry wins.
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < data.size(); i++) {
                    map.put(data.get(i).seller_id, data.get(i).delivery_price);
                }
                adapter.setDeliveryPrice(map);
                adapter.notifyDataSetChanged();
                // Enables submit only while an address is shown.
                submitOrder.setEnabled(hasChosenAddress);
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                onErrorOccured(result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.showToast(OrderManagingActivity.this, "网络错误，请重试");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(getDeliveryPriceRequest, this);
    }

    /**
     * A non-cancelable dialog, so the user must confirm, and confirming finishes the activity.
     */
    private void onErrorOccured(String errorMsg) {
        new AlertDialog.Builder(this).setMessage(errorMsg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }
}
