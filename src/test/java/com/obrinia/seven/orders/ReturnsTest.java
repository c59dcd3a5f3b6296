/*
 * Drives the order details, evaluation, item return, return record and tuition refund screens
 * under Robolectric against the stubbed backend from AppTest, checking what each screen sends and
 * what it shows. Each test logs in, starts a screen, clicks through it, and then reads the
 * recorded calls to a path through requests, giving the count that step expects, along with the
 * latest toast. A screen opened by a click is started from next(), the intent the screen before it
 * launched, so each step builds on the one before. Tests that need a return record without going
 * through the order build the item themselves with item().
 */
package com.obrinia.seven.orders;

import static com.obrinia.seven.orders.OrdersTest.list;
import static com.obrinia.seven.orders.OrdersTest.next;
import static com.obrinia.seven.orders.OrdersTest.pick;
import static com.obrinia.seven.orders.OrdersTest.row;
import static com.obrinia.seven.orders.OrdersTest.start;
import static com.obrinia.seven.orders.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.activity.mine.order.AddEvaluateActivity;
import com.obrinia.seven.activity.mine.order.AddEvaluateActivity2;
import com.obrinia.seven.activity.mine.order.OrderDetailsActivity;
import com.obrinia.seven.activity.mine.order.RefundActivity;
import com.obrinia.seven.activity.mine.order.ReturnApplyActivity;
import com.obrinia.seven.model.MyCurriculumData;
import com.obrinia.seven.model.OrderDetailsData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12, jobs 5, 6 and 8: evaluations, returns of an order item, tuition refunds. */
public class ReturnsTest extends AppTest {

    @After
    public void destroy() {
        OrdersTest.destroyAll();
    }

