/*
 * Covers the about screen, the bodhi fruit screen with its offline-coupon exchange and paging, the
 * message list, and the password change. The shared helpers lay a list out, count its adapter
 * data, read a text in a row and press the positive button of the latest dialog; list and n are
 * also used by the other test classes in the package. Each flow checks the parameters of the call
 * that a tap sends and the reload that follows it. The password test goes through five invalid
 * inputs before one valid submit.
 */
package com.obrinia.seven.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.mine.AboutActivity;
import com.obrinia.seven.activity.mine.MessageListActivity;
import com.obrinia.seven.activity.mine.OfflineCouponActivity;
import com.obrinia.seven.activity.mine.PtgActivity;
import com.obrinia.seven.activity.mine.UpdatePasswordActivity;
import com.obrinia.seven.util.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * About, bodhi fruit and offline coupons, messages and the password change, against the backend stand-in.
 */
public class MineScreensTest extends AppTest {

    /**
     * Lays the list out at 480 by 2000 so rows bind and findViewHolderForAdapterPosition can
     * return them.
     */
    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /** the rows of a list (its empty view aside) */
    static int n(RecyclerView rv) {
        // Reads the data list of the BaseQuickAdapter; a list backed by any other adapter type
        // throws a ClassCastException here.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    static String text(RecyclerView rv, int row, int id) {
        // Needs the row to be bound: an unbound row gives a null holder and a
        // NullPointerException.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static void confirm() {
        // Takes the most recent platform AlertDialog, so it must run right after the tap that
        // opens the confirmation.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v - 1.0.0", ((TextView) a.findViewById(R.id.tv_version_name)).getText().toString());
    }

    @Test
    public void bodhiFruitRedeemsAnOfflineCouponAndTheUserUsesOne() {
        PtgActivity a = Robolectric.buildActivity(PtgActivity.class).setup().get();
        // Waits for the fruit count from the backend before the list is checked.
        waitFor(() -> "120".equals(((TextView) a.findViewById(R.id.tvNum)).getText().toString()));
        RecyclerView rv = list(a, R.id.recyclerView);
        waitFor(() -> n(rv) == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals("需要100颗菩提果进行兑换", text(rv, 1, R.id.tvDescribe));

        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvAction).performClick();
        confirm();
        // Confirming the exchange on row 1 sends that row's coupon id, 12.
        assertEquals("12", requests("/api/couponUser/redeemCoupons", 1).get(0).params.get("couponId"));
        // The balance is fetched a second time after the exchange.
        requests("/api/user/getBodhiFruit", 2);
        assertEquals("兑换成功!", ShadowToast.getTextOfLatestToast());

        // The offline coupon entry opens the user's own offline coupons, and that intent builds
        // the next screen.
        a.findViewById(R.id.layMineOfflineCoupon).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        OfflineCouponActivity o = Robolectric.buildActivity(OfflineCouponActivity.class, next).setup().get();
        RecyclerView mine = list(o, R.id.recyclerView);
        waitFor(() -> n(mine) == 1 && mine.findViewHolderForAdapterPosition(0) != null);
        assertEquals("2024-01-01至2024-12-31", text(mine, 0, R.id.tvTime));
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAction).performClick();
        confirm();
        // Using the coupon sends its user coupon id, 21, and then the list of all user coupons is
        // fetched again.
        assertEquals("21", requests("/api/couponUser/useOfflineCoupon", 1).get(0).params.get("userCouponId"));
        requests("/api/couponUser/getAllUserCoupon", 2);
        assertEquals("抵扣券使用成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineCouponPagesAppendOnlyTheNextPageAndStopAtTheLast() {
        // Two replies, page 1 and then page 2, each with one record.
        backend.reply("/api/couponUser/getOfflineCouponList",
                page(1, 2, "{\"id\":1,\"money\":5,\"uNum\":10}"),
                page(2, 2, "{\"id\":2,\"money\":8,\"uNum\":20}"));
        PtgActivity a = Robolectric.buildActivity(PtgActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.recyclerView);
        waitFor(() -> n(rv) == 1);
        // Calls the load-more handler directly, passing the screen's refresh layout.
        a.onLoadMore(a.findViewById(R.id.smartRefreshLayout));
        assertEquals("2", requests("/api/couponUser/getOfflineCouponList", 2).get(1).params.get("currentPage"));
        waitFor(() -> n(rv) == 2);
        // page 2 again (the last reply stays) is not the next page: nothing is added
        a.onLoadMore(a.findViewById(R.id.smartRefreshLayout));
        // The page counter still advances to 3 even though the page before it brought nothing new.
        assertEquals("3", requests("/api/couponUser/getOfflineCouponList", 3).get(2).params.get("currentPage"));
        waitFor(() -> true);
        assertEquals(2, n(rv));
    }

    /**
     * Wraps one record in a paged reply: page(2, 2, r) gives current 2, total 2 and records [r].
     */
    static String page(int current, int total, String record) {
        return "{\"code\":200,\"msg\":\"\",\"data\":{\"current\":" + current + ",\"total\":" + total
                + ",\"records\":[" + record + "]}}";
    }

    @Test
    public void myMessagesAreListed() {
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.recyclerview);
        waitFor(() -> n(rv) == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals("课程提醒", text(rv, 1, R.id.tv_title));
        assertEquals("您的作业已被老师点评", text(rv, 0, R.id.tv_content));
    }

    @Test
    public void passwordChangeChecksTheFieldsThenLogsOut() {
        // Logs in first so that the logout at the end can be observed.
        logIn();
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        String[][] cases = {
                {"", "abcdef", "abcdef", "请输入当前密码"},
                {"old123", "", "abcdef", "请输入新密码"},
                {"old123", "abcdef", "", "请输入确认密码"},
                {"old123", "abc", "abc", "请输入6位以上的密码"},
                {"old123", "abcdef", "abcdeg", "两次输入的密码不一致"}};
        // Each case fills all three fields and expects one toast, in this order: empty current,
        // empty new, empty confirm, fewer than 6 characters ("abc" has 3), and a mismatch.
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.et_pass)).setText(c[0]);
            ((EditText) a.findViewById(R.id.et_new_pass)).setText(c[1]);
            ((EditText) a.findViewById(R.id.et_new_pass2)).setText(c[2]);
            a.findViewById(R.id.submitBtn).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the five cases reached the server.
        assertTrue(backend.requests("/api/user/updatePwd").isEmpty());

        ((EditText) a.findViewById(R.id.et_new_pass2)).setText("abcdef");
        // Only the confirm field changes, so the fields now hold old123, abcdef and abcdef.
        a.findViewById(R.id.submitBtn).performClick();
        // Both passwords are sent as MD5Utils.md5 of the typed text, not as typed.
        assertEquals(MD5Utils.md5("old123"), requests("/api/user/updatePwd", 1).get(0).params.get("oldPwd"));
        assertEquals(MD5Utils.md5("abcdef"), backend.requests("/api/user/updatePwd").get(0).params.get("pwd"));
        waitFor(a::isFinishing);
        // On success the screen finishes, starts login, and the app reports it is no longer logged
        // in.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(com.obrinia.seven.MyApplication.getInstance().isLogin());
    }
}
