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

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen; it is destroyed after the test (so it leaves the event bus). */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    static void destroyAll() {
        for (ActivityController<?> c : started) {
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
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    static RecyclerView list(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    static RecyclerView list(Activity a, int id) {
        return list((RecyclerView) a.findViewById(id));
    }

    static View row(RecyclerView rv, int position) {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = list(a, R.id.recyclerview);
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
        assertEquals(names.length + 1, list(grid).getAdapter().getItemCount());
    }

    @Test
    public void orderDetailsShowAddressMoneyTimesStatusAndItems() {
        logIn();
        OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "104"));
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

    @Test
    public void logisticsOfAShippedOrder() {
        logIn();
        LogisticsDetailsActivity a = start(LogisticsDetailsActivity.class,
                new Intent().putExtra("number", "SF1000001").putExtra("tel", "13800000000"));
        java.util.Map<String, String> p = requests("/api/order/logistics", 1).get(0).params;
        assertEquals("SF1000001", p.get("number"));
        assertEquals("13800000000", p.get("tel"));
        waitFor(() -> text(a, R.id.tv_kd_name).equals("顺丰速运:SF1000001"));
        assertEquals("北京市 北京市 东城区 长安街1号", text(a, R.id.tv_addr));
        RecyclerView rv = list(a, R.id.recyclerview);
        assertEquals(3, rv.getChildCount());
        assertEquals("已签收", text(row(rv, 0), R.id.tv_logistics_msg));
        assertEquals("2024-05-05 09:00:00", text(row(rv, 0), R.id.tvTime));
    }

    @Test
    public void logisticsNotFoundTellsWhy() {
        logIn();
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
