/*
 * Tests my orders and the screens they lead to: the order list with refresh, load-more and a
 * failed page, row actions by order and group state, order details, deleting, confirming receipt,
 * paying, sharing a group, and logistics. start() builds each screen and records its controller in
 * a static list that destroyAll empties after every test, so screens leave the event bus before
 * later tests run. Rows are read through list(), which lays the RecyclerView out at a fixed size
 * so that rows further down get view holders. next() reads started intents from the application
 * and skips those without a component.
 */
package com.obrinia.seven.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.obrinia.seven.activity.home.CourseGroupDetailsActivity;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.activity.shopping.GroupDetailsActivity;
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.dialog.ShareDialog;
import pay.PaySwitch;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.order.LogisticsDetailsActivity;
import com.obrinia.seven.activity.mine.order.OrderDetailsActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 12, jobs 1-4 and 7: my orders, their details, delete, confirm, pay, logistics. */
public class OrdersTest extends AppTest {

    /**
     * The list is static and shared across tests, so destroy() must clear it after each one.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen; it is destroyed after the test (so it leaves the event bus). */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    static void destroyAll() {
        for (ActivityController<?> c : started) {
            // Steps through pause, stop and destroy in lifecycle order, so each screen ends as it
            // would on a device.
            c.pause().stop().destroy();
        }
        started.clear();
    }

    @After
    public void destroy() {
        destroyAll();
    }

    /** The next screen started (the photo picker aside). */
    static Intent next() {
        // Idling first lets clicks that post their activity start reach the recorded intents.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Intents without a component, such as the photo picker's implicit one, are dropped; a
        // null intent ends the loop when nothing is left.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    static RecyclerView list(RecyclerView rv) {
        // An exact 480 by 4000 measure and layout make the list tall enough to bind every row
        // tested; without it, findViewHolderForAdapterPosition returns null for rows not laid out
        // and row() throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    static RecyclerView list(Activity a, int id) {
        return list((RecyclerView) a.findViewById(id));
    }

