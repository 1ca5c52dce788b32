/*
 * Runs the phone-number and SMS-code login screen. Setup (onCreate, then initView) clears any
 * stored cookie, registers this activity with ShanYanManager, wires the input listeners and asks
 * for READ_PHONE_STATE. Tapping btnGetAuth with an 11-character phone calls getPhoneAuthCode,
 * which starts a 60-second countdown on success. Typing a 6-digit code (or tapping submit) goes
 * through loginOprate to login(). A successful login stores the user, starts follow-up requests,
 * and picks the next screen from the caller's from_tag. isGetAuthCode ties the countdown to
 * btnGetAuth's enabled state, and isUserProtocolChecked is kept in step with the checkbox and with
 * the protocol page's result.
 */
package com.prilavia.daoxila.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.DeviceInfo;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.entity.home.ScheduleCountDownEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.fragment.MyProfileFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.CookieUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.utils.mall.LocalShoppingCart;
import com.prilavia.daoxila.utils.sy.OnMultiClickUtils;
import com.prilavia.daoxila.utils.sy.ShanYanManager;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.gdt.action.GDTAction;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles the clicks of every tappable view through the onClick switch, and receives
 * the ShanYanManager callbacks (onLoginSucess, onColseLinsener).
 */
public class LoginActivity extends PrilaviaBaseActivity implements OnClickListener, ShanYanManager.OnSanYanLinsener {
    public static final String TAG = LoginActivity.class.getName();
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so
     * destroying an older LoginActivity never nulls out a newer one.
     */
    public static LoginActivity instance;
    private Button btnGetAuth;
    private ImageView btnSubmit;
    private EditText etAuth;
    private EditText etPhone;
    /**
     * True from a successful code send until the countdown finishes or the send fails. While it is
     * true, the phone watcher keeps btnGetAuth disabled even when the phone field holds 11
     * characters.
     */
    private boolean isGetAuthCode = false;
    private boolean isOpenAuth = false;
    /**
     * Time of the last accepted get-code tap, in milliseconds. It starts at 0, so the first tap
     * always passes the 1000 ms check in onClick.
     */
    private long lastClickTime;
    private LinearLayout ll_other_login_view;
    /**
     * Class name of the screen that opened this one, read from the FROM_TAG extra; login success
     * routes on it.
     */
    private String from_tag;
    private LinearLayout loginWrapper;
    private CheckBox ck_protocol;
    private TextView tv_user_protocol;
    private TextView tv_privacy_protocol;
    /**
     * Read from the IS_SET_HQ extra (default false). It is only consulted when from_tag names
     * HomeFragment.
     */
    private boolean isSetHq;
    /**
     * Callers must put their extras under these constants; onCreate reads them with exactly these
     * keys.
     */
    public static final String IS_SET_HQ = "isSetHQ";
    public static final String FROM_TAG = "form_tag";
    private RxPermissions rxPermissions;
    private int MY_READ_PHONE_STATE = 0;
    private ScrollView scrollView;// 可点击的一键登录界面父布局
    private TextView tv_yijian_login;//一键登录的入口
    private ImageView clearPhone;//清除手机号
    private ImageView phoneauth_auth_code_clear;//清除验证码
    private ShanYanManager mShanYanManager;//闪验SDK管理类,封装了闪验SDK的api
    private RelativeLayout rl_phone_number, rl_auth_number;
    /**
     * Mirrors ck_protocol through its change listener and onActivityResult. loginOprate refuses to
     * log in while it is false.
     */
    private boolean isUserProtocolChecked;
    @SuppressLint("DefaultLocale")
    private CountDownTimer countDownTimer;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else so other screens can reach this activity through the
        // static field during setup.
        instance = this;

