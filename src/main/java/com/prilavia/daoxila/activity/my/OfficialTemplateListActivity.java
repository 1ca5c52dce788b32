/*
 * Shows official templates in a two-column staggered grid filled by one POST request, and binds to
 * TemplateDownloadService so download state changes reach the list. onCreate runs its steps in a
 * fixed order: find views, bind the service and build the adapter and grid, load data, attach
 * listeners, then show the first-run guide. Once connected, the service binder goes to the adapter
 * and the activity's callback is registered on it, so each state report redraws that template's
 * item. Tapping an item opens the edit screen with the chosen template and the whole loaded list.
 */
package com.prilavia.daoxila.activity.my;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.my.OfficialTemplateListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.SmartRefreshFooter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;
import com.prilavia.daoxila.service.TemplateDownloadService;
import com.prilavia.daoxila.service.binder.ITemplateDownloadServiceCallBack;
import com.prilavia.daoxila.service.binder.TemplateDownloadBinder;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//官方模板列表
public class OfficialTemplateListActivity extends PrilaviaBaseActivity {
    private Toolbar official_template_list_title_toolbar;
    private StatusLayout official_template_list_sl;
    private SmartRefreshLayout official_template_list_srl;
    private RecyclerView official_template_list_rv;

    //请求更新template下载状态
    private ITemplateDownloadServiceCallBack callBack = (entity, state) -> {
        if (state == TemplateDownloadService.DOWNLOAD_FAIL){
            CommonToast.showToast(context,"网络有问题哦，再试试吧");
        }
        this.officialTemplateListAdapter.updateTemplate(entity);

    };
    private TemplateDownloadBinder binder;
    /**
     * Connection callbacks arrive asynchronously after bindService, by which time initData has
     * already created the adapter they use.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override     public void onServiceConnected(ComponentName name, IBinder service) {
            //连接建立时回调，IBinder对象即下载服务返回的Binder对象。
            binder = (TemplateDownloadBinder) service;
            binder.registerCallBack(callBack);
            officialTemplateListAdapter.setBinder(binder);
        }
        // Runs only when the connection is lost unexpectedly; it removes the callback and leaves
        // the adapter with no binder until a reconnect calls onServiceConnected again.
        @Override public void onServiceDisconnected(ComponentName name) {
            if (binder != null){
                binder.unregisterCallback(callBack);
            }
            officialTemplateListAdapter.setBinder(null);
        }
    };
    private OfficialTemplateListAdapter officialTemplateListAdapter;
    /**
     * Name of the SharedPreferences file holding the guide flag.
     */
    public static final String OFFICIAL_TEMPLATE_LIST_GUIDE_SP_KEY = "OFFICIAL_TEMPLATE_LIST_GUIDE_SP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen through SpmUtils with a fixed code string before the layout is set.
        SpmUtils.spmSynThread(this,"26.326.2746.8851.18214");
        setContentView(R.layout.activity_official_template_list);
        // The order matters: init finds the views initData configures, initData creates the
        // adapter used by loadData and listener, and it also opens the preferences showGuideDialog
        // reads.
        init();
        initData();
        loadData();
        listener();
        showGuideDialog();
    }
    //模板列表引导弹窗
    private SharedPreferences templatesListGuideSp;
    private void showGuideDialog() {
        // A missing key defaults to true, so the guide appears on first launch and keeps appearing
        // until its OK button stores false.
        boolean isFirstGuide = templatesListGuideSp.getBoolean("isFirstGuide", true);
        if (isFirstGuide){
            Dialog guideDialog = new Dialog(OfficialTemplateListActivity.this, R.style.common_dialog);
            guideDialog.show();
            View guideView = LayoutInflater.from(OfficialTemplateListActivity.this).inflate(R.layout.diglog_official_template_list_guide, null);
            guideView.findViewById(R.id.diglog_official_template_list_guide_ok_tv).setOnClickListener(view -> {
                // commit writes synchronously, so the flag is saved before the dialog closes;
                // closing the dialog any other way leaves the flag true and the guide returns next
                // time.
                templatesListGuideSp.edit().putBoolean("isFirstGuide",false).commit();
                guideDialog.dismiss();
            });
            // The guide view is sized to the display's full width and height in pixels.
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            int width = d.getWidth();
            int height = d.getHeight();
            guideDialog.setContentView(guideView,new ViewGroup.LayoutParams(width,height));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed before unbinding so the service stops reporting into this
        // finished activity.
        if (binder != null){
            binder.unregisterCallback(callBack);
        }
        officialTemplateListAdapter.setBinder(null);
        unbindService(serviceConnection);
    }

    private void init() {
        official_template_list_title_toolbar = findViewById(R.id.official_template_list_title_toolbar);
        official_template_list_sl = findViewById(R.id.official_template_list_sl);
        official_template_list_srl = findViewById(R.id.official_template_list_srl);
        official_template_list_rv = findViewById(R.id.official_template_list_rv);
    }

    private void initData() {
        Intent bindSerivceIntent = new Intent(this, TemplateDownloadService.class);
        bindService(bindSerivceIntent,serviceConnection, Context.BIND_AUTO_CREATE);
        templatesListGuideSp = getSharedPreferences(OFFICIAL_TEMPLATE_LIST_GUIDE_SP_KEY, Context.MODE_PRIVATE);

        officialTemplateListAdapter = new OfficialTemplateListAdapter(context);
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // around to close gaps between columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        official_template_list_rv.setLayoutManager(staggeredGridLayoutManager);
        // Spacings are converted from dp to pixels once here and captured by the decoration below.
        int dp2pxCommon_12 = CommonUtils.dp2px(context, 12f);
        int dp2pxCommon_15 = CommonUtils.dp2px(context, 15f);
        int dp2pxCommon_5dot5 = CommonUtils.dp2px(context, 5.5f);
        int dp2pxCommon_10 = CommonUtils.dp2px(context, 10f);
        official_template_list_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                // With two spans, spanIndex is 0 for the left column and 1 for the right.
                int spanIndex = layoutParams.getSpanIndex();
                int left = 0;
                int right = 0;
                int top = 0;
                int bottom = 0;
                // The left column gets 15dp outside and 5.5dp inside, the right column the mirror,
                // so the gap between columns is 5.5 + 5.5 = 11dp and both screen edges get 15dp.
                if (spanIndex % 2 == 0){
                    left = dp2pxCommon_15;
                    right = dp2pxCommon_5dot5;
                }else{
                    left = dp2pxCommon_5dot5;
                    right = dp2pxCommon_15;
                }
                // For spans 0 and 1, spanIndex/2 is 0, so each item gets top 12dp and bottom 10dp.
                if (spanIndex/2 == 0){
                    top = dp2pxCommon_12;
                    bottom = dp2pxCommon_10;
                }else{
                    bottom = dp2pxCommon_10;
                    top = bottom;
                }

                outRect.left = left;
                outRect.top = top;
                outRect.right = right;
                outRect.bottom = bottom;
            }
        });

        official_template_list_rv.setAdapter(officialTemplateListAdapter);
        // The footer starts in no-more-data state (setNoMoreData(true) below), so it only shows
        // the closing message and the list is never paged.
        SmartRefreshFooter footer = new SmartRefreshFooter(this);
        footer.setNoDataText("更多模板陆续上线中，敬请期待");
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setPadding(0,0,0, CommonUtils.dp2px(context,10f));
        official_template_list_srl.setRefreshFooter(footer);
        official_template_list_srl.setNoMoreData(true);
    }

    private void loadData() {
        Map<String,Object> params = new HashMap<>();
        // Sends no parameters; the response's data string is parsed by Gson into a wrapper whose
        // result list is appended to the adapter. The status layout is handed to the request when
        // it starts.
        RequestManagerUtils.newInstance(context).post("https://api.example/App/template/getTemplate", params, new RequestManagerUtils.RequestCallBack() {
            @Override
            public void response(PrilaviaBaseResult result) {
                PrilaviaDataEntity<List<OfficialTemplateEntity>> realResult = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<List<OfficialTemplateEntity>>>() {}.getType());
                List<OfficialTemplateEntity> realResultList = realResult.result;
                officialTemplateListAdapter.addData(realResultList);
            }
        }).start(official_template_list_sl);

    }

    private void listener() {
        official_template_list_title_toolbar.setNavigationOnClickListener((view)-> finish());
        officialTemplateListAdapter.setOnItemClickListner((postion, officialTemplateEntity) -> {
            Intent intent = new Intent(context, OfficialTemplateEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(OfficialTemplateEditActivity.OFFICIAL_TEMPLATE_SELECT_KEY,officialTemplateEntity);
            // putParcelableArrayList needs an ArrayList, so getDatas must return that type; the
            // edit screen receives the full list alongside the selected entry.
            bundle.putParcelableArrayList(OfficialTemplateEditActivity.OFFICIAL_TEMPLATE_LIST_KEY,officialTemplateListAdapter.getDatas());
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }
}
