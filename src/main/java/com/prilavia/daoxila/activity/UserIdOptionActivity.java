/*
 * Shows a newly registered user a grid of five fixed categories and reports the chosen one, if
 * any, to the server. onCreate fills the grid, marks the user as newly registered in SpUtil, and
 * sends one report without a category that keeps the screen open. Tapping a cell stores its cid in
 * selectCid. Skip, back and open each send a report that ends the screen: a successful response
 * finishes it, while a failed response or network error opens HomeActivity instead.
 */
package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.SetCategoryTagItemAdapter;
import com.prilavia.daoxila.customview.FixedGridView;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.search.SearchHotWordEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刚注册的客户，选个喜好
 */

public class UserIdOptionActivity extends PrilaviaBaseActivity implements View.OnClickListener {


    private FixedGridView gv_category_list;
    private TextView tv_skip, btn_open;
    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
     * called, never replaced.
     */
    private List<SearchHotWordEntity> categoryEntityList = new ArrayList<>();
    private SetCategoryTagItemAdapter categoryTagItemAdapter;
    /**
     * Holds the cid of the last tapped cell and stays null until a tap, so open() then sends no
     * category, because TextUtils.isEmpty treats null as empty.
     */
    private String selectCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpmUtils.spmSynThreadForJson(this, "60.629.2892.9938.19313");
        setContentView(R.layout.activity_user_id_option);

        gv_category_list = findViewById(R.id.gv_category_list);
        categoryTagItemAdapter = new SetCategoryTagItemAdapter(this,categoryEntityList);

        tv_skip = findViewById(R.id.tv_skip);
        btn_open = findViewById(R.id.tv_bhz_open);

        gv_category_list.setAdapter(categoryTagItemAdapter);

        initListener();
        // Runs after setAdapter so that the adapter's notifyDataSetChanged reaches a grid that is
        // already bound.
        getCategoryListByCity();

        //标记为新注册的用户
        SpUtil.getInstance().save("is_new_register_user" + CommonUtils.getUserId(), true).apply();
        // Sends the user id without a category and with isfinish false, so the screen stays open
        // whatever the response.
        setUserInfo("", false);
    }

    /**
     * No request is made here: five hard-coded entries replace the list, and the first constructor
     * argument is the cid later sent as aiHLSelectCid. The screen order (2, 1, 3, 9, 4) is not cid
     * order.
     */
    private void getCategoryListByCity() {

       SearchHotWordEntity entity1 = new SearchHotWordEntity("2","DIY个性婚礼");
        SearchHotWordEntity entity2 = new SearchHotWordEntity("1","定制最美婚照");
        SearchHotWordEntity entity3 = new SearchHotWordEntity("3","全网优质酒店");
        SearchHotWordEntity entity4 = new SearchHotWordEntity("9","专属婚纱礼服");
        SearchHotWordEntity entity5 = new SearchHotWordEntity("4","网红旅拍打卡");

        // Clearing first means a repeated call never duplicates entries.
        categoryEntityList.clear();
        categoryEntityList.add(entity1);
        categoryEntityList.add(entity2);
        categoryEntityList.add(entity3);
        categoryEntityList.add(entity4);
        categoryEntityList.add(entity5);

        categoryTagItemAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        tv_skip.setOnClickListener(this);
        btn_open.setOnClickListener(this);

        gv_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the adapter's tags list, and the later flag and redraw make
                // the tapped cell the only one marked.
                selectCid = categoryTagItemAdapter.tags.get(position).cid;
                categoryTagItemAdapter.initClickList();
                categoryTagItemAdapter.tags.get(position).isSelect = true;
                categoryTagItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the "is_set_user_sex_info" flag, then replaces this screen with HomeActivity. Only the
     * failure and error callbacks of setUserInfo call it.
     */
    private void toHomePage() {
        SpUtil.getInstance().save("is_set_user_sex_info", true).apply();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }


    @Override
    public void finish() {
        // The transition is set after super.finish, and every exit path, toHomePage included,
        // passes through here.
        super.finish();
        overridePendingTransition(R.anim.acitivity_enter, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skip logs its own spm event and then sends a report with no category.
            case R.id.tv_skip:
                SpmUtils.spmSynThreadForJson(this, "60.629.2892.9937.19312");
                setUserInfo("", true);
                break;
            case R.id.tv_bhz_open:
                open();
                break;
        }
    }

    private void open() {

        // selectCid may still be null here, in which case the report carries no category while the
        // spm event still gets a null cid.
        setUserInfo(selectCid, true);

        JSONObject object = new JSONObjectBulider()
                .setCid(selectCid)
                .builder();
        SpmUtils.spmSynThreadForJson(this, "60.629.2892.9936.19311",object);
    }

    /**
     * 增加用户信息
     */
    protected void setUserInfo(final String aiHLSelectCid, final boolean isfinish) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            // The cid is added only when it is non-empty; for example, tapping "全网优质酒店" sends
            // aiHLSelectCid "3".
            if (!TextUtils.isEmpty(aiHLSelectCid)) {
                jsonObject.put("aiHLSelectCid", aiHLSelectCid);
            }
            jsonObject.put("aiHLShow", "1");
            jsonObject.put("uuid", AppInfo.getInstace().getUUID());
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/setting/setUserInfo", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {

                    // RESULT_OK is set only when a category was sent, so a skip or back press
                    // leaves the caller with the default result.
                    if (!TextUtils.isEmpty(aiHLSelectCid)) {
                        setResult(RESULT_OK);
                    }
                    SpUtil.getInstance().save("is_new_register_user" + CommonUtils.getUserId(), true).apply();
                    // The call from onCreate passes false and therefore only saves the flag.
                    if (isfinish) {
                        finish();
                    }
                }

                @Override
                public void onFailure(String loadErrorMsg, PrilaviaBaseResult prilaviaBaseResult) {
                    if (isfinish) {
                        toHomePage();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isfinish) {
                        toHomePage();
                    }

                }
            });

            // The request is queued with this activity as its second argument.
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent, so even with isfinish the screen
            // stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen depends entirely on the request callbacks.
        setUserInfo("", true);
    }
}
