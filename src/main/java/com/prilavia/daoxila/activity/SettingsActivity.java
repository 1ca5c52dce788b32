/*
 * Settings screen. It shows the invitation-template cache size and lets the user clear that cache,
 * log out, cancel the account, and open feedback, about, or the system notification settings.
 * onCreate binds views with ButterKnife after setContentView, so invitationDataSizeTv exists
 * before initData starts CaculateInvitationDataTask, whose onPostExecute writes the size into it.
 * Clearing runs ClearInvitationDataTask off the main thread, shows a result toast, then restarts
 * the size task. Logout and cancellation sit behind confirmation dialogs; on completion they end
 * this screen and HomeActivity.instance.
 */
package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.push.XGPushHelper;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * An activity of settings.
 */

public class SettingsActivity extends BaseMyActivity implements View.OnClickListener {

    /**
     * Passed to CommonUtils.exitToGuideHelper as the caller's tag.
     */
    public static final String TAG = SettingsActivity.class.getName();
    /**
     * Each of these dialogs is created on first use and reused on later clicks.
     */
    private CommonDialog cancelDialog;
    private CommonDialog logoutDialog;
    @BindView(R.id.invitation_datas_size_tv)
    TextView invitationDataSizeTv;
    private CommonDialog clearInvitationDatasDialog;


    /**
     * ButterKnife wires this to a debounced click on the size row. The dialog's cancel listener is
     * empty, and its confirm listener starts the clear task.
     */
    @OnClick(R.id.invitation_datas_size)
    void clearInvitationDatas(){
        if (clearInvitationDatasDialog == null) {
            clearInvitationDatasDialog = new CommonDialog(SettingsActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each confirm starts a new task object, because an AsyncTask instance can
                    // execute only once.
                    new ClearInvitationDataTask().execute();

                }
            }, "清除请柬模板缓存", "所有模板需要重新下载，确定清除吗？", "取消", "确定");
        }
        clearInvitationDatasDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // Must follow setContentView, so the bound views can be found in the inflated layout.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        TextView titleTv = toolbar.findViewById(R.id.header_title);
        titleTv.setText(getResources().getText(R.string.title_of_settings));
    }

    private void initView() {
        findViewById(R.id.settings_feedback).setOnClickListener(this);
        findViewById(R.id.settings_about_us).setOnClickListener(this);
        findViewById(R.id.settings_cancel).setOnClickListener(this);
        findViewById(R.id.settings_push).setOnClickListener(this);


        // Logout and cancellation rows are shown only while logged in; this is checked once, in
        // onCreate.
        if (!CommonUtils.isLogin()) {
            findViewById(R.id.logout).setVisibility(View.GONE);
            findViewById(R.id.settings_cancel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_cancel).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.logout).setOnClickListener(this);
        TextView tvSwitch = findViewById(R.id.tv_switch);
        // The label reflects the state at creation: a return of 1 shows the turn-off label, and
        // anything else shows the turn-on label.
        if(XGPushHelper.isNotificationEnabled(getApplication()) == 1) {
            tvSwitch.setText("关闭");
        }else{
            tvSwitch.setText("打开");
        }

    }

    private void initData() {

        try {
            new CaculateInvitationDataTask().execute();
        }catch (Exception e ){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_feedback:
                toFeedBack();
                break;
            case R.id.settings_about_us:
                toAboutUs();
                break;
            case R.id.logout:
                // The analytics event is sent before the confirmation dialog, so it is recorded
                // even if the user then declines.
                SpmUtils.spmSynThread(SettingsActivity.this, "26.327.1689.5020.14383");
                logout();
                break;
            case R.id.settings_cancel:
                cancel();
                break;
            case R.id.settings_push:
                XGPushHelper.goToAppNotificationSettings(getApplication());
                break;
            default:
                break;
        }
    }


    private void toFeedBack() {
        Intent gotoFeedback = new Intent(SettingsActivity.this, FeedbackActivity.class);
        startActivity(gotoFeedback);
    }

    private void toAboutUs() {
        Intent gotoAboutUs = new Intent(SettingsActivity.this, AboutUsActivity.class);
        startActivity(gotoAboutUs);
    }

    /**
     * Account cancellation sends a request with a null body. Only a successful response logs out
     * and closes this screen and HomeActivity. A failure or network error leaves everything as is
     * and shows a short message.
     */
    private void cancel() {
        if (cancelDialog == null) {
            cancelDialog = new CommonDialog(SettingsActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrilaviaRequestManager.getInstance(SettingsActivity.this).addRequest(new PrilaviaStringRequest("https://app.wedding.example/outer/setting/cancel", null, new ResponseListener() {

                        @Override
                        public void onSuccess(String tag, PrilaviaBaseResult response) {
                            Unicorn.logout();
                            CommonUtils.exitToGuideHelper(SettingsActivity.this, TAG);
                            SettingsActivity.this.finish();
                            // HomeActivity keeps a static instance; finishing it as well means
                            // back navigation cannot return to the home screen after sign-out.
                            if (HomeActivity.instance != null)
                                HomeActivity.instance.finish();
                        }

                        @Override
                        public void onFailure(String tag, PrilaviaBaseResult response) {
                            CommonToast.showToast(SettingsActivity.this, R.drawable.common_fail, "注销失败，请稍后重试");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonToast.showToast(SettingsActivity.this, R.drawable.common_fail, "注销失败，请稍后重试");
                        }
                    }), this);
                }
            }, null, "确定要注销吗？", "取消", "确定");
        }
        cancelDialog.show();
    }

    private void logout() {
        if (logoutDialog == null) {
            logoutDialog = new CommonDialog(SettingsActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same sign-out sequence as a successful cancellation, but local only, with no
                    // request: Unicorn logout, exit through CommonUtils.exitToGuideHelper, then
                    // finish this screen and HomeActivity if present.
                    Unicorn.logout();
                    CommonUtils.exitToGuideHelper(SettingsActivity.this, TAG);
                    SettingsActivity.this.finish();
                    if (HomeActivity.instance != null)
                        HomeActivity.instance.finish();
                }
            }, null, "确定退出吗？", "取消", "确定");
        }
        logoutDialog.show();
    }

    class CaculateInvitationDataTask extends AsyncTask<String, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the main thread. Any exception yields null, which setText shows as
                // empty text.
                return InvitationFilePathUtils.getInvitationDataSize(SettingsActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String size) {
            super.onPostExecute(size);

            invitationDataSizeTv.setText(size);
        }
    }

    class ClearInvitationDataTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Result convention: null means success, and an empty string means the clear threw;
            // onPostExecute tests for non-null.
            try {
                InvitationFilePathUtils.clearInvitationDatas(SettingsActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);

            if (error != null) {
                CommonToast.showToast(SettingsActivity.this, R.drawable.common_fail, "清除失败");
            } else {
                CommonToast.showToast(SettingsActivity.this, R.drawable.common_success, "清除成功");
            }
            // Placeholder text until the size task started next replaces it.
            invitationDataSizeTv.setText("正在计算…");
            new CaculateInvitationDataTask().execute();
        }
    }


}
