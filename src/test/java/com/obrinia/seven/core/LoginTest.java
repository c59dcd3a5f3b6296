/*
 * Robolectric tests drive the app's log-in screens by typing into fields and clicking buttons,
 * covering password and SMS log-in, registration, password reset, the agreement page, forced
 * re-login and offline requests. After each action they check the parameters recorded for each
 * endpoint, the latest toast, the activities started and the application's log-in state. One
 * Events subscriber is registered on the bus before each test and unregistered after it, and it
 * collects the codes of posted EventMessages so tests can look for 1027 and 1028. The helpers
 * type, click and toast wrap view access, and assertLoggedIn holds the checks shared by both
 * successful log-in paths.
 */
package com.obrinia.seven.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.login.RegisterActivity;
import com.obrinia.seven.activity.login.ResetPassActivity;
import com.obrinia.seven.activity.login.UserAgreementActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.util.MD5Utils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: log in, register, reset the password, the agreement, session expiry, offline. */
public class LoginTest extends AppTest {

    /** Codes of the EventMessages posted during a test. */
    public static class Events {
        /**
         * Codes are appended in the order they are posted; the tests use contains, so order and
         * repeats do not matter to them.
         */
        public final List<Integer> codes = new ArrayList<>();

        /**
         * With no thread mode given, this receives every EventMessage posted while the instance is
         * registered, whatever its payload type.
         */
        @Subscribe
        public void on(EventMessage<?> m) {
            codes.add(m.getCode());
        }
    }

    /**
     * JUnit 4 creates a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // The grant is made on the shadow application before any screen is built, so code that
        // checks READ_PHONE_STATE finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Registering here, before any activity is created, catches events posted during onCreate
        // as well.
        EventBusUtils.register(events);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the bus from holding this test's subscriber and adding later tests'
        // events to its list.
        EventBusUtils.unregister(events);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs every task already posted to the main looper, so toasts and view changes
        // made by handlers the click posted are in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The log-in is kept, 1027 goes out and the socket gets the login frame with the user's id. */
    private void assertLoggedIn(Activity login) {
        // Log-in completes after the reply is handled, so the state is polled instead of read
        // once.
        waitFor(() -> MyApplication.getInstance().isLogin());
        assertEquals("13800000000", MyApplication.getInstance().getCurrentUser().getPhone());
        assertTrue(events.codes.contains(1027));
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        // Params are a String map, so the socket frame's index and userId are compared as the
        // strings "1" and "1".
        waitFor(() -> backend.requests(Backend.WS).stream().anyMatch(r -> "1".equals(r.params.get("index"))
                && "1".equals(r.params.get("userId"))));
    }