    /** The order details of order 104 (received) and its items list. */
    private static RecyclerView details() {
        // The order id goes in as the string extra "orderId".
        OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "104"));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Waits for the adapter and all three item rows, because later tests use rows 0, 1 and 2,
        // which are in different return states.
        waitFor(() -> rv.getAdapter() != null && list(rv).getChildCount() == 3);
        return rv;
    }

    /**
     * Builds an item outside the details screen, so a test can pick the state that decides which
     * panels the return record screen shows: 3 for refused, 4 for a return awaiting its waybill, 6
     * for refunded.
     */
    private static OrderDetailsData.ItemsData item(int state) {
        OrderDetailsData.ItemsData item = new OrderDetailsData.ItemsData();
        item.ids = 1042;
        item.orderIds = 104;
        item.state = state;
        return item;
    }

    @Test
    public void evaluateAnOrderItemWithPhotos() throws Exception {
        logIn();
        RecyclerView rv = details();
        row(rv, 0).findViewById(R.id.tv_evaluate).performClick();
        // next() is the intent the evaluate button started, and it opens the evaluation form for
        // row 0.
        AddEvaluateActivity a = start(AddEvaluateActivity.class, next());
        RecyclerView goods = list(a, R.id.goodListView);
        assertEquals("毛笔套装", text(row(goods, 0), R.id.tv_order_title));
        assertEquals("实付金额：￥99.0", text(a, R.id.tvTotalPrice));
        ((EditText) a.findViewById(R.id.et_content)).setText("好用");
        pick(a, "a", "b");
        a.findViewById(R.id.submitBtn).performClick();
        // Both picked photos go up in one upload, as a comma-separated file parameter.
        assertEquals(2, requests("/uploadMoreImage", 1).get(0).params.get("file").split(",").length);
        java.util.Map<String, String> p = requests("/api/order/evaluate", 1).get(0).params;
        // Row 0 carries item 1041, unlike the 1042 that item() builds.
        assertEquals("1041", p.get("orderItemIds"));
        assertEquals("好用", p.get("content"));
        // The stars are never touched here, so "5" is the form's default.
        assertEquals("5", p.get("star"));
        // The image list is taken from the upload reply and keeps the two photos.
        assertEquals(2, p.get("images").split(",").length);
        waitFor(a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // the details reload (EventMessage 1045)
        requests("/api/order/orderInfo", 2);
    }

    @Test
    public void evaluateABoughtCourseWithItsStars() {
        logIn();
        MyCurriculumData course = new MyCurriculumData();
        course.ids = 41;
        course.title = "书法课";
        course.study = 12;
        // A plain activity stands in as the launcher that both static starters need.
        android.app.Activity classRoom = start(android.app.Activity.class, new Intent());
        AddEvaluateActivity2.actionStart(classRoom, course);
        AddEvaluateActivity2 a = start(AddEvaluateActivity2.class, next());
        assertEquals("书法课", text(a, R.id.tv_collect_title));
        // The study count 12 is shown as "已学习12次".
        assertEquals("已学习12次", text(a, R.id.tv_price));
        View bar = a.findViewById(R.id.ratingBar);
        // Tapping three quarters of the way along the bar must post the rating as "4.0", as
        // checked below.
        float x = bar.getWidth() * 0.75f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, with y 5 and meta state 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        ((EditText) a.findViewById(R.id.et_content)).setText("受益匪浅");
        a.findViewById(R.id.submitBtn).performClick();
        java.util.Map<String, String> p = requests("/api/videoEvaluate/evaluate", 1).get(0).params;
        assertEquals("4.0", p.get("star"));
        assertEquals("41", p.get("courseIds"));
        // No photos are picked, so images is sent as an empty string, not left out.
        assertEquals("", p.get("images"));
        waitFor(a::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        // its other launcher hands the course over under the key the screen reads
        AddEvaluateActivity2.laucherActivity(classRoom, course);
        assertEquals("书法课", text(start(AddEvaluateActivity2.class, next()), R.id.tv_collect_title));
    }

    @Test
    public void returnAnItemThenSeeItsDetails() throws Exception {
        logIn();
        RecyclerView rv = details();
        // Row 0 has no return yet, so its button opens the return form.
        row(rv, 0).findViewById(R.id.tv_refund).performClick();
        RefundActivity a = start(RefundActivity.class, next());
        assertEquals("毛笔套装", text(a, R.id.tv_order_title));
        // a reason and a photo are both needed
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入退货原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_content)).setText("尺寸不合适");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());
        pick(a, "c");
        a.findViewById(R.id.submitBtn).performClick();
        java.util.Map<String, String> p = requests("/api/refund/applyForReturn", 1).get(0).params;
        assertEquals("1041", p.get("itemIds"));
        assertEquals("尺寸不合适", p.get("content"));
        // The image path comes back from the stub upload, under Backend.FILES.
        assertTrue(p.get("images").contains(Backend.FILES));
        waitFor(a::isFinishing);
        assertEquals("申请成功，请等待卖家处理", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the form opens the return record with isFirst set to true.
        Intent detail = next();
        assertTrue(detail.getBooleanExtra("isFirst", false));
        ReturnApplyActivity r = start(ReturnApplyActivity.class, detail);
        // The record is fetched by order 104 and item 1041, and it comes back as refund 501.
        p = requests("/api/refund/refundInfo", 1).get(0).params;
        assertEquals("104", p.get("orderIds"));
        assertEquals("1041", p.get("itemIds"));
        waitFor(() -> text(r, R.id.tv_return_num).equals("退款编号：501"));
        assertEquals("退款金额：￥99.0", text(r, R.id.tv_return_money));
        assertEquals("退款状态：退款申请等待卖家确认中", text(r, R.id.tv_return_sate));
        // A freshly submitted return shows the submitted panel but not the agreed one.
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_tijiao).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.ll_tongyi).getVisibility());
    }

    @Test
    public void sendTheWaybillOfAnAgreedReturn() throws Exception {
        logIn();
        RecyclerView rv = details();
        // Row 1 is a return the seller has agreed to, and its button opens the record directly
        // with the agreed panel showing.
        assertEquals("申请成功", text(row(rv, 1), R.id.tv_refund));
        row(rv, 1).findViewById(R.id.tv_refund).performClick();
        ReturnApplyActivity a = start(ReturnApplyActivity.class, next());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tongyi).getVisibility());
        requests("/api/refund/refundInfo", 1);
        // The refund id that the waybill is sent with comes from this record, so the test waits
        // until it is loaded.
        waitFor(() -> text(a, R.id.tv_return_num).endsWith("501"));
        a.findViewById(R.id.submitBtn).performClick();
        // The waybill number is checked before the photo.
        assertEquals("请输入运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_num)).setText("SF2000002");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());
        pick(a, "d");
        a.findViewById(R.id.submitBtn).performClick();
        java.util.Map<String, String> p = requests("/api/refund/logistics", 1).get(0).params;
        // Refund 501 comes from the loaded record, not from the item.
        assertEquals("501", p.get("refundIds"));
        assertEquals("SF2000002", p.get("waybillNo"));
        assertTrue(p.get("images").contains(Backend.FILES));
        waitFor(a::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // an item being returned only says so
        row(rv, 2).findViewById(R.id.tv_refund).performClick();
        // Only the toast shows. No new screen is started.
        assertEquals("退货中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnPanelsFollowTheItemState() {
        logIn();
        ReturnApplyActivity refused = start(ReturnApplyActivity.class,
                new Intent().putExtra("item", item(3)).putExtra("isFirst", false));
        // The refusal reason is read from the record reply for the refused item.
        waitFor(() -> text(refused, R.id.tv_jujue).equals("拒绝原因：商品已使用，不支持退货"));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_jujue).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.ll_tijiao).getVisibility());
        // asking again opens the return form for the same item
        refused.findViewById(R.id.tv_submit).performClick();
        Intent again = next();
        assertEquals(RefundActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1042, ((OrderDetailsData.ItemsData) again.getSerializableExtra("item")).ids);
        assertTrue(refused.isFinishing());

        ReturnApplyActivity refunded = start(ReturnApplyActivity.class,
                new Intent().putExtra("item", item(6)).putExtra("isFirst", false));
        assertEquals("退款成功", text(refunded, R.id.tv_status));
        // A refunded item hides the ll_t_gone block and shows the refund method in place of the
        // status line.
        assertEquals(View.GONE, refunded.findViewById(R.id.ll_t_gone).getVisibility());
        assertEquals("退款方式：原支付方式返回", text(refunded, R.id.tv_return_sate));
    }

    @Test
    public void waybillNeedsTheReturnRecord() throws Exception {
        logIn();
        // A 500 reply with its message means the record never loads.
        reply("/api/refund/refundInfo", 500, "系统繁忙", null);
        ReturnApplyActivity a = start(ReturnApplyActivity.class,
                new Intent().putExtra("item", item(4)).putExtra("isFirst", false));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.ed_num)).setText("SF2000002");
        pick(a, "e");
        a.findViewById(R.id.submitBtn).performClick();
        // The photo upload still takes place before the missing record is noticed.
        requests("/uploadMoreImage", 1);
        waitFor(() -> "未获取到退款数据，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Counted straight from the backend without waiting, so this asserts that no logistics
        // call was ever sent.
        assertEquals(0, backend.requests("/api/refund/logistics").size());
    }

    @Test
    public void tuitionRefundsListAskAndRules() {
        logIn();
        com.obrinia.seven.activity.mine.refund.RefundActivity a =
                start(com.obrinia.seven.activity.mine.refund.RefundActivity.class, new Intent());
        // The tuition list is asked for with free set to "0".
        assertEquals("0", requests("/api/videoMe/myFreeCourse", 1).get(0).params.get("free"));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor(() -> list(rv).getChildCount() == 2);
        assertEquals("书法课", text(row(rv, 0), R.id.tvTitle));
        // Row 0 shows days and fruit counts from the stub, and row 1 is the course with too few
        // days.
        assertEquals("您已连续上传作业 1 天", text(row(rv, 0), R.id.tvDay));
        assertEquals("累计菩提果 2 颗", text(row(rv, 0), R.id.tvNum));
        // too few days: only a word
        row(rv, 1).findViewById(R.id.tvRefund).performClick();
        assertEquals("您还未上传到平台约定天数，继续用心吧", ShadowToast.getTextOfLatestToast());
        row(rv, 0).findViewById(R.id.tvRefund).performClick();
        // The application is sent with the course id 41 of row 0.
        assertEquals("41", requests("/api/videoMe/retreat", 1).get(0).params.get("ids"));
        waitFor(() -> "退费申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // A successful application reloads the list, which is why this is the second list request.
        requests("/api/videoMe/myFreeCourse", 2);
        // Exactly one application was sent, so the click on row 1 sent nothing.
        assertEquals(1, backend.requests("/api/videoMe/retreat").size());

        // The toolbar's refund action opens the rules dialog, whose message is the refund_txt
        // string.
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_refund, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.refund_txt), ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tuitionRefundButtonFollowsItsStatus() {
        logIn();
        // Four courses with fruitStatus 3, 4, 5 and 1 test each button label in turn.
        reply("/api/videoMe/myFreeCourse", 200, "", com.alibaba.fastjson.JSON.parse(
                "[{\"ids\":1,\"title\":\"a\",\"fruitStatus\":\"3\"},{\"ids\":2,\"title\":\"b\",\"fruitStatus\":\"4\"},"
                        + "{\"ids\":3,\"title\":\"c\",\"fruitStatus\":\"5\"},{\"ids\":4,\"title\":\"d\",\"fruitStatus\":\"1\"}]"));
        com.obrinia.seven.activity.mine.refund.RefundActivity a =
                start(com.obrinia.seven.activity.mine.refund.RefundActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor(() -> list(rv).getChildCount() == 4);
        // Labels follow the statuses in order: 3 is refunded, 4 is applying, 5 is refused, 1
        // offers to apply.
        String[] labels = {"已退费", "申请中", "拒绝退费", "申请退还学费"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], text(row(rv, i), R.id.tvRefund));
            row(rv, i).findViewById(R.id.tvRefund).performClick();
        }
        // Running the main looper lets any work queued by the clicks finish before the count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // None of the four clicks sent an application, including status 1, whose label offers one.
        assertEquals(0, backend.requests("/api/videoMe/retreat").size());
    }
}
