/*
 * Drives the mine tab of the main screen under Robolectric. It checks what a guest and a logged-in
 * user see and where each entry leads, how the tab follows log-in and log-out events, the daily
 * check-in, and the version check. tab() fetches the tab fragment and stores its host activity in
 * main, which open() and the later started-activity checks read, so tab() must run before open().
 * Requests are read back from the shared backend, and some tests change the backend's replies
 * before opening the tab.
 */
package com.obrinia.seven.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.mine.AboutActivity;
import com.obrinia.seven.activity.mine.integral.IntegralActivity;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.activity.mine.refund.RefundActivity;
import com.obrinia.seven.activity.mine.setting.SettingsActivity;
import com.obrinia.seven.activity.mine.task.TaskListActivity;
import com.obrinia.seven.fragment.MineFragment;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13, jobs 1-3: the mine tab (profile and entries, daily check-in, version check). */
public class MineTabTest extends MineTest {

    /**
     * Host activity of the last tab() call; open() and the tests inspect its started activities
     * and whether it is finishing.
     */
    private Activity main;

    private View tab() {
        MineFragment mine = mainTab(MineFragment.class);
        main = mine.getActivity();
        return mine.getView();
    }

    /** Taps the entry and returns the class name of the screen it opened. */
    private String open(View tab, int id) {
        click(tab.findViewById(id));
        // getNextStartedActivity consumes the recorded intent, so each open() sees only what this
        // click started; null means the tap opened nothing.
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void guestSeesNoUserAndLogsInFirst() {
        View tab = tab();
        assertEquals("未登录", text(tab, R.id.tv_nickname));
        assertEquals("****", text(tab, R.id.tv_phone));
        String login = LoginActivity.class.getName();
        // Every one of these entries sends a guest to the log-in screen instead of its own screen.
        for (int id : new int[]{R.id.rl_mine_top, R.id.tv_sign, R.id.iv_head_image, R.id.tv_mine_ptg, R.id.tv_mine_yhq,
                R.id.tv_mine_zy, R.id.tv_mine_jf, R.id.tv_mine_feedback, R.id.tv_mine_msg, R.id.tv_mine_collect,
                R.id.tv_mine_order}) {
            assertEquals(login, open(tab, id));
        }
        // About and refund open their own screens even without a login.
        assertEquals(AboutActivity.class.getName(), open(tab, R.id.tv_mine_about));
        assertEquals(RefundActivity.class.getName(), open(tab, R.id.tv_mine_refund));
        ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting, 0);
        assertEquals(login, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A guest's tab never asks whether today's check-in is done.
        assertTrue(backend.requests("/api/credits/isCheckIn").isEmpty());
    }

    @Test
    public void userIsShownAndEntriesOpenTheirScreens() {
        logIn();
        View tab = tab();
        assertEquals("学员", text(tab, R.id.tv_nickname));
        assertEquals("138****0000", text(tab, R.id.tv_phone));
        // Once logged in, the top bar opens nothing, so open() returns null.
        assertNull(open(tab, R.id.rl_mine_top));
        assertEquals(SettingsActivity.class.getName(), open(tab, R.id.iv_head_image));
        assertEquals(IntegralActivity.class.getName(), open(tab, R.id.tv_mine_jf));
        assertEquals(TaskListActivity.class.getName(), open(tab, R.id.tv_mine_zy));
        assertEquals(OrderListActivity.class.getName(), open(tab, R.id.tv_mine_order));
        ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followsLogInAndLogOut() {
        View tab = tab();
        logIn();
        // The tab was built as a guest, and posting 1027 after logIn makes it show the user and
        // ask for the check-in state once; 1028 after loginout puts the guest texts back.
        EventBusUtils.post(new EventMessage(1027));
        assertEquals("学员", text(tab, R.id.tv_nickname));
        requests("/api/credits/isCheckIn", 1);

        MyApplication.getInstance().loginout();
        EventBusUtils.post(new EventMessage(1028));
        assertEquals("未登录", text(tab, R.id.tv_nickname));
        // Log-out also resets the sign button to its unchecked text.
        assertEquals("签到", text(tab, R.id.tv_sign));
    }

    @Test
    public void checksInOnceAndShowsTheState() {
        logIn();
        View tab = tab();
        // The tab asks for the check-in state once when built, and the default reply leaves the
        // button reading 签到.
        requests("/api/credits/isCheckIn", 1);
        assertEquals("签到", text(tab, R.id.tv_sign));
        click(tab.findViewById(R.id.tv_sign));
        requests("/api/credits/checkIn", 1);
        // The button switches to the checked text only after the checkIn reply arrives, hence the
        // wait.
        waitFor(() -> "已签到".equals(text(tab, R.id.tv_sign)));
        click(tab.findViewById(R.id.tv_sign));
        // A second tap is refused with a toast, and the count on the next line proves no second
        // checkIn request went out.
        assertEquals("已经签到", toast());
        assertEquals(1, backend.requests("/api/credits/checkIn").size());

        // With isCheckIn now answering 1, a freshly built tab shows the checked state straight
        // from its query, which is the second such request in this test.
        reply("/api/credits/isCheckIn", 200, "成功", 1);
        View checked = tab();
        requests("/api/credits/isCheckIn", 2);
        waitFor(() -> "已签到".equals(text(checked, R.id.tv_sign)));
    }

    private static final String VERSION = "/version/newVersion.php";

    /**
     * Builds the newVersion reply body: code is the version number, name is its label, and the
     * memo becomes the dialog message.
     */
    private static String version(int code, String name) {
        return "{\"result\":{\"ver_code\":" + code + ",\"ver_name\":\"" + name
                + "\",\"download_url\":\"https://updates.example/app.apk\",\"ver_memo\":\"修复问题\"}}";
    }

    private AlertDialog checkVersion(View tab) {
        // Clears requests, dialogs and toasts so that the request count and the waits below see
        // only this check.
        backend.requests.clear();
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        click(tab.findViewById(R.id.tv_mine_version));
        requests(VERSION, 1);
        // A check ends either in an update dialog or in a toast, so waiting for either covers
        // every outcome.
        waitFor(() -> update() != null || toast() != null);
        return update();
    }

    /** The update dialog shown last (not the progress dialog of the check). */
    private static AlertDialog update() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The check shows a ProgressDialog while it runs, and a ProgressDialog is itself an
        // AlertDialog, so it is filtered out here.
        return d instanceof ProgressDialog ? null : d;
    }

    @Test
    public void versionCheckNewestWeakOrForced() {
        View tab = tab();
        assertEquals("版本更新（当前版本号:v-1.0.0）", text(tab, R.id.tv_mine_version));
        // With the default reply no dialog appears, a toast says the app is current, and the
        // request carries typeId 1.
        assertNull(checkVersion(tab));
        assertEquals("当前已是最新版本!", toast());
        assertEquals("1", backend.requests(VERSION).get(0).params.get("typeId"));

        // A reply with code 1 gives a dialog whose message is the memo and whose positive button
        // starts a view intent on the download address.
        backend.reply(VERSION, version(1, "1.0.1"));
        AlertDialog weak = checkVersion(tab);
        assertEquals("修复问题", shadowOf(weak).getMessage().toString());
        click(weak.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://updates.example/app.apk", view.getDataString());

        // A reply with code 2 gives a dialog whose negative button reads 退出 and finishes the host
        // activity.
        backend.reply(VERSION, version(2, "1.1.0"));
        AlertDialog force = checkVersion(tab);
        assertEquals("退出", force.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(force.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionCheckFailureSaysSo() {
        View tab = tab();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the check ends at once with the server-error toast and the
        // activity stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(tab.findViewById(R.id.tv_mine_version));
        assertEquals("服务器错误,请稍后再试!", toast());
        assertFalse(main.isFinishing());
    }
}
