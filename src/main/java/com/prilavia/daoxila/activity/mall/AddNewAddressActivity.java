/*
 * Lets the user enter a new address (name, mobile, detail text and a province/city/area choice),
 * posts it to the server and finishes with RESULT_OK once the server returns a result. onCreate
 * must load the bundled area.json into three parallel name lists before it builds the picker,
 * because the picker shows those lists and its callback maps the chosen indexes back into
 * provinceList to get codes. A confirmed picker choice overwrites the shared provinceCode,
 * cityCode and areaCode fields, which saveNewAddress later sends. The save button first checks
 * that the three text fields are non-empty, and the default switch starts checked only when the
 * caller flags this as the first address.
 */
package com.prilavia.daoxila.activity.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.RegionBean;
import com.prilavia.daoxila.entity.mall.SaveAddressResult;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddressActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    /**
     * Read in onCreate; when true the default-address switch starts on, otherwise off.
     */
    public static final String INTENT_EXTRA_KEY_ADD_FIRST_ADDRESS = "intent_extra_key_add_first_address";
    public static final String INTENT_EXTRA_KEY_ADDRESS = "intent_extra_key_address";
    //省市区数据
    private ArrayList<RegionBean> provinceList;
    /**
     * These three codes are sent as pcode, ccode and acode; they keep their initial values until
     * the picker confirms a selection.
     */
    protected String cityCode;
    protected String areaCode;
    protected String provinceCode;
    /**
     * Parallel to provinceList: options1Items[i] names province i, options2Items[i][j] names its
     * city j, and options3Items[i][j][k] names area k of that city.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    protected OptionsPickerView optionsPickerView;


    protected EditText name;
    protected EditText mobile;
    protected EditText addressDetail;
    protected TextView selectAddress;
    protected Switch setDefalutAddress;

    {
        // Defaults used if the user saves without ever confirming the picker, since the save check
        // never looks at the selected region.
        provinceCode = "110000";
        cityCode = "110100";
        areaCode = "110105";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setNavigationIcon(R.drawable.tool_bar_icon_navigator);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddNewAddressActivity.this.finish();
            }
        });
        // initAreaData has to run first because initOptionPicker hands the lists it fills to
        // setPicker.
        initAreaData();
        initOptionPicker();
        ((TextView) findViewById(R.id.fl_title)).setText("添加地址");
        TextView addTv = findViewById(R.id.fl_action);
        addTv.setVisibility(View.VISIBLE);
        addTv.setText("保存");
        // Routes the save button into onClick's fl_action branch.
        findViewById(R.id.fl_action).setOnClickListener(this);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        addressDetail = findViewById(R.id.address_text);
        selectAddress = findViewById(R.id.select_address);
        setDefalutAddress = findViewById(R.id.set_defalut_address);

        // The switch in onClick has no case for these three views, so clicks on them do nothing
        // there.
        name.setOnClickListener(this);
        mobile.setOnClickListener(this);
        addressDetail.setOnClickListener(this);
        selectAddress.setOnClickListener(this);

        if (getIntent().getBooleanExtra(INTENT_EXTRA_KEY_ADD_FIRST_ADDRESS, false)) {
            setDefalutAddress.setChecked(true);
        } else {
            setDefalutAddress.setChecked(false);
        }

    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and parses it
     * into RegionBean objects, then flattens the names into the three option lists in the same
     * order. An IOException is only printed, so the lists can stay empty or partial and
     * provinceList stays null if the file cannot be opened.
     */
    private void initAreaData() {
        Gson gson = new Gson();
        try {
            InputStream areaJson = getResources().getAssets().open("area.json");
            byte[] buffer = new byte[areaJson.available()];
            areaJson.read(buffer);
            areaJson.close();
            String jsonData = new String(buffer, "UTF-8");
            provinceList = gson.fromJson(jsonData, new TypeToken<ArrayList<RegionBean>>() {
            }.getType());
            for (RegionBean item : provinceList) {
                ArrayList<ArrayList<String>> areaNamesByCity = new ArrayList<>();
                ArrayList<RegionBean.ParentBean> parentBeen = item.getChildren();
                options1Items.add(item.getName());
                ArrayList<String> cityNames = new ArrayList<>();
                // A province with no children still gets one blank city so its picker column is
                // not empty.
                if (parentBeen != null) {
                    for (RegionBean.ParentBean items : parentBeen) {
                        ArrayList<String> areaNames = new ArrayList<>();
                        cityNames.add(items.getName());
                        ArrayList<RegionBean.ParentBean.ChildrenBean> child = items.getChildren();
                        // A city with no children gets a single blank area for the same reason.
                        if (child != null) {
                            for (RegionBean.ParentBean.ChildrenBean items_child : child) {
                                areaNames.add(items_child.getName());
                            }
                            areaNamesByCity.add(areaNames);
                        } else {
                            areaNames.add("");
                            areaNamesByCity.add(areaNames);
                        }
                    }
                } else {
                    cityNames.add("");
                }
                options2Items.add(cityNames);
                options3Items.add(areaNamesByCity);
                // areaNamesByCity was already added to options3Items, so this blank entry still
                // reaches the picker; for a province with no cities it pairs with the blank city
                // added above, giving one blank area.
                ArrayList<String> area_childrenList = new ArrayList<>();
                area_childrenList.add("");
                areaNamesByCity.add(area_childrenList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initOptionPicker() {
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The column indexes are used directly as positions in provinceList, which works
                // because the option lists were built in the same order.
                provinceCode = provinceList.get(options1).getCode();
                cityCode = provinceList.get(options1).getChildren().get(option2).getCode();
                areaCode = provinceList.get(options1).getChildren().get(option2).getChildren().get(options3).getCode();
                // 拼接省市区名称，“市辖区”不显示
                String tx = options1Items.get(options1)
                        + (options2Items.get(options1).get(option2).equals("市辖区") ? "" : options2Items.get(options1).get(option2))
                        + (options3Items.get(options1).get(option2).get(options3).equals("市辖区") ? "" : options3Items.get(options1).get(option2).get(options3));
                // For example, province "A", city "市辖区" and area "B" show as "AB", since the city
                // part is dropped.
                selectAddress.setText(tx);
            }
        }).setBgColor(Color.parseColor("#ffffff")).isDialog(false).setCancelColor(Color.parseColor("#f96500"))
                .setSubmitColor(Color.parseColor("#f96500")).setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc")).build();
        // The initial selection is the first province, its first city and the third area (index
        // 2).
        optionsPickerView.setSelectOptions(0, 0, 2);
        optionsPickerView.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * Maps names back to picker indexes with indexOf. Each name must match area.json exactly:
     * indexOf returns -1 otherwise, and the next get would throw.
     */
    protected void setAddressPickerSelections(String province, String city, String area) {
        int provinceIndex = options1Items.indexOf(province);
        int cityIndex = options2Items.get(provinceIndex).indexOf(city);
        int areaIndex = options3Items.get(provinceIndex).get(cityIndex).indexOf(area);
        optionsPickerView.setSelectOptions(provinceIndex, cityIndex, areaIndex);
    }


    /**
     * Shows a loading dialog, builds the body from the trimmed fields and the current codes, and
     * posts it. Each of the three callbacks dismisses the dialog.
     */
    protected void saveNewAddress() {
        showLoadingDialog("保存中…", false);
        JSONObject json = new JSONObject();
        try {
            json.put("userid", CommonUtils.getUserId());
            json.put("acceptName", name.getText().toString().trim());
            json.put("mobile", mobile.getText().toString().trim());
            json.put("address", addressDetail.getText().toString().trim());
            json.put("pcode", provinceCode);
            json.put("ccode", cityCode);
            json.put("acode", areaCode);
            // The checked switch sends "1" and the unchecked switch sends "0".
            json.put("isDefault", setDefalutAddress.isChecked() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/mall/addAddress"
                , json, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                dismissLoadingDialog();
                PrilaviaDataEntity<SaveAddressResult> prilaviaData = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<SaveAddressResult>>() {
                }.getType());
                // Success here means only that the parsed result is non-null. Otherwise the screen
                // stays open with RESULT_CANCELED set, so the user can try again.
                if (prilaviaData.result != null) {
                    setResult(RESULT_OK);
                    AddNewAddressActivity.this.finish();
                } else {
                    setResult(RESULT_CANCELED);
                    CommonToast.showToast(AddNewAddressActivity.this, "添加地址失败");
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {
                dismissLoadingDialog();
                // A server-side failure shows its message only when it is non-empty; otherwise
                // only the dialog closes.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    CommonToast.showToast(AddNewAddressActivity.this, R.drawable.common_fail, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(AddNewAddressActivity.this, R.drawable.common_fail, "网络开小差了");
            }
        });
        // Queues the request through the shared manager, passing this activity along with it.
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_address:
                // The keyboard is closed before the picker is shown.
                CommonUtils.closeKeyboard(this);
                optionsPickerView.show();
                break;
            case R.id.fl_action:
                // Only the three text fields are required; the region falls back to the default
                // codes.
                if (TextUtils.isEmpty(name.getText().toString().trim())
                        || TextUtils.isEmpty(mobile.getText().toString().trim())
                        || TextUtils.isEmpty(addressDetail.getText().toString().trim())) {
                    CommonToast.showToast(this, "还有未填写的信息");
                    return;
                }
                saveNewAddress();
                break;
        }
    }
}
