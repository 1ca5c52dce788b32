/*
 * Shows the user's saved addresses fetched from the server and returns the tapped one to the
 * caller as a result extra. The toolbar adds an address, each row can be edited, and a
 * context-menu action deletes one. Add and edit both start with the same request code, so an OK
 * result from either triggers a refetch. addressListData is the list handed to the adapter in
 * onCreate; every fetch clears and refills it in place so that notifyDataSetChanged shows the new
 * rows.
 */
package com.prilavia.daoxila.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.mall.AddressListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.AddressEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends PrilaviaBaseActivity {


    /**
     * Key under which the chosen AddressEntity is put in the result intent.
     */
    public static final String INTENT_EXTRA_KEY_ADDRESS = "intent_extra_key_address";
    private AddressListAdapter adapter;
    private RecyclerView addressListView;
    private ArrayList<AddressEntity> addressListData = new ArrayList<>();
    /**
     * Shared by the add and edit launches, so onActivityResult refreshes the list after either
     * one.
     */
    private final int REQUEST_CODE_FOR_ADD_NEW_ADDRESS = 803;
    /**
     * Shown instead of the list when the server returns no addresses.
     */
    LinearLayout noDataView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);

        ((TextView) findViewById(R.id.fl_title)).setText("选择地址");
        TextView addTV = findViewById(R.id.fl_action);
        addTV.setVisibility(View.VISIBLE);
        addTV.setText("新增");
        addTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseAddressActivity.this, AddNewAddressActivity.class);
                // With no saved addresses, the new one is flagged as the first, so its default
                // switch starts on.
                if (addressListData.size() == 0) {
                    intent.putExtra(AddNewAddressActivity.INTENT_EXTRA_KEY_ADD_FIRST_ADDRESS, true);
                }
                startActivityForResult(intent, REQUEST_CODE_FOR_ADD_NEW_ADDRESS);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseAddressActivity.this.finish();
            }
        });

        addressListView = findViewById(R.id.address_list);
        noDataView = findViewById(R.id.no_data_ll);

        // The adapter is given addressListData itself, which is why the fetch refills that list
        // rather than replacing it.
        adapter = new AddressListAdapter(this, addressListData);
        addressListView.setAdapter(adapter);
        addressListView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnItemClickListener(new AddressListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AddressEntity addressEntity = addressListData.get(position);
                Intent intent = new Intent();
                intent.putExtra(INTENT_EXTRA_KEY_ADDRESS, addressEntity);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemEdit(View view, int position) {
                // Ignores rapid repeat taps so the edit screen does not open twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(ChooseAddressActivity.this, EditAddressActivity.class);
                // The address is passed under the plain key "address".
                intent.putExtra("address", addressListData.get(position));
                startActivityForResult(intent, REQUEST_CODE_FOR_ADD_NEW_ADDRESS);
                setResult(RESULT_OK);
            }
        });
        // The initial fetch; until it succeeds, both views keep their layout visibility.
        requestForAddressData();
    }

    private void initShowView(boolean isData) {
        if (isData) {
            noDataView.setVisibility(View.GONE);
            addressListView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the user id and replaces the list with the returned addresses. The failure and
     * network-error callbacks are empty, so on error the list and its visibility stay as they
     * were.
     */
    private void requestForAddressData() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/mall/addressList"
                , json, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                PrilaviaDataEntity<ArrayList<AddressEntity>> prilaviaData = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<AddressEntity>>>() {
                }.getType());
                addressListData.clear();
                addressListData.addAll(prilaviaData.result);
                adapter.notifyDataSetChanged();
                // Zero results swap the list for noDataView.
                if (prilaviaData.result.size() > 0) {
                    initShowView(true);
                } else {
                    initShowView(false);
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results from the add or edit screens are ignored, and no refetch happens.
        if (requestCode == REQUEST_CODE_FOR_ADD_NEW_ADDRESS && resultCode == RESULT_OK) {
            requestForAddressData();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Uses the adapter's tracked position to pick the address and turns its id into a string
        // by concatenation (id 57 becomes "57"). RESULT_OK is set before the server answers.
        deleteAddressForId(addressListData.get(adapter.getPosition()).id + "");
        setResult(RESULT_OK);
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the user id and address id. On success it refetches the list and sets RESULT_OK with
     * an empty intent, so the caller gets no address extra.
     */
    private void deleteAddressForId(String aid) {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", CommonUtils.getUserId());
            json.put("aid", aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/mall/delAddress"
                , json, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult response) {
                requestForAddressData();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult response) {
                // As in the fetch, a failure message is shown only when it is non-empty.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    CommonToast.showToast(ChooseAddressActivity.this, R.drawable.common_fail, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.showToast(ChooseAddressActivity.this, R.drawable.common_fail, "网络开小差了");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }
}
