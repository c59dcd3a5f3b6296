/*
 * Checks the my-distribution screen and the screens it opens, each built with Robolectric from the
 * intent the screen before it started. follow ties a tap to the activity it starts and brings that
 * activity up. rows waits until the adapter holds n data rows and n children are laid out. One
 * test fills in a withdrawal and expects the overview to be requested again. Another submits the
 * form with fields missing, and the last walks the course, order and withdrawal lists.
 */
package com.obrinia.seven.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.distribution.CashWithDrawalActivity;
import com.obrinia.seven.activity.distribution.ExtensionOrderActivity;
import com.obrinia.seven.activity.distribution.MyCurriculumActivity;
import com.obrinia.seven.activity.distribution.MyDistributionActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.mine.order.DrawingActivity;
import com.obrinia.seven.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 6: my distribution, its three lists, and a withdrawal that reloads it. */
public class MyDistributionTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Starts the screen that a tap on id in from opens. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> type) {
        // The started class is checked before it is built, so a tap that opens the wrong screen
        // fails here instead of at a later lookup. setup then runs the lifecycle through resume.
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The adapter is cast to BaseQuickAdapter, so a list backed by another adapter type throws
     * instead of matching.
     */
    private static RecyclerView rows(Activity a, int n) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // rows of data, not the empty view that shows before the reply
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == n
                && list.getChildCount() == n);
        return list;
    }

    @Test
    public void overviewAndWithdrawalReload() {
        logIn();
        MyDistributionActivity my = Robolectric.buildActivity(MyDistributionActivity.class).setup().get();
        // The balance text is the sign that the overview reply has been applied; the other
        // earnings are read only after it.
        waitFor(() -> "20.0".equals(text(my.getWindow().getDecorView(), R.id.tv_balance)));
        assertEquals("0.5", text(my.getWindow().getDecorView(), R.id.tv_yEarnings));
        assertEquals("2.0", text(my.getWindow().getDecorView(), R.id.tv_tEarnings));

        // drawingBtn on this screen opens the form, and the same id on the form submits it.
        DrawingActivity draw = follow(my, R.id.drawingBtn, DrawingActivity.class);
        ((EditText) draw.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) draw.findViewById(R.id.ed_card)).setText("6222000011112222");
        ((EditText) draw.findViewById(R.id.ed_money)).setText("12.345");
        ((EditText) draw.findViewById(R.id.ed_open_bank)).setText("工商银行");
        draw.findViewById(R.id.drawingBtn).performClick();
        Backend.Req apply = requests("/api/withdraw/applyDraw", 1).get(0);
        // The card number travels as no; the name typed above is not checked.
        assertEquals("6222000011112222", apply.params.get("no"));
        // The typed 12.345 is sent with two decimal places, as 12.34.
        assertEquals("12.34", apply.params.get("money"));
        assertEquals("工商银行", apply.params.get("accountBank"));
        // On success the form finishes itself and shows its toast.
        waitFor(draw::isFinishing);
        assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
        // Two myPlice requests, one on opening and one after the withdrawal, show the overview
        // reloads.
        requests("/api/videoPlace/myPlice", 2);
    }

    @Test
    public void withdrawalPromptsEachEmptyField() {
        logIn();
        DrawingActivity draw = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        // The loop order fixes the order of the checks. With everything empty the bank prompt
        // shows, and filling bank, then name, then card uncovers the next prompt each time. At i =
        // 3 fields has no entry, so nothing is filled and the amount prompt is last.
        int[] fields = {R.id.ed_open_bank, R.id.ed_name, R.id.ed_card};
        String[] prompts = {"请输入开户行", "请输入姓名", "请输入银行卡号", "请输入提现金额"};
        for (int i = 0; i < prompts.length; i++) {
            draw.findViewById(R.id.drawingBtn).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) ((EditText) draw.findViewById(fields[i])).setText("x");
        }
        // No empty field lets a request through.
        assertTrue(backend.requests("/api/withdraw/applyDraw").isEmpty());
    }

    @Test
    public void coursesOrdersAndWithdrawals() {
        logIn();
        MyDistributionActivity my = Robolectric.buildActivity(MyDistributionActivity.class).setup().get();

        MyCurriculumActivity courses = follow(my, R.id.tv_my_curriculum, MyCurriculumActivity.class);
        // The course list starts at page 1.
        assertEquals("1", requests("/api/videoMe/myCourse", 1).get(0).params.get("pageNum"));
        RecyclerView list = rows(courses, 1);
        assertEquals("书法课 1", text(list.getChildAt(0), R.id.tv_collect_title));
        assertEquals("已购买", text(list.getChildAt(0), R.id.tv_status));
        // Tapping a bought course opens CourseDetailsActivity with the course id as the id extra.
        list.getChildAt(0).performClick();
        Intent course = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("id"));

        // follow is called on my again; each call reads the next intent that my started, so the
        // same overview serves all three lists.
        ExtensionOrderActivity orders = follow(my, R.id.tv_my_order, ExtensionOrderActivity.class);
        list = rows(orders, 3);
        assertEquals("学员1", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("13800000001", text(list.getChildAt(0), R.id.tv_phone));
        assertEquals("9.9", text(list.getChildAt(0), R.id.tv_money));

        CashWithDrawalActivity draws = follow(my, R.id.tv_cash_withdrawal, CashWithDrawalActivity.class);
        list = rows(draws, 3);
        assertEquals("10.0", text(list.getChildAt(0), R.id.tv_money));
        // One row per withdrawal state: submitted, completed and failed.
        assertEquals("已提交", text(list.getChildAt(0), R.id.tv_status));
        assertEquals("已完成", text(list.getChildAt(1), R.id.tv_status));
        assertEquals("提现失败", text(list.getChildAt(2), R.id.tv_status));
    }
}
