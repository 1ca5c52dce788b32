package com.prilavia.daoxila.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.common.PrilaviaAcitivityList;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;

/**
 * Base of the app's screens: keeps the open-screen list (PrilaviaAcitivityList) that logout and
 * the page-view statistics read, the page-view spm of the screen, a blocking loading dialog
 * (showLoadingDialog / dismissLoadingDialog) and an in-page loading indicator over the content
 * (showLoading / hideLoading). setStatusBar() runs after each setContentView.
 */
public class PrilaviaBaseActivity extends AppCompatActivity {

    /** This screen, as the Context its code hands on. */
    protected Context context;

    private ProgressDialog mLoadingDialog;

    private View mLoadingView;

    private String currentPvSpm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        PrilaviaAcitivityList.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        PrilaviaAcitivityList.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setStatusBar();
    }

    /**
     * Sets up the status bar for this screen's content; screens with their own look override it.
     */
    public void setStatusBar() {
    }

    /**
     * An opaque status bar in color, with dark icons on a light colour and light icons on a dark one.
     */
    protected void setStatusBar(int color) {
        StatusBarUtil.setColorNoTranslucent(this, color);
        if (ColorUtils.calculateLuminance(color) > 0.5) {
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkModeNoFullScreen(this);
        }
    }

    public String getCurrentPvSpm() {
        return currentPvSpm;
    }

    public void setCurrentPvSpm(String currentPvSpm) {
        this.currentPvSpm = currentPvSpm;
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    /**
     * Shows a modal loading dialog with msg (none when empty); cancelable lets back close it.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows a progress indicator over the content until hideLoading().
     */
    public void showLoading() {
        if (mLoadingView == null || mLoadingView.getParent() == null) {
            ProgressBar progressBar = new ProgressBar(this);
            FrameLayout frame = new FrameLayout(this);
            frame.setClickable(true);
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = frame;
            ((ViewGroup) findViewById(android.R.id.content)).addView(mLoadingView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The jump menu under the toolbar: home, rankings, or my page (login first when signed out).
     */
    protected void showFlowMenu(View anchor) {
        View menuView = View.inflate(this, R.layout.common_header_flow_layout_v3, null);
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x4C000000));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(PrilaviaBaseActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (v.getId() == R.id.rl_home) {
                    intent.putExtra("current_index", 0);
                } else if (v.getId() == R.id.rl_rank) {
                    intent.putExtra("current_index", 2);
                } else if (v.getId() == R.id.rl_me) {
                    if (!CommonUtils.isLogin()) {
                        CommonUtils.toLoginActivity(PrilaviaBaseActivity.this);
                        return;
                    }
                    intent.putExtra("current_index", "1".equals(SpUtil.getInstance().getMallSwitch()) ? 4 : 3);
                } else {
                    return;
                }
                startActivity(intent);
            }
        };
        menuView.setOnClickListener(listener);
        menuView.findViewById(R.id.rl_home).setOnClickListener(listener);
        menuView.findViewById(R.id.rl_rank).setOnClickListener(listener);
        menuView.findViewById(R.id.rl_me).setOnClickListener(listener);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }
}
