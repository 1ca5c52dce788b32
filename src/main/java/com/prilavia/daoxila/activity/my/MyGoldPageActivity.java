/*
 * Shows the user's gold records. On creation it sets up the toolbar and sends one request with a
 * fixed platform value and the user id. On success it shows a total and builds one row per record
 * inside a plain LinearLayout. The response is parsed with Gson into a wrapper around FundEntity,
 * and its list is appended to infoEntityList before the rows are inflated. A failure, an error
 * response, an empty result or an exception while parsing or building rows makes the gold block
 * invisible. An empty data payload leaves the views as the layout set them.
 */
package com.prilavia.daoxila.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.ranking.GoldItemListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.my.FundEntity;
import com.prilavia.daoxila.entity.my.FundItemInfoEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金币
 */

public class MyGoldPageActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    private TextView tv_total_gold;
    private LinearLayout ll_gold_view;
    /**
     * Receives one inflated row per gold record. Rows are only ever added here, so each pass of
     * initGoldListViewData appends after whatever is already present.
     */
    private LinearLayout list;
    public static final String DEFAULT_NICKNAME = "default_nickname";
    /**
     * Holds every record received so far. The row builder reads it by index, so rows follow this
     * list's order.
     */
    public List<FundItemInfoEntity> infoEntityList = new ArrayList<FundItemInfoEntity>();
    private GoldItemListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_page_layout);
        //SPM统计 - 我的金币
        SpmUtils.spmSynThread(this, "26.555.2621.8230.17593");
        initView();
    }


    private void initView() {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.my_profile_item_text_my_gold);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        tv_total_gold = findViewById(R.id.tv_total_gold);
        ll_gold_view = findViewById(R.id.ll_gold_view);
        list = findViewById(R.id.list);

        // The request starts here, so data is fetched once per onCreate and nothing fetches it
        // again later.
        getGoldList();
    }

    /**
     * 加载金币数据列表
     */
    private void initGoldListViewData(){
        // Walks the whole list and appends a row per entry, so it must run only after
        // infoEntityList has been filled.
        for (int i= 0; i<infoEntityList.size();i++){
            View view = LayoutInflater.from(this).inflate(R.layout.item_gold_layout,null,false);
            TextView tv_gold_name = view.findViewById(R.id.tv_gold_name);
            TextView tv_store_name = view.findViewById(R.id.tv_store_name);
            TextView tv_gold_num = view.findViewById(R.id.tv_gold_num);
            TextView tv_add_time = view.findViewById(R.id.tv_add_time);
            View view_bottom_line = view.findViewById(R.id.view_bottom_line);//添加底部分割线
            FundItemInfoEntity item = infoEntityList.get(i);
            tv_gold_name.setText(item.fundName);
            // Only type "2" records get a second line. It shows the goods name when gid parses to
            // a positive number, otherwise the store name, otherwise the line is hidden; every
            // other type hides it. For example, gid "12" shows goodsName and gid "0" falls through
            // to storeName. A non-numeric gid makes parseInt throw, and the caller's catch then
            // hides the gold block.
            if("2".equals(item.type)){
                if (!TextUtils.isEmpty(item.gid) && Integer.parseInt(item.gid) > 0) {//有实物奖品
                    tv_store_name.setText(item.goodsName);
                } else {
                    if (!TextUtils.isEmpty(item.storeName)) {
                        tv_store_name.setText(item.storeName);
                    }else{
                        tv_store_name.setVisibility(View.GONE);
                    }
                }
            }else{
                tv_store_name.setVisibility(View.GONE);
            }
            // The amount always gets a leading plus sign, so fund "50" is shown as "+50".
            tv_gold_num.setText("+" + item.fund);
            tv_add_time.setText(item.addTime);
            // The divider is hidden only on the last row. With three records, rows 0 and 1 show it
            // and row 2 does not.
            if (i == infoEntityList.size() - 1){
                view_bottom_line.setVisibility(View.GONE);
            }else{
                view_bottom_line.setVisibility(View.VISIBLE);
            }
            list.addView(view);
        }
    }

    private void getGoldList(){
        JSONObject params = new JSONObject();
        PrilaviaStringRequest stringRequest = null;
        try {
            // A JSONException here is only logged, and the request still goes out with whatever
            // parameters were put.
            params.put("platform", "3");
            params.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest = new PrilaviaStringRequest( "https://hlapp.hunli.prilavia.com/outer/home/fundInfo", params, new ResponseListener() {
            @Override
            public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                try {
                    // An empty data payload skips parsing entirely and changes no view.
                    if(!TextUtils.isEmpty(prilaviaBaseResult.getData())){
                        PrilaviaDataEntity<FundEntity> data = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<FundEntity>>(){}.getType());
                        // A null result or an empty list hides the gold block. Otherwise the total
                        // is shown after a currency sign and the rows are built.
                        if(data.result != null && data.result.list.size() > 0){
                            ll_gold_view.setVisibility(View.VISIBLE);
                            tv_total_gold.setText("¥" + data.result.total);
                            // Records are appended, so a second successful response would add its
                            // rows after the first batch.
                            infoEntityList.addAll(data.result.list);
                            adapter = new GoldItemListAdapter(MyGoldPageActivity.this, infoEntityList);
                            initGoldListViewData();
                        }else{
                            ll_gold_view.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_gold_view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String result, PrilaviaBaseResult prilaviaBaseResult) {
                ll_gold_view.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ll_gold_view.setVisibility(View.INVISIBLE);
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, MyGoldPageActivity.this);
    }

    @Override
    public void onClick(View v) {
    }
}
