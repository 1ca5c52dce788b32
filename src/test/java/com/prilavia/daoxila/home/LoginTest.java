package com.prilavia.daoxila.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.MyWeddingDateActivity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.fragment.MyProfileFragment;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.CookieUtils;
import com.prilavia.daoxila.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavia.daoxila.TestBackend.fail;
import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS-code login against the backend stand-in, opened the ways its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String SEND_CODE = "https://api.service.example/outer/setting/registersendcode";
    private static final String LOGIN = "https://api.service.example/outer/setting/login";

    @Rule
    public TestBackend backend = new TestBackend();

    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static Intent from(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.FROM_TAG, tag);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the phone, agrees to the protocol and types the code, which submits the login. */
    private static void signIn(LoginActivity activity, String code) {
        type(activity, R.id.etPhone, "13800138000");
        ((CheckBox) activity.findViewById(R.id.ck_protocol)).setChecked(true);
        type(activity, R.id.etAuth, code);
    }

    @Test
    public void smsLoginFromTheMyTabSignsInAndGoesBackToIt() {
        backend.json(SEND_CODE, ok("\"ok\""));
        backend.json(LOGIN, ok("{\"userid\":\"u9\",\"username\":\"小美\"}"));
        LoginActivity activity = open(from(MyProfileFragment.class.getName()));
        // the one-tap login stand-in is unavailable, so only SMS login is offered
        assertEquals(View.GONE, activity.findViewById(R.id.ll_other_login_view).getVisibility());

        type(activity, R.id.etPhone, "13800138000");
        View getCode = activity.findViewById(R.id.btnGetAuth);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        TestBackend.idleUntil(() -> "验证码已发送".equals(Screens.toast()));
        assertEquals("13800138000", backend.sent(SEND_CODE).optString("mobile"));
        assertFalse(getCode.isEnabled());

        ((CheckBox) activity.findViewById(R.id.ck_protocol)).setChecked(true);
        // the sixth digit submits by itself
        type(activity, R.id.etAuth, "123456");
        TestBackend.idleUntil(activity::isFinishing);
        JSONObject sent = backend.sent(LOGIN);
        assertEquals("13800138000", sent.optString("mobile"));
        assertEquals("123456", sent.optString("verifyCode"));
        assertEquals("u9", CommonUtils.getUserId());
        assertEquals("13800138000", SpUtil.getInstance().getString("login_phone_number", ""));
        Intent home = Screens.next(activity, HomeActivity.class);
        assertEquals(3, home.getIntExtra(HomeActivity.CURRENT_INDEX, -1));
    }

    @Test
    public void theSavedAuthAndAccessCookiesGoOutAsTwoCookies() throws Exception {
        CookieUtils.saveCookie("HLAuthCookie=a1");
        CookieUtils.saveCookie("accessID=b2");
        assertEquals("HLAuthCookie=a1; accessID=b2", new PrilaviaStringRequest(LOGIN).getHeaders().get("Cookie"));
    }

    @Test
    public void withoutTheProtocolAgreedNothingIsSent() {
        LoginActivity activity = open(from(MyProfileFragment.class.getName()));
        type(activity, R.id.etPhone, "13800138000");
        type(activity, R.id.etAuth, "123456");
        assertEquals("请同意并勾选用户协议", Screens.toast());
        activity.findViewById(R.id.bt_login).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(backend.last(LOGIN));
    }

    @Test
    public void aRefusedCodeShowsTheServersMessageAndStaysSignedOut() {
        backend.json(LOGIN, fail("验证码错误"));
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        signIn(activity, "654321");
        TestBackend.idleUntil(() -> "验证码错误".equals(Screens.toast()));
        assertFalse(CommonUtils.isLogin());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.bt_login).isEnabled());
    }

    @Test
    public void aPlainCallerGetsResultOk() {
        backend.json(LOGIN, ok("{\"userid\":\"u9\"}"));
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        signIn(activity, "123456");
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the phone-state permission not yet granted is asked for, and no screen is opened
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAnswerWithoutAUserLetsTheUserTryAgain() {
        backend.json(LOGIN, ok("null"));
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        signIn(activity, "123456");
        TestBackend.idleUntilAnswered();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fromTheWeddingDateOnHomeItGoesOnToSetTheDate() {
        backend.json(LOGIN, ok("{\"userid\":\"u9\"}"));
        backend.json("https://api.service.example/owner/home/scheduleCountDown", ok("{\"isSetHQ\":\"0\"}"));
        LoginActivity activity = open(from(HomeFragment.TAG).putExtra(LoginActivity.IS_SET_HQ, true));
        signIn(activity, "123456");
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("u9", backend.sent("https://api.service.example/owner/home/scheduleCountDown").optString("userid"));
        Intent next = Screens.next(activity, MyWeddingDateActivity.class);
        assertEquals(LoginActivity.TAG, next.getStringExtra(MyWeddingDateActivity.FROM_TAG));
    }

    @Test
    public void fromTheGuideItMarksTheGuideSeenAndOpensHome() {
        backend.json(LOGIN, ok("{\"userid\":\"u9\"}"));
        SpUtil.getInstance().remove("is_show_guide_page").apply();
        LoginActivity activity = open(from(HelpGuideForPageActivity.class.getName()));
        signIn(activity, "123456");
        TestBackend.idleUntil(activity::isFinishing);
        assertTrue(SpUtil.getInstance().getBoolean("is_show_guide_page", false));
        Screens.next(activity, HomeActivity.class);
    }
}