        // Created here, before any permission check in this method, because both the check below
        // and reportGDTAction use this instance.
        rxPermissions = new RxPermissions(this);
        // Runs before any request is sent from this screen, so those requests start without the
        // previously stored cookie.
        clearCookie();
        SpmUtils.spmSynThread(this, "26.437.1984.5925.15288");
        setContentView(R.layout.activity_login_layout);
        this.from_tag = getIntent().getStringExtra(FROM_TAG);
        isSetHq = getIntent().getBooleanExtra(IS_SET_HQ, false);
        // The listener is registered and initTakeInAdvance is called before the views exist.
        // onColseLinsener touches ll_other_login_view, which is assigned only in initView.
        mShanYanManager=ShanYanManager.getInstance(this);
        mShanYanManager.setOnSanYanLinsener(this);
        mShanYanManager.initTakeInAdvance();
        initView();
        // Only asks when the permission is missing. The subscription's result is not kept, which
        // is what the CheckResult suppression above covers. On a grant DeviceInfo re-reads its
        // values; on a denial nothing else happens.
        if(!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)){
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(aBoolean -> {
                if(aBoolean){
                    DeviceInfo.getInstance().read();
                }
            });
        }
    }

    /**
     * Registers this activity as the listener again right before launching, because ShanYanManager
     * comes from getInstance and its listener may have been replaced since onCreate.
     */
    private void toSanYanLogin() {
        //拉起shanyansdk授权页面
        mShanYanManager.setOnSanYanLinsener(this);
        mShanYanManager.startSyLogin(this);
    }

    /**
     * Clears only when a cookie string is present; an empty or null cookie leaves CookieUtils
     * untouched.
     */
    private void clearCookie() {
        String cookieStr = CookieUtils.getCookie();
        if (!TextUtils.isEmpty(cookieStr)) {
            CookieUtils.clearCookie();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        rl_phone_number = findViewById(R.id.rl_phone_number);
        rl_auth_number=findViewById(R.id.rl_auth_number);
        btnSubmit = findViewById(R.id.bt_login);
        btnSubmit.setOnClickListener(this);
        // 设置透明布局，防止其他点击区域触发事件
        scrollView = findViewById(R.id.login_scroll_view);
        // Returning true consumes every touch that reaches the ScrollView's own handling, so its
        // own touch processing never runs.
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loginWrapper = findViewById(R.id.login_wrapper);
        // 手机号
        etPhone = findViewById(R.id.etPhone);
        //验证码
        etAuth = findViewById(R.id.etAuth);
        btnGetAuth = findViewById(R.id.btnGetAuth);
        tv_user_protocol = findViewById(R.id.tv_user_protocol);
        tv_privacy_protocol = findViewById(R.id.tv_privacy_protocol);
        //设置点击下滑线
        tv_user_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ck_protocol = findViewById(R.id.ck_protocol);
        // Both the box and the flag start unchecked on every creation; after this only the change
        // listener and onActivityResult change the flag.
        ck_protocol.setChecked(false);
        isUserProtocolChecked = false;
        ck_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isUserProtocolChecked = isChecked;
            }
        });
        tv_user_protocol.setOnClickListener(this);
        tv_privacy_protocol.setOnClickListener(this);
        // The onClick switch has no case for the checkbox, so its click lands in default; the flag
        // is updated by the change listener above instead.
        ck_protocol.setOnClickListener(this);
        btnGetAuth.setOnClickListener(this);
        clearPhone = findViewById(R.id.clear_phone);
        clearPhone.setOnClickListener(this);
        phoneauth_auth_code_clear = findViewById(R.id.phoneauth_auth_code_clear);
        phoneauth_auth_code_clear.setOnClickListener(this);
        tv_yijian_login = findViewById(R.id.tv_yijian_login);
        ll_other_login_view = findViewById(R.id.ll_other_login_view);
        tv_yijian_login.setOnClickListener(this);
        // The other-login row is shown only when the stored "is_sy_login" value is exactly 1. Any
        // other value, including the missing-key default of -1, hides it.
        if (SpUtil.getInstance().getInt("is_sy_login", -1) == 1) {
            ll_other_login_view.setVisibility(View.VISIBLE);

        } else {
            ll_other_login_view.setVisibility(View.GONE);
        }
        // Login success saves this key, so a returning user gets the phone prefilled and focus on
        // the code field instead of the phone field.
        String phone = SpUtil.getInstance().getString("login_phone_number", "");
        if(!TextUtils.isEmpty(phone)){
            etPhone.setText(phone);
            etAuth.setFocusable(true);
            etAuth.setFocusableInTouchMode(true);
            etAuth.requestFocus();
        }else{
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.requestFocus();
        }
        if (etPhone.getText().toString().trim().length() >= 1) {

            clearPhone.setVisibility(View.VISIBLE);
        } else {
            clearPhone.setVisibility(View.GONE);
        }
        // btnGetAuth is enabled only when no countdown is running and the raw phone text is
        // exactly 11 characters long. This check runs again in afterTextChanged on every edit.
        if (isGetAuthCode || etPhone.getText().length() != 11) {
            btnGetAuth.setEnabled(false);
        } else {
            btnGetAuth.setEnabled(true);
        }
        // This initial state needs only non-empty fields. After the first edit, the watchers
        // require exactly 6 code digits and an 11-character phone.
        if (etAuth.getText().toString().trim().length() >= 1 && etPhone.getText().toString().trim().length() >= 1) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
        etPhone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence str, int i, int i1, int i2) {

                if (etPhone.getText().toString().trim().length() >= 1) {

                    clearPhone.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                }
                // Submit is enabled only for a 6-character code together with an 11-character
                // phone, both measured after trim.
                if (etAuth.getText().toString().trim().length() == 6 && etPhone.getText().toString().trim().length() == 11) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
                // Reaching 11 characters moves focus to the code field automatically; shorter
                // input leaves focus where it is.
                if (etPhone.getText().toString().trim().length() == 11) {
                    etAuth.setFocusable(true);
                    etAuth.setFocusableInTouchMode(true);
                    etAuth.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence str, int i, int i1, int i2) {

            }

            public void afterTextChanged(Editable edt) {
                if (isGetAuthCode || etPhone.getText().length() != 11) {
                    btnGetAuth.setEnabled(false);
                } else {
                    btnGetAuth.setEnabled(true);
                }
                if (edt.length() > 0) {
                    String temp = edt.toString();
                    // Only the last character is checked. If it is not a digit it is deleted, and
                    // that edit calls this watcher again with the shorter text. Example: typing
                    // "138a" deletes the "a", and the second pass sees "138", which ends in a
                    // digit, so nothing more happens.
                    if (!CommonUtils.isNumber(String.valueOf(temp.charAt(temp.length() - 1)))) {
                        int tempSelection = temp.length() - 1;
                        edt.delete(tempSelection, tempSelection + 1);
                    }
                }
            }
        });
        etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon shows only while the field has focus and has text; losing focus
                // always hides it.
                if (hasFocus && etPhone.getText().toString().trim().length() >= 1) {

                    clearPhone.setVisibility(View.VISIBLE);
                } else {
                    clearPhone.setVisibility(View.GONE);
                }
            }
        });
        etAuth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etAuth.getText().toString().trim().length() >= 1) {

                    phoneauth_auth_code_clear.setVisibility(View.VISIBLE);
                } else {
                    phoneauth_auth_code_clear.setVisibility(View.GONE);
                }
                // A 6-digit code with an 11-character phone starts login without a tap: a fixed
                // code is reported, the keyboard closes and loginOprate runs. This happens on
                // every edit that produces that state, so deleting and retyping the last digit
                // sends a second login request.
                if (etAuth.getText().toString().trim().length() == 6 && etPhone.getText().toString().trim().length() == 11) {
                    SpmUtils.spmSynThread(LoginActivity.this, "26.437.1984.5924.15287");
                    loginButtonState(true);
                    CommonUtils.closeKeyboard(LoginActivity.this);
                    loginOprate();
                } else {
                    loginButtonState(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    String temp = s.toString();
                    // Same last-character digit filter as the phone field, applied to the code
                    // field.
                    if (!CommonUtils.isNumber(String.valueOf(temp.charAt(temp.length() - 1)))) {
                        int tempSelection = temp.length() - 1;
                        s.delete(tempSelection, tempSelection + 1);
                    }
                }
            }
        });
        etAuth.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && etAuth.getText().toString().trim().length() >= 1) {

                    phoneauth_auth_code_clear.setVisibility(View.VISIBLE);
                } else {
                    phoneauth_auth_code_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Removes spaces only. Example: "138 0000 0000" becomes "13800000000". The code-send request,
     * the login request and the saved phone all use this value.
     */
    private String formatPhoneNum() {
        return etPhone.getText().toString().replaceAll(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Compares against this object so a newer instance that already replaced the static field
        // keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_login:// 登录
                // Manual path to the same flow as auto-login: report a fixed code, close the
                // keyboard, enable submit, then hand off to loginOprate, which still enforces the
                // protocol checkbox.
                SpmUtils.spmSynThread(this, "26.437.1984.5924.15287");
                CommonUtils.closeKeyboard(this);
                if (etPhone.getText().toString().length() < 0 || etAuth.getText().toString().length() < 0) {
                    loginButtonState(false);

                } else {
                    loginButtonState(true);
                    loginOprate();

                }
                break;
            case R.id.tv_yijian_login:
                // Runs only when OnMultiClickUtils lets the tap through. The ShanYan login is
                // started and this activity is finished right away, so this screen does not wait
                // for the outcome.
                if (OnMultiClickUtils.isMultiClickClick(getApplicationContext())) {
                    toSanYanLogin();
                    finish();
                }
                break;
            case R.id.btnGetAuth:
                SpmUtils.spmSynThread(this, "26.437.1984.8007.17370");
                String userName = formatPhoneNum();
                // Validation order is empty check, then CommonUtils.isPhoneNumber, then the time
                // check. A rejected number shows a toast and leaves lastClickTime unchanged.
                if (TextUtils.isEmpty(userName)) {
                    CommonToast.showToast(LoginActivity.this, "手机号码不能为空");
                    return;
                } else if (!CommonUtils.isPhoneNumber(userName)) {
                    CommonToast.showToast(LoginActivity.this, R.string.phone_invalid);
                    return;
                }
                long clickTime = System.currentTimeMillis();
                // Example: accepted taps at 5000 ms and then at 5600 ms: 600 ≤ 1000, so the second
                // is ignored. A tap at 6200 ms passes because 1200 > 1000, measured from the last
                // accepted 5000.
                if (clickTime - lastClickTime > 1000) {
                    lastClickTime = clickTime;
                } else {
                    return;
                }
                // Disabled before the request goes out. Only the failure handler, the error
                // handler or the countdown's onFinish enable it again.
                btnGetAuth.setEnabled(false);
                getPhoneAuthCode();

                break;
            case R.id.clear_phone:
                //清除手机号码
                etPhone.setText("");
                etPhone.setFocusable(true);
                etPhone.setFocusableInTouchMode(true);
                etPhone.requestFocus();
                break;
            case R.id.phoneauth_auth_code_clear:
                //清除验证码
                etAuth.setText("");
                break;

            case R.id.tv_user_protocol:
                Intent intent = new Intent(this, UserProtocolActivity.class);
                // Sends the current checkbox state to the protocol page. Its request code must
                // match the check in onActivityResult.
                intent.putExtra("is_checked",isUserProtocolChecked);
                startActivityForResult(intent,PrilaviaRequestCode.GO_TO_USER_PROTOCOL_PAGE);
                break;
            case R.id.tv_privacy_protocol:
                // Opens the privacy policy page through WebViewUtils with a fixed title; no state
                // on this screen changes.
                WebViewUtils.goCommonViewWithTitle(this, "https://m.service.example/static/html/yinsi2.html","隐私政策");
                break;
            default:
                break;
        }

    }

    /**
     * Single gate for both manual and automatic login. With the box unchecked only a toast is
     * shown, no request is sent, and submit keeps whatever state it had.
     */
    private void loginOprate() {
        if (isUserProtocolChecked) {
            login();
        } else {
            CommonToast.showToast(this, "请同意并勾选用户协议");
        }
    }

    private void getPhoneAuthCode() {
        try {
            JSONObject params = new JSONObject();
            // The only parameter is the space-stripped phone from formatPhoneNum.
            params.put("mobile", formatPhoneNum());

            PrilaviaStringRequest jsonObjectRequest = new PrilaviaStringRequest("https://api.service.example/outer/setting/registersendcode", params, new ResponseListener() {

                @Override
                public void onSuccess(String json, PrilaviaBaseResult result) {
                    // On success focus moves to the code field and isGetAuthCode becomes true,
                    // which keeps btnGetAuth disabled while the countdown runs.
                    etAuth.setFocusable(true);
                    etAuth.setFocusableInTouchMode(true);
                    etAuth.requestFocus();
                    dismissLoadingDialog();
                    CommonToast.showToast(LoginActivity.this, R.string.auth_code_success);
                    btnGetAuth.setEnabled(false);
                    isGetAuthCode = true;
                    // 60 000 ms total with a tick every 1000 ms. The label uses integer division,
                    // so 42 500 ms remaining shows as 42 seconds.
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                        @Override
                        public void onTick(long time) {
                            btnGetAuth.setText(time / 1000 + "秒后重发");
                        }

                        @Override
                        public void onFinish() {
                            // At the end of the countdown the button text is reset, the button is
                            // enabled and the flag is cleared, so a new code can be requested.
                            btnGetAuth.setText("重新获取");
                            btnGetAuth.setEnabled(true);
                            isGetAuthCode = false;
                        }
                    }.start();

                }


                @Override
                public void onFailure(String json, PrilaviaBaseResult prilaviaBaseResult) {
                    // Shows the server's message when it is non-empty, otherwise a generic failure
                    // toast with the fail icon. The button and flag are then reset so the user can
                    // retry at once.
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(LoginActivity.this, prilaviaBaseResult.getMsg());
                    } else {
                        CommonToast.showToast(LoginActivity.this, R.drawable.common_fail, "接口访问失败");
                    }
                    btnGetAuth.setText("获取验证码");
                    btnGetAuth.setEnabled(true);
                    isGetAuthCode = false;
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error resets the button exactly like a server failure, with a
                    // fixed toast.
                    CommonToast.showToast(LoginActivity.this, "网络开小差了");
                    btnGetAuth.setText("获取验证码");
                    btnGetAuth.setEnabled(true);
                    isGetAuthCode = false;
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(jsonObjectRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void login() {
        // The response handlers below dismiss this dialog on each of their paths. Some paths do it
        // indirectly through getScheduleCountDown, which dismisses on all of its own outcomes.
        showLoadingDialog("登录中…", false);
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", formatPhoneNum());
            params.put("verifyCode", etAuth.getText().toString());
            params.put("deviceType", "1");
            // Sends whatever token the application holds at this moment; the push registration
            // after login may replace it.
            params.put("deviceToken", PrilaviaApplication.deviceToken);

            PrilaviaStringRequest jsonObjectRequest = new PrilaviaStringRequest("https://api.service.example/outer/setting/login", params, new ResponseListener() {

                @Override
                public void onSuccess(String json, PrilaviaBaseResult result) {
                    try {
                        // The last login time is saved before the response is parsed, so it is
                        // written even when parsing later throws.
                        SpUtil.getInstance().saveLastLoginTime().apply();
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // PrilaviaDataEntity<UserInfo> for Gson. A parse failure lands in the
                        // catch below, which dismisses the dialog and re-enables submit.
                        PrilaviaDataEntity<UserInfo> entity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<UserInfo>>() {
                        }.getType());
                        UserInfo userInfo = entity.result;
                        if (userInfo != null) {

                            PrilaviaApplication.setUserInfo(userInfo);
                            // The saved prefs and the follow-up requests run only for a non-empty
                            // userid. The phone saved here is read again from the field, not taken
                            // from the response.
                            if (!TextUtils.isEmpty(userInfo.userid)) {
                                SpUtil.getInstance().save("current_login_user_id", userInfo.userid).save("login_phone_number", formatPhoneNum())
                                        .save("headPicUrl", userInfo.headPicUrl).apply();
                                // Runs without waiting: its result only fills
                                // PrilaviaApplication.myWeddingInfo, and its failures are ignored.
                                getUserWeddingInfo();

                                LocalShoppingCart.syncCartData(LoginActivity.this, null);

                                // On success with data the push token replaces
                                // PrilaviaApplication.deviceToken and
                                // CommonUtils.prilaviaWeddingAutoLogin is called with "1". Null
                                // data clears the token to "". A registration failure changes
                                // nothing.
                                XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                                    @Override
                                    public void onSuccess(Object data, int flag) {
                                        if (null != data) {
                                            PrilaviaApplication.deviceToken = data.toString();
                                            CommonUtils.prilaviaWeddingAutoLogin(PrilaviaApplication.context, "1");
                                        } else {
                                            PrilaviaApplication.deviceToken = "";
                                        }
                                    }

                                    @Override
                                    public void onFail(Object data, int errCode, String msg) {
                                    }
                                });
                                if (!TextUtils.isEmpty(from_tag) && !from_tag.equals(HelpGuideForPageActivity.class.getName())) {
                                    from_tag.equals(HelpGuideForVideoActivity.class.getName());
                                }
                            }
                            // Runs for every non-null userInfo, even when userid is empty.
                            reportGDTAction(userInfo);
                            // Coming from MyProfileFragment opens HomeActivity with SINGLE_TOP and
                            // CLEAR_TOP, so an existing HomeActivity in the task is brought
                            // forward and the activities above it are closed. The tab index is 4
                            // when the mall switch equals "1", otherwise 3.
                            if (!TextUtils.isEmpty(from_tag) && from_tag.equals(MyProfileFragment.class.getName())) {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (!TextUtils.isEmpty(SpUtil.getInstance().getMallSwitch()) && TextUtils.equals("1", SpUtil.getInstance().getMallSwitch())) {
                                    intent.putExtra("current_index", 4);
                                } else {
                                    intent.putExtra("current_index", 3);
                                }
                                startActivity(intent);
                                dismissLoadingDialog();
                                finish();
                            } else if (!TextUtils.isEmpty(from_tag) && (from_tag.equals(HelpGuideForPageActivity.class.getName()) ||
                                    from_tag.equals(HelpGuideForVideoActivity.class.getName()))) {
                                // The guide page is finished through its static instance when that
                                // instance is still alive, so going back from HomeActivity does
                                // not return to it.
                                if (HelpGuideForPageActivity.instance != null) {
                                    HelpGuideForPageActivity.instance.finish();
                                }
                                // Saves four flags together with the current version code in one
                                // apply before HomeActivity opens.
                                SpUtil.getInstance().save("is_mall_login", true).save("is_show_login_page", true).save("is_show_guide_page", true).save("show_guide_version_code", AppInfo.getInstace().getVersionCode()).apply();
                                boolean isSetSex = SpUtil.getInstance().getBoolean("is_set_user_sex_info", false);
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                dismissLoadingDialog();
                                finish();

                            } else {
                                // In every remaining case a new registration ("1" in isReg) sets
                                // the customization flag and logs REGISTER.
                                if ("1".equals(userInfo.isReg)) {
                                    SpUtil.getInstance().save("show_customization_activity", true).apply();
                                    GDTAction.logAction("REGISTER");
                                }
                                if (!TextUtils.isEmpty(from_tag) && from_tag.equals(HomeFragment.class.getName())) {
                                    // From HomeFragment with isSetHq, the schedule lookup decides
                                    // the next screen and closes the dialog itself; without
                                    // isSetHq this screen simply finishes.
                                    if (isSetHq) {
                                        getScheduleCountDown();
                                    } else {
                                        dismissLoadingDialog();
                                        finish();
                                    }
                                } else {

                                    // Any other caller, including an empty from_tag, gets
                                    // RESULT_OK with an empty intent.
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    dismissLoadingDialog();
                                    finish();
                                }

                            }

                        } else {
                            // A response without user data closes the dialog and re-enables submit
                            // without showing any message.
                            dismissLoadingDialog();
                            loginButtonState(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                        loginButtonState(true);
                    }
                    // Runs after every branch above, including branches that already called
                    // finish(), because finish() does not stop this method.
                    CommonUtils.addCoordinate(LoginActivity.this);
                }


                @Override
                public void onFailure(String json, PrilaviaBaseResult prilaviaBaseResult) {
                    // Server failure: the dialog closes and submit is re-enabled, but a toast
                    // appears only when the server sent a non-empty message.
                    dismissLoadingDialog();
                    loginButtonState(true);
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(LoginActivity.this, R.drawable.common_fail, prilaviaBaseResult.getMsg());
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    loginButtonState(true);
                    CommonToast.showToast(LoginActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(jsonObjectRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
            loginButtonState(true);
        }
    }

    /**
     * Does anything only for a new registration ("1" in isReg). REGISTER is logged only when
     * READ_PHONE_STATE is granted and the channel name contains "gdthl", while reportRegisted runs
     * regardless of the permission.
     */
    private void reportGDTAction(UserInfo userInfo) {
        if ("1".equals(userInfo.isReg)) {

            if(rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)){
                String channel = CommonUtils.getChannelName(getApplicationContext());
                if (!TextUtils.isEmpty(channel) && channel.contains("gdthl")) {
                    GDTAction.logAction("REGISTER");
                }
            }
            reportRegisted();
        }
    }

    private void loginButtonState(boolean enable) {
        if (enable) {
            btnSubmit.setEnabled(true);

        } else {
            btnSubmit.setEnabled(false);

        }
    }

    /**
     * The request body carries CommonUtils.getUserId(). myWeddingInfo is set only when the parsed
     * result is non-null, so a null result, a parse exception, a failure or a network error all
     * leave the previous value in place.
     */
    private void getUserWeddingInfo(){
        try{
            JSONObject params=new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest request=new PrilaviaStringRequest("https://api.service.example/owner/invitation/myInfo", params, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    try{
                        Gson gson=new Gson();
                        PrilaviaDataEntity<MyWeddingInfoEntity> entity=gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<MyWeddingInfoEntity>>() {
                        }.getType());
                        if(entity.result!=null){
                            PrilaviaApplication.myWeddingInfo=entity.result;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String result, PrilaviaBaseResult prilaviaBaseResult) {

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getScheduleCountDown() {

        // When the user is not logged in, no request is sent and only the dialog is dismissed.
        if (CommonUtils.isLogin()) {
            JSONObject params = new JSONObject();
            try {
                params.put("userid", CommonUtils.getUserId());
            } catch (JSONException e) {
                // A failing put is only logged; the request is still sent with whatever params
                // hold.
                e.printStackTrace();
            }
            PrilaviaStringRequest jsonObjectRequest = new PrilaviaStringRequest("https://api.service.example/owner/home/scheduleCountDown", params, new ResponseListener() {

                @Override
                public void onSuccess(String json, PrilaviaBaseResult result) {
                    dismissLoadingDialog();
                    // Empty data or a null schedule closes the dialog and leaves this screen open
                    // with no navigation.
                    if (!TextUtils.isEmpty(result.getData())) {

                        Gson gson = new Gson();
                        PrilaviaDataEntity<ScheduleCountDownEntity> entity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<ScheduleCountDownEntity>>() {
                        }.getType());
                        ScheduleCountDownEntity schedule = entity.result;
                        if (schedule != null) {
                            // "1" in isSetHQ opens WeddingScheduleManageAcitivity. Any other value
                            // opens MyWeddingDateActivity with FROM_TAG set to this class's TAG so
                            // that screen can tell it was opened from login.
                            if (TextUtils.equals("1", schedule.isSetHQ)) {
                                //跳转到我的计划
                                Intent intent = new Intent(LoginActivity.this, WeddingScheduleManageAcitivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                //跳转到设置婚期
                                Intent intent = new Intent(LoginActivity.this, MyWeddingDateActivity.class);
                                intent.putExtra(FROM_TAG, TAG);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String json, PrilaviaBaseResult prilaviaBaseResult) {
                    dismissLoadingDialog();
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(jsonObjectRequest, this);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Does nothing when no view has focus, because the input method needs the focused view's
     * window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Walks the view tree depth-first. Every view that is not an EditText, including the
     * containers themselves, gets a listener that hides the keyboard and returns false, so the
     * touch still reaches normal handling. setOnTouchListener replaces any listener the view
     * already had.
     */
    public void setupUI(View view) {


        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(LoginActivity.this);

                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode==RESULT_OK && requestCode==PrilaviaRequestCode.GO_TO_USER_PROTOCOL_PAGE && data!=null){
            // Only a RESULT_OK reply to the protocol request with data updates the state. A missing extra
            // counts as accepted (default true).
            isUserProtocolChecked = data.getBooleanExtra("is_checked",true);
            // setChecked fires the checkbox's change listener, which writes the same value back
            // into isUserProtocolChecked.
            ck_protocol.setChecked(isUserProtocolChecked);
        }

    }

    /**
     * Sends a fixed os and event_type together with the Android ID and the IP address from
     * NetUtils. Success, failure and network errors are all ignored, and an exception while
     * building the request is only logged.
     */
    private void reportRegisted() {
        try {
            JSONObject params = new JSONObject();
            params.put("os", "0");
            params.put("androidid", DeviceInfo.getInstance().getAndroidId(this));
            params.put("ip", NetUtils.getIPAddress(this));
            params.put("event_type", "1");
            PrilaviaStringRequest request=new PrilaviaStringRequest("https://track.service.example/outer/track/callback", params, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {

                }

                @Override
                public void onFailure(String result, PrilaviaBaseResult prilaviaBaseResult) {

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStatusBar() {
        // Sets the status bar to white through the base class's color overload.
        setStatusBar(Color.WHITE);
    }

    @Override
    public void onLoginSucess(String token) {

    }

    @Override
    public void onColseLinsener() {
        if (SpUtil.getInstance().getInt("is_sy_login", -1) == -1) {
            ll_other_login_view.setVisibility(View.GONE);
            CommonToast.showToast(this, "您暂时不能用一键登录");
        }
    }
}
