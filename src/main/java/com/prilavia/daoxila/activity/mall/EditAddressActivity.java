/*
 * Edits an existing address by reusing the form of AddNewAddressActivity. onCreate loads an
 * AddressEntity from the intent and fills the inherited fields, region codes and picker selection.
 * The overridden saveNewAddress posts the edited values with the address id. It finishes with
 * RESULT_OK only when the server's msg is "success". The AddressEntity extra must be present,
 * since onCreate dereferences it at once.
 */
package com.prilavia.daoxila.activity.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.AddressEntity;
import com.prilavia.daoxila.entity.mall.SaveAddressResult;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends AddNewAddressActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_ADDRESS = "address";
    private AddressEntity addressEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.fl_title)).setText("修改地址");
        TextView next = findViewById(R.id.fl_action);
        next.setVisibility(View.VISIBLE);
        next.setText("保存");
        addressEntity = (AddressEntity) getIntent().getSerializableExtra
                (INTENT_EXTRA_ADDRESS);

        name.setText(addressEntity.accept_name);
        name.setSelection(name.getText().length());
        mobile.setText(addressEntity.mobile);
        // A "市辖区" city or area name is dropped from the displayed text only. For example, province
        // P, city "市辖区" and area A show as "PA".
        String city_val = addressEntity.city_val.equals("市辖区") ? "" : addressEntity.city_val;
        String area_val = addressEntity.area_val.equals("市辖区") ? "" : addressEntity.area_val;
        selectAddress.setText(addressEntity.province_val + city_val + area_val);
        addressDetail.setText(addressEntity.address);
        setDefalutAddress.setChecked(addressEntity.is_default.equals("1"));
        // An address that is already the default cannot be unset here, so a save always sends
        // isDefault "1" for it.
        if (addressEntity.is_default.equals("1")) {
            setDefalutAddress.setEnabled(false);
        }
        // The save request sends these inherited codes, so an address whose region is left
        // unchanged keeps its stored codes.
        provinceCode = addressEntity.province;
        cityCode = addressEntity.city;
        areaCode = addressEntity.area;

        // The raw names, including "市辖区", are passed here, so the picker can match the stored
        // entries.
        setAddressPickerSelections(addressEntity.province_val,
                addressEntity.city_val, addressEntity.area_val);
    }
    @Override
    protected void saveNewAddress() {
        showLoadingDialog("保存中…", false);

        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("userid", CommonUtils.getUserId());
            // The aid identifies the record to modify and sets this request apart from adding a
            // new address.
            paramsObject.put("aid", addressEntity.id);
            paramsObject.put("acceptName", name.getText().toString().trim());
            paramsObject.put("mobile", mobile.getText().toString().trim());

            paramsObject.put("address", addressDetail.getText().toString().trim());

            paramsObject.put("pcode", provinceCode);
            paramsObject.put("ccode", cityCode);
            paramsObject.put("acode", areaCode);
            paramsObject.put("isDefault", setDefalutAddress.isChecked() ? "1" : "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://app.shop.example/owner/mall/modifyAddress";
        PrilaviaStringRequest stringRequest = new PrilaviaStringRequest(url, paramsObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {

                // The loading dialog is dismissed first in every callback, so no outcome leaves it
                // on screen.
                dismissLoadingDialog();
                Gson gson = new Gson();
                PrilaviaDataEntity<SaveAddressResult> result = gson.fromJson(prilaviaBaseResult.getData(), new
                        TypeToken
                                <PrilaviaDataEntity<SaveAddressResult>>() {
                        }.getType());

                SaveAddressResult saveAddressResult = result.result;

                // A null result or any msg other than "success" counts as failure. The screen
                // stays open with RESULT_CANCELED, so the user can retry.
                if (null != saveAddressResult && saveAddressResult.msg.equals("success")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    CommonToast.showToast(EditAddressActivity.this, "修改地址失败");
                }

            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult prilaviaBaseResult) {
                dismissLoadingDialog();
                // The toast appears only when the server supplied a message. Otherwise the failure
                // is silent apart from closing the dialog.
                if(!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                    CommonToast.showToast(EditAddressActivity.this, R.drawable.common_fail, prilaviaBaseResult.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(EditAddressActivity.this, R.drawable.common_fail, "网络开小差了");
            }
        });

        PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);

    }
}
