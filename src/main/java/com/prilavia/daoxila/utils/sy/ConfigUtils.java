/*
 * Builds the look of the ShanYan SDK's one-tap phone number login page. getCJSConfig makes three
 * views from the given activity: an SMS code login text, a full-screen loading layout and the
 * inflated view_dxl_log_layout. It hands them, with two drawables, offsets, colors and privacy
 * agreement texts, to ShanYanUIConfig.Builder. Tapping the SMS text opens LoginActivity with a
 * form_tag extra. The second custom view does nothing on click.
 */
package com.prilavia.daoxila.utils.sy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {

    /**
     * Each call creates new views and drawables, so each returned config has its own instances
     * bound to mActivity.
     */
    public static ShanYanUIConfig getCJSConfig(final Activity mActivity, final ShanYanManager.OnSanYanLinsener mOnSanYanLinsener) {
        //短信验证登陆TextView
        TextView mTvDxlLogin = new TextView(mActivity);
        mTvDxlLogin.setText("短信验证码登录");
        // #2D2D2D is the same color later used for the phone number, the privacy text and the
        // slogan.
        mTvDxlLogin.setTextColor(Color.parseColor("#2D2D2D"));
        mTvDxlLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams mRelativeLayoutDxlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置距离顶部
        mRelativeLayoutDxlParams.setMargins(0, AbScreenUtils.dp2px(mActivity, 344), 0, 0);
        mRelativeLayoutDxlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTvDxlLogin.setLayoutParams(mRelativeLayoutDxlParams);

        //正常授权状态的样式
        Drawable mDrawableNormal = mActivity.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        //授权页背景样式
        Drawable mDrawableSelect = mActivity.getResources().getDrawable(R.drawable.shanyan_demo_auth_no_bg);

        LayoutInflater mInflaterLoading = LayoutInflater.from(mActivity);
        // Inflating with a null parent drops the XML root's layout params, so MATCH_PARENT params
        // are set by hand below.
        LinearLayout mLinearLayoutLoading = (LinearLayout) mInflaterLoading.inflate(R.layout.shanyan_loading_layout, null);

        RelativeLayout.LayoutParams mRelativeLayoutLoading = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayoutLoading.setLayoutParams(mRelativeLayoutLoading);
        mLinearLayoutLoading.setVisibility(View.GONE);

        LayoutInflater mInflaterLog = LayoutInflater.from(mActivity);
        // The same null-parent inflation applies here, so WRAP_CONTENT params centered
        // horizontally are set explicitly.
        RelativeLayout mRelativeLayoutLog = (RelativeLayout) mInflaterLog.inflate(R.layout.view_dxl_log_layout, null);
        RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRLParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeLayoutLog.setLayoutParams(mRLParams);

        // Vertical offsets stack the page: the number field at 232 sits above the login button at
        // 280, whose height is 44.
        return new ShanYanUIConfig.Builder()
                .setFullScreen(false)                                                        //是否全屏
                .setStatusBarHidden(false)                                                   //是否隐藏状态栏
                .setLightColor(false)
                .setAuthBGImgPath(mDrawableSelect)                                           //授权页背景图片
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")         //设置 Activity 进入和退出的动画
                .setNavText("")
                .setNavReturnImgHidden(true)
                .setNavReturnBtnHeight(35)
                .setLogoHidden(true)
                .setNumberColor(Color.parseColor("#2D2D2D"))                                   //手机号码字体颜色
                .setNumFieldOffsetY(232)
                .setNumberSize(24)                                                           //手机号码大小
                .setNumberBold(true)                                                         //手机号码加粗
                .setLogBtnText("本机号码一键登录")                                            //登陆按钮文字
                .setLogBtnTextColor(Color.WHITE)                                               //登陆按钮文字颜色
                .setLogBtnImgPath(mDrawableNormal)                                           //登陆按钮图片
                .setLogBtnOffsetY(280)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(44)                                                         //登陆按钮高度
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(mActivity, true) - 40)
                .setAppPrivacyOne("用户协议", "https://static.wedding.example/phone/web/statement.html")
                .setAppPrivacyTwo("隐私政策", "https://m.wedding.example/static/html/yinsi2.html")
                .setAppPrivacyColor(Color.parseColor("#2D2D2D"), Color.parseColor("#44AAFC"))
                .setPrivacyText("同意", "和", "、", "、", "并授权到喜啦极速版获取本机号码")
                .setPrivacyOffsetBottomY(78)                                                 //距离屏幕底部的偏移
                .setPrivacyState(false)                                                      //Check box默认选择状态
                .setPrivacyTextSize(12)                                                      //Protocol字体大小
                .setPrivacyOffsetX(26)
                .setLoadingView(mLinearLayoutLoading)
                .setSloganTextColor(Color.parseColor("#2D2D2D"))                               //Slogan字段颜色
                .setSloganTextSize(12)
                .setSloganHidden(false)                                                      //Slogan是否隐藏
                .setSloganOffsetBottomY(46)
                .addCustomView(mTvDxlLogin, true, false, new ShanYanCustomInterface() {      //短信验证登陆按钮
                    @Override
                    public void onClick(Context context, View view) {
                        // The intent uses the captured mActivity rather than the callback's
                        // context, so that activity must still be alive when the text is tapped.
                        Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                        // form_tag is set to HelpGuideForPageActivity's fully qualified class
                        // name.
                        loginIntent.putExtra("form_tag", HelpGuideForPageActivity.class.getName());
                        mActivity.startActivity(loginIntent);
                    }
                }).addCustomView(mRelativeLayoutLog, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })
                .build();
    }
}
