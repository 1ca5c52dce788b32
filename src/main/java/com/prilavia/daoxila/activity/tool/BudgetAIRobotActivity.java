/*
 * Shows the wedding budget categories available for the user's city in a three-column grid and
 * sends the chosen ones on as a comma-joined id string. onCreate binds the views, then initData
 * installs the adapter, shows the loading state and starts the city request, and initListener
 * wires the confirm button. The request callback fills the adapter after filtering out entries
 * with no cid, and the button reads the adapter's selection back when pressed. Every request
 * outcome ends by hiding the loading state: success, server failure, transport error or a setup
 * exception.
 */
package com.prilavia.daoxila.activity.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.BudgetItemOptimisedAdapter;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * AI人工机器人
 */
public class BudgetAIRobotActivity extends PrilaviaBaseActivity {
    /**
     * Header controller set up in initView; both the title and the overflow menu go through it.
     */
    protected CommonHeaderController mHeaderController;
    private TextView tvAiSay;
    private RecyclerView rvList;
    private Button btnOk;
    private BudgetItemOptimisedAdapter adapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, BudgetAIRobotActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_ai_robot);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mHeaderController = new CommonHeaderController(this, false);
        mHeaderController.setupToolbar(this);

        tvAiSay = findViewById(R.id.tv_ai_say);
        rvList = findViewById(R.id.rv_list);
        btnOk = findViewById(R.id.btn_ok);
    }

    private void initData() {
        mHeaderController.setTitle("结婚预算分配器");
        // Three columns with vertical scrolling turned off, so the grid never scrolls by itself.
        rvList.setLayoutManager(new GridLayoutManager(this,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new BudgetItemOptimisedAdapter();
        rvList.setAdapter(adapter);
        // Loading is shown before the request starts and hidden by whichever callback or catch
        // block finishes it.
        showLoading();
        getCategoryListByCity();
    }

    private void initListener() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CategoryEntity> categoryList = adapter.getSelected();
                // A null or empty selection only shows a prompt and keeps the page open.
                if (null == categoryList || categoryList.size() == 0) {
                    CommonToast.showToast(BudgetAIRobotActivity.this, "请选择要优化的婚礼预算类别");
                } else {
                    StringBuilder idSb = new StringBuilder();
                    // Joins the cids with a comma between items and none after the last, e.g. ids
                    // 3, 7 and 12 give "3,7,12".
                    for (int i = 0; i < categoryList.size(); i++) {
                        idSb.append(categoryList.get(i).cid);
                        if (i != categoryList.size() - 1) {
                            idSb.append(",");
                        }
                    }
                    CommonToast.showToast(BudgetAIRobotActivity.this,"波比知道你想要的啦！\n稍后会有专人联系你的！");

                    // finish() only schedules the close, so the two tracking calls below still run
                    // with the joined id string.
                    BudgetAIRobotActivity.this.finish();
                    SpmUtils.spmSynThread(BudgetAIRobotActivity.this,"26.454.2044.6128.15491",idSb.toString());

                    SpmBehaviourUtils.spmBehaviour("27.455.2051.6186.15549", new SpmBehaviourUtils.BehaviourBuilder().tag("2-4-1",idSb.toString()).build());
                }
            }
        });
    }

    private void getCategoryListByCity(){
        try{
            JSONObject postData = new JSONObject();
            // The only parameter sent is the city code stored in SpUtil.
            postData.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/outer/config/categoriesByCityCode", postData, new ResponseListener() {
                @Override
                public void onSuccess(String Message, PrilaviaBaseResult result) {
                    // Hidden first, so a parse error caught below still leaves the loading state
                    // cleared.
                    hideLoading();
                    try{
                        PrilaviaDataEntity entity = new Gson().fromJson(result.getData(),new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>(){}.getType());
                        // An empty list leaves the adapter's current data untouched; a null result
                        // throws here and lands in the catch.
                        if(((List<CategoryEntity>) entity.result).size()>0){
                            List<CategoryEntity> mCategoryList = (List<CategoryEntity>) entity.result;
                            // drop categories without an id
                            for (int i = 0; i < mCategoryList.size(); i++) {
                                if(TextUtils.isEmpty(mCategoryList.get(i).cid)){
                                    mCategoryList.remove(mCategoryList.get(i));
                                    // Stepping i back by one re-checks the element that shifted
                                    // into the removed slot; for cids "", "" and "5", both blanks
                                    // are removed and only "5" remains.
                                    i--;
                                }
                            }
                            adapter.replaceData(mCategoryList);
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorCode, PrilaviaBaseResult result) {
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request,this);
        } catch (Exception e){
            e.printStackTrace();
            hideLoading();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_common_header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.more) {
            mHeaderController.showFlowMenu();
        }

        // Returns true for every item, so ids other than home and more are consumed without
        // action.
        return true;
    }
}