    @Test
    public void logInWithPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This switches the form to password mode before the password field is filled.
        click(a, R.id.tvPwdLogin);
        type(a, R.id.ed_phone, "13800000000");
        type(a, R.id.ed_pass, "secret");
        click(a, R.id.submitBtn);
        // The request list's first entry holds the parameters sent with the log-in.
        Map<String, String> sent = requests("/api/user/login", 1).get(0).params;
        assertEquals("13800000000", sent.get("phone"));
        // The password goes out as the MD5 digest of what was typed, so the expected value is
        // computed with the same MD5Utils call.
        assertEquals(MD5Utils.md5("secret"), sent.get("pwd"));
        assertLoggedIn(a);
        // the next log-in form gets the phone back, but no password is kept
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh log-in screen refills the phone field from what the successful log-in stored.
        assertEquals("13800000000", ((EditText) next.findViewById(R.id.ed_phone)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.ed_pass)).getText().toString());
        // Beyond the empty password field, the stored "userPass" key must also be absent.
        assertNull(next.sharedUtils.readString("userPass"));
    }

    @Test
    public void logInWithSmsCodeAndCountdown() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.ed_phone, "13800000000");
        // Asking for a code uses the typed phone; with an empty phone field the request would not
        // carry this value.
        click(a, R.id.tvGetCode);
        assertEquals("13800000000", requests("/api/code/sendCode", 1).get(0).params.get("phone"));
        TextView getCode = a.findViewById(R.id.tvGetCode);
        // A disabled button marks the start of the countdown.
        waitFor(() -> !getCode.isEnabled());
        assertEquals("验证码已发送", toast());
        assertEquals("60秒后重新获取", getCode.getText().toString());
        // Moving the main looper clock ahead by 60 seconds runs the countdown's posted steps to
        // the end, and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());

        type(a, R.id.edCode, "1234");
        click(a, R.id.submitBtn);
        // SMS log-in uses its own endpoint and the parameter names tel and telCode, not phone and
        // pwd.
        Map<String, String> sent = requests("/api/user/telLogin", 1).get(0).params;
        assertEquals("13800000000", sent.get("tel"));
        assertEquals("1234", sent.get("telCode"));
        assertLoggedIn(a);
    }

    @Test
    public void registerPicksRegionAndLogsInWithWhatItHandsBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        // The register screen is started for a result, and this intent is reused both to build
        // RegisterActivity and later to deliver its result back to the log-in screen.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();

        type(r, R.id.et_phone, "13900000000");
        click(r, R.id.tv_send_code);
        // The code request must be recorded before the countdown check that follows.
        requests("/api/code/sendCode", 1);
        waitFor(() -> !r.findViewById(R.id.tv_send_code).isEnabled());

        click(r, R.id.tv_province);
        requests("/api/area/location", 1);
        // The wait needs a showing dialog that holds lv_address, so a loading dialog shown while
        // areas are fetched is not mistaken for the picker.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_address) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_address);
        // Each tap on position 0 selects the first entry of the current level and moves the list
        // on to the next, so three taps pick province, city and district, and the field then shows
        // the three names joined by spaces.
        for (int level = 0; level < 3; level++) {
            list.performItemClick(null, 0, 0);
        }
        // The region is written to tv_province only when the picker is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("北京市 北京市 东城区", ((TextView) r.findViewById(R.id.tv_province)).getText().toString());

        click(r, R.id.tv_user_agreement);
        // The agreement is opened as a plain start, not for a result, so it is read with
        // getNextStartedActivity.
        assertEquals(UserAgreementActivity.class.getName(),
                shadowOf(r).getNextStartedActivity().getComponent().getClassName());

        type(r, R.id.ed_auth_code, "1234");
        type(r, R.id.et_pass, "secret");
        click(r, R.id.submitBtn);
        Map<String, String> sent = requests("/api/user/signIn", 1).get(0).params;
        assertEquals("13900000000", sent.get("phone"));
        // area carries the name of the chosen last-level item, and areaId carries its id as a
        // string.
        assertEquals("东城区", sent.get("area"));
        assertEquals("3", sent.get("areaId"));
        waitFor(r::isFinishing);
        assertEquals("注册成功", toast());

        // The register screen's result code and intent are delivered to the log-in screen as its
        // activity result, and the log-in request that follows carries the registered phone and
        // the MD5 of the registered password.
        shadowOf(login).receiveResult(started, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        sent = requests("/api/user/login", 1).get(0).params;
        assertEquals("13900000000", sent.get("phone"));
        assertEquals(MD5Utils.md5("secret"), sent.get("pwd"));
        waitFor(() -> MyApplication.getInstance().isLogin());
    }

    @Test
    public void resetPassword() {
        ResetPassActivity a = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        type(a, R.id.ed_phone, "13800000000");
        click(a, R.id.tv_send_code);
        requests("/api/code/sendCode", 1);
        type(a, R.id.ed_auth_code, "1234");
        type(a, R.id.ed_pass, "newpass");
        type(a, R.id.ed_pass2, "newpass");
        click(a, R.id.submitBtn);
        Map<String, String> sent = requests("/api/user/forgetPwd", 1).get(0).params;
        assertEquals("1234", sent.get("code"));
        // Both password fields hold the same value here, and the reset sends the verification code
        // as "code" and the new password as its MD5 digest.
        assertEquals(MD5Utils.md5("newpass"), sent.get("pwd"));
        waitFor(a::isFinishing);
        assertEquals("重置密码成功", toast());
    }

    @Test
    public void agreementShowsTheServersText() {
        // The agreement endpoint is stubbed with status 200 and a body whose content field holds
        // HTML, which the screen is expected to load unchanged.
        reply("/api/index/userAgreement", 200, "成功", JSON.parseObject("{\"mold\":1,\"content\":\"<p>条款一</p>\"}"));
        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        requests("/api/index/userAgreement", 1);
        View web = a.findViewById(R.id.x5_webview);
        // The shadow records the last loadDataWithBaseURL call, and its data field must equal the
        // content string exactly.
        waitFor(() -> shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>条款一</p>", shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void reloginCodeLogsOutPosts1028AndOpensLogIn() {
        // A session is opened first, so the test can show that a 4001 reply clears it.
        logIn();
        reply("/api/index/userAgreement", 4001, "请重新登录", null);
        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        requests("/api/index/userAgreement", 1);
        // The 1028 event is awaited first, and only then are the cleared user and the log-in
        // screen started from the agreement screen checked.
        waitFor(() -> events.codes.contains(1028));
        assertFalse(MyApplication.getInstance().isLogin());
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineRequestReportsNoNetworkAndSendsNothing() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.ed_phone, "13800000000");
        click(a, R.id.tvGetCode);
        assertEquals("网络不可用", toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(a, R.id.tvGetCode);
        requests("/api/code/sendCode", 1);
        // After restoring the network, one click records exactly one sendCode request, which shows
        // the earlier offline click recorded none.
        assertEquals(1, backend.requests("/api/code/sendCode").size());
    }

    @Test
    public void messageFromAThreadWithoutLooperIsShownAndTheThreadGoesOn() throws InterruptedException {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The worker is a plain thread with no Looper prepared, which is the case under test for
        // showMessage.
        Thread worker = new Thread(() -> a.showMessage("请求失败"));
        // As a daemon, a worker that never finished would not keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        // join waits at most 5000 ms, so a hung call fails the isAlive check instead of blocking
        // the test.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // The toast shows up only after the main looper runs, so showMessage hands the message to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请求失败", toast());
    }

    @Test
    public void emptyPhoneShowsItsMessageAndSendsNothing() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.tvPwdLogin);
        type(a, R.id.ed_pass, "secret");
        click(a, R.id.submitBtn);
        // Submitting with an empty phone shows the prompt toast instead of sending a request.
        assertEquals("请输入手机号", toast());
        type(a, R.id.ed_phone, "13800000000");
        click(a, R.id.submitBtn);
        requests("/api/user/login", 1);
        // A count of one after the second submit shows the first submit sent nothing.
        assertEquals(1, backend.requests("/api/user/login").size());
    }
}