    static View row(RecyclerView rv, int position) {
        // Lays the list out again before each lookup, so rows bound after new data are found.
        return list(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Adds photos through the screen's photo grid and the picker. */
    static void pick(Activity a, String... names) throws Exception {
        // Granting camera and storage permissions lets the add tile open the picker without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = list(a, R.id.recyclerview);
        // The last grid cell is the add tile.
        row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.iv_add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File f = File.createTempFile("pic" + name, ".jpg");
            Files.write(f.toPath(), name.getBytes());
            media.add(new LocalMedia(f.getPath(), PictureConfig.TYPE_IMAGE));
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        // Each picked photo adds a cell and the add tile stays, so the count is the number of
        // names plus one; two names give three cells.
        assertEquals(names.length + 1, list(grid).getAdapter().getItemCount());
    }

    @Test
    public void orderDetailsShowAddressMoneyTimesStatusAndItems() {
        logIn();
        OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "104"));
        // The orderId extra is sent as orderIds.
        assertEquals("104", requests("/api/order/orderInfo", 1).get(0).params.get("orderIds"));
        waitFor(() -> text(a, R.id.tv_name).equals("张三"));
        assertEquals("13800000000", text(a, R.id.tv_phone));
        assertEquals("北京市 北京市 东城区 长安街1号", text(a, R.id.tv_addr));
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_addr).getVisibility());
        assertEquals("实付金额：￥198.0", text(a, R.id.tv_total_price));
        assertEquals("订单编号：SN2024050400104", text(a, R.id.tv_order_id));
        assertEquals("支付时间：2024-05-04 10:01:00", text(a, R.id.tv_pay_time));
        assertEquals("订单已确认收货", text(a, R.id.tv_order_status));
        assertEquals(View.GONE, a.findViewById(R.id.tv_snHomework).getVisibility());
        RecyclerView rv = list(a, R.id.recyclerview);
        // Three item rows are shown: row 0 can be evaluated and asked for after-sales, and row 2
        // already shows 退货中.
        assertEquals(3, rv.getChildCount());
        assertEquals("字帖", text(row(rv, 1), R.id.tv_order_title));
        assertEquals("x 2", text(row(rv, 2), R.id.tv_num));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_evaluate).getVisibility());
        assertEquals("申请售后", text(row(rv, 0), R.id.tv_refund));
        assertEquals("退货中", text(row(rv, 2), R.id.tv_refund));
    }

    @Test
    public void orderDetailsWithoutAddressAndUnpaidOfferNoActions() {
        logIn();
        // A reply with status 1, a homework number, one item and no address fields hides the
        // address block, shows the no-address hint, and leaves the item with neither evaluate nor
        // refund.
        reply("/api/order/orderInfo", 200, "", com.alibaba.fastjson.JSON.parse("{\"status\":1,\"snHomework\":\"H7\","
                + "\"items\":[{\"ids\":1,\"mold\":1,\"type\":2,\"state\":1,\"title\":\"a\"}]}"));
        OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "101"));
        waitFor(() -> text(a, R.id.tv_order_status).equals("订单待付款"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_y_addr).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_addr).getVisibility());
        assertEquals("作业编号：H7", text(a, R.id.tv_snHomework));
        View row = row(list(a, R.id.recyclerview), 0);
        assertEquals(View.GONE, row.findViewById(R.id.tv_evaluate).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_refund).getVisibility());
    }

    /** A finger pull on the screen's refresh layout: down refreshes at the top, up loads more at the end. */
    static void pull(Activity a, boolean down) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Moves to the edge in the pull's direction and waits until the list can't scroll past it,
        // since the layout starts a refresh only at the top and load-more only at the end.
        rv.scrollToPosition(down ? 0 : rv.getAdapter().getItemCount() - 1);
        waitFor(() -> !rv.canScrollVertically(down ? -1 : 1));
        View layout = a.findViewById(R.id.smartrefreshlayout);
        // The finger starts in the middle of the layout and moves 40 dp per step for four steps,
        // down for refresh and up for load-more; at density 2 that is 80 px a step and 320 px in
        // all.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, step = (down ? 40 : -40) * a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + step * 4, 0));
    }

    /** My orders, with the stand-in's first page (10 orders) shown. */
    private static RecyclerView orders() {
        logIn();
        OrderListActivity a = start(OrderListActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Waits for ten rows, the page size the list asks for.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        return rv;
    }

    /** Taps the first item of an order row. */
    private static void openItem(RecyclerView rv, int position) {
        // Each order row holds its own RecyclerView of items, and tapping the first item opens
        // that order's follow-on screen.
        row(list((RecyclerView) row(rv, position).findViewById(R.id.recyclerview)), 0).performClick();
    }

    @Test
    public void myOrdersRefreshLoadMoreAndOpen() {
        String first = backend.replyFor("/api/order/myOrder");
        // The first page is unchanged and the second holds only the first two orders, so the list
        // grows from 10 to 12 rows and the short page ends load-more.
        backend.reply("/api/order/myOrder", first, Backend.body(200, "",
                JSON.parseObject(first).getJSONArray("data").subList(0, 2)));
        RecyclerView rv = orders();
        OrderListActivity a = (OrderListActivity) rv.getContext();
        java.util.Map<String, String> p = requests("/api/order/myOrder", 1).get(0).params;
        assertEquals("1", p.get("pageNum"));
        assertEquals("10", p.get("pageSize"));
        assertEquals("2024-05-01 10:00:00", text(row(rv, 0), R.id.tv_time));
        assertEquals("待付款", text(row(rv, 0), R.id.tv_order_status));
        assertEquals("毛笔套装", text(row((RecyclerView) row(rv, 0).findViewById(R.id.recyclerview), 0), R.id.tv_order_title));
        pull(a, false);
        assertEquals("2", requests("/api/order/myOrder", 2).get(1).params.get("pageNum"));
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // a short page was the last one
        pull(a, false);
        // Refresh asks for page 1 again and the list then holds two rows, so a refresh replaces
        // the rows instead of appending; the total stays at three requests.
        pull(a, true);
        assertEquals("1", requests("/api/order/myOrder", 3).get(2).params.get("pageNum"));
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(3, backend.requests("/api/order/myOrder").size());

        openItem(rv, 0);
        // Row 0's first item opens the details of order 101.
        assertEquals("101", next().getStringExtra("orderId"));
    }

    @Test
    public void aGroupOrderOpensItsGroupDetails() {
        RecyclerView rv = orders();
        // Row 5 is a goods group order and row 6 a course group order; each opens its own group
        // screen with the course id and the group id.
        openItem(rv, 5);
        Intent goods = next();
        assertEquals(GroupDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("106", goods.getStringExtra("courseIds"));
        assertEquals(7, goods.getIntExtra("groupId", 0));
        assertTrue(goods.getBooleanExtra("isGroup", false));
        openItem(rv, 6);
        Intent course = next();
        assertEquals(CourseGroupDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("107", course.getStringExtra("courseIds"));
        assertEquals(8, course.getIntExtra("groupId", 0));
    }

    @Test
    public void deleteAnUnpaidOrderAndConfirmAShippedOne() {
        RecyclerView rv = orders();
        // Deleting sends the order item id, shows a toast and reloads page 1.
        row(rv, 0).findViewById(R.id.tv_detele_order).performClick();
        assertEquals("1011", requests("/api/order/del", 1).get(0).params.get("orderItemIds"));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", requests("/api/order/myOrder", 2).get(1).params.get("pageNum"));
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Confirming receipt on row 2 sends order 103 and reloads the list a third time.
        row(rv, 2).findViewById(R.id.tv_confirmation_receipt).performClick();
        assertEquals("103", requests("/api/order/confirmTake", 1).get(0).params.get("orderIds"));
        requests("/api/order/myOrder", 3);
    }

    @Test
    public void rowActionsFollowTheOrderAndGroupState() {
        RecyclerView rv = orders();
        // Lists the buttons expected visible for rows 0 to 7; every other action in actions must
        // be GONE, so row 2, for example, shows only logistics and confirm.
        int[][] shown = {
                {R.id.tv_order_pay, R.id.tv_detele_order}, {}, {R.id.tv_logistics, R.id.tv_confirmation_receipt},
                {R.id.tv_refund}, {}, {R.id.tv_order_pay, R.id.tv_detele_order, R.id.tv_invite_friend}, {},
                {R.id.tv_detele_order}};
        int[] actions = {R.id.tv_order_pay, R.id.tv_detele_order, R.id.tv_logistics, R.id.tv_confirmation_receipt,
                R.id.tv_refund, R.id.tv_invite_friend, R.id.tv_evaluate};
        for (int i = 0; i < shown.length; i++) {
            for (int id : actions) {
                boolean on = java.util.Arrays.stream(shown[i]).anyMatch(s -> s == id);
                // The order index in the message tells which row failed.
                assertEquals("order " + i, on ? View.VISIBLE : View.GONE, row(rv, i).findViewById(id).getVisibility());
            }
        }
        assertEquals("拼团中", text(row(rv, 5), R.id.tv_order_status));
        assertEquals("拼团失败", text(row(rv, 7), R.id.tv_order_status));
        // Row 5's pile layout has two children, while row 0, which is not a group, hides the
        // layout.
        assertEquals(2, ((ViewGroup) row(rv, 5).findViewById(R.id.pile_layout)).getChildCount());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.pile_layout).getVisibility());
        assertEquals("申请成功", text(row((RecyclerView) row(rv, 3).findViewById(R.id.recyclerview), 1), R.id.tv_order_status));

        // After-sales on row 3 opens a screen for order 104.
        row(rv, 3).findViewById(R.id.tv_refund).performClick();
        assertEquals("104", next().getStringExtra("orderId"));
        // the group's initiator invites friends with the goods' share
        row(rv, 5).findViewById(R.id.tv_invite_friend).performClick();
        // The invite sends the goods id and the group id, then opens a share dialog.
        java.util.Map<String, String> p = requests("/api/share/goodsShare", 1).get(0).params;
        assertEquals("15", p.get("goodsIds"));
        assertEquals("7", p.get("groupIds"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void eachOrderSharesItsOwnGoodsAndRowsKeepOneDivider() {
        com.alibaba.fastjson.JSONObject group = JSON.parseObject(backend.replyFor("/api/order/myOrder"))
                .getJSONArray("data").getJSONObject(5);
        // Copies the group order with each 15 in its JSON text turned into 16, giving a second
        // order with different goods.
        com.alibaba.fastjson.JSONObject other = JSON.parseObject(group.toJSONString().replace("15", "16"));
        backend.reply("/api/order/myOrder", Backend.body(200, "", java.util.Arrays.asList(group, other)));
        logIn();
        RecyclerView rv = start(OrderListActivity.class, new Intent()).findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.tv_invite_friend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        row(rv, 1).findViewById(R.id.tv_invite_friend).performClick();
        // The second row shares its own goods, 16, and not those of the first row.
        assertEquals("16", requests("/api/share/goodsShare", 2).get(1).params.get("goodsIds"));
        // Rebinding every row must not add another divider to an item list, so each list keeps a
        // single decoration.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((RecyclerView) row(rv, 0).findViewById(R.id.recyclerview)).getItemDecorationCount());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() {
        String first = backend.replyFor("/api/order/myOrder");
        // The replies come in order: the first page, then a 500 error, then the first page again.
        backend.reply("/api/order/myOrder", first, Backend.body(500, "服务器错误", null), first);
        logIn();
        OrderListActivity a = start(OrderListActivity.class, new Intent());
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 10);
        // onLoadMore is called directly instead of through a pull.
        a.onLoadMore(a.findViewById(R.id.smartrefreshlayout));
        assertEquals("2", requests("/api/order/myOrder", 2).get(1).params.get("pageNum"));
        waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page does not advance the page number, so the retry asks for page 2 again.
        a.onLoadMore(a.findViewById(R.id.smartrefreshlayout));
        assertEquals("2", requests("/api/order/myOrder", 3).get(2).params.get("pageNum"));
    }

    @Test
    public void payAnUnpaidOrderIsAnsweredUnpaid() {
        RecyclerView rv = orders();
        // Pay on an unpaid order passes its id, its money, isGood 2 and isGroup false.
        row(rv, 0).findViewById(R.id.tv_order_pay).performClick();
        Intent pay = next();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("101", pay.getStringExtra("ids"));
        assertEquals("99.0", pay.getStringExtra("money"));
        assertEquals(2, pay.getIntExtra("isGood", 0));
        assertFalse(pay.getBooleanExtra("isGroup", true));
        OrderPayActivity a = start(OrderPayActivity.class, pay);
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("101", requests("/api/order/goodsGroupPay", 1).get(0).params.get("orderIds"));
        // With PaySwitch unpaid, the payment fails, the screen stays open and the list is not
        // reloaded.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(1, backend.requests("/api/order/myOrder").size());

        // A group order's pay carries isGroup and its group id.
        row(rv, 5).findViewById(R.id.tv_order_pay).performClick();
        Intent group = next();
        assertTrue(group.getBooleanExtra("isGroup", false));
        assertEquals(7, group.getIntExtra("groupId", 0));
    }

    @Test
    public void paidOrderReloadsTheList() {
        // Set before the list opens, so the payment succeeds, the list reloads and the pay screen
        // closes.
        PaySwitch.paid(true);
        RecyclerView rv = orders();
        row(rv, 0).findViewById(R.id.tv_order_pay).performClick();
        OrderPayActivity a = start(OrderPayActivity.class, next());
        a.findViewById(R.id.submitBtn).performClick();
        requests("/api/order/myOrder", 2);
        waitFor(a::isFinishing);
    }

    @After
    public void unpaid() {
        PaySwitch.paid(false);
    }

    @Test
    public void logisticsOfAShippedOrder() {
        row(orders(), 2).findViewById(R.id.tv_logistics).performClick();
        LogisticsDetailsActivity a = start(LogisticsDetailsActivity.class, next());
        // Logistics are queried by tracking number and phone.
        java.util.Map<String, String> p = requests("/api/order/logistics", 1).get(0).params;
        assertEquals("SF1000001", p.get("number"));
        assertEquals("13800000000", p.get("tel"));
        waitFor(() -> text(a, R.id.tv_kd_name).equals("顺丰速运:SF1000001"));
        assertEquals("北京市 北京市 东城区 长安街1号", text(a, R.id.tv_addr));
        RecyclerView rv = list(a, R.id.recyclerview);
        // Three trace rows are shown, with the status and the time read from row 0.
        assertEquals(3, rv.getChildCount());
        assertEquals("已签收", text(row(rv, 0), R.id.tv_logistics_msg));
        assertEquals("2024-05-05 09:00:00", text(row(rv, 0), R.id.tvTime));
    }

    @Test
    public void logisticsNotFoundTellsWhy() {
        logIn();
        // The first reply nests a status 205 and a message inside msg, and that message is
        // toasted; the second reply has no data and gets the app's own message. Both leave the
        // list empty.
        backend.reply("/api/order/logistics", "{\"code\":200,\"msg\":{\"status\":205,\"msg\":\"没有信息\"},\"data\":{}}",
                "{\"code\":200,\"msg\":\"\",\"data\":{}}");
        LogisticsDetailsActivity a = start(LogisticsDetailsActivity.class, new Intent().putExtra("number", "X"));
        waitFor(() -> "没有信息".equals(ShadowToast.getTextOfLatestToast()));
        LogisticsDetailsActivity b = start(LogisticsDetailsActivity.class, new Intent().putExtra("number", "X"));
        waitFor(() -> "没有获取到物流信息,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, a.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount()
                + b.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());
    }
}
