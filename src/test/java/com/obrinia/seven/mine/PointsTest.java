/*
 * Tests the points screens: the balance and goods list, a goods' details and its exchange either
 * free of freight or paying it, the address choice, the auto-turning banner, the points history,
 * exchange records, and load-more on the goods list. details() is the common path: log in, open
 * the points screen, tap the first goods, start the details screen from the recorded intent, then
 * wait for its info and address requests. freight() edits the backend's goods-info reply before
 * the screen reads it, so it must run before details() or the screen build. PaySwitch is reset
 * after each test so a paid outcome does not carry into the next test.
 */
package com.obrinia.seven.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.mine.integral.ExChangeDetailsActivity;
import com.obrinia.seven.activity.mine.integral.ExChangeListActivity;
import com.obrinia.seven.activity.mine.integral.IntegralActivity;
import com.obrinia.seven.activity.mine.integral.IntegralDetailsActivity;
import com.obrinia.seven.activity.mine.integral.IntegralListActivity;
import com.obrinia.seven.activity.mine.integral.PayFregihtActivity;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.model.AddrListData;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import pay.PaySwitch;

/** Issue 13, job 6: points (balance, goods, details, exchange free or paying the freight, history, records). */
public class PointsTest extends MineTest {

    @After
    public void unpaid() {
        PaySwitch.paid(false);
    }

    private static View row(Activity a, int position) {
        // Rows are read through AddressTest's helper, so both test classes find list rows the same
        // way.
        return AddressTest.row(a, position);
    }

    /** The goods details as opened from the points screen's first row. */
    private IntegralDetailsActivity details() {
        logIn();
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // Row 0 carries goods id 1, which the info request then sends as integralIds.
        click(row(points, 0));
        IntegralDetailsActivity a = next(points, IntegralDetailsActivity.class);
        requests("/api/goodsIntegral/info", 1);
        requests("/api/address/addressList", 1);
        // The title is filled only once the info reply has been shown, so this wait marks the
        // screen as loaded.
        waitFor(() -> text(a, R.id.tv_title).length() > 0);
        return a;
    }

    private static void freight(String isFreight, String freight) {
        // Takes the data object of the current reply, sets isFreight and freight, and installs it
        // again with its other fields unchanged; for example, freight("0", "8") makes the screen
        // show 运费：￥8.
        JSONObject info = JSON.parseObject(backend.replyFor("/api/goodsIntegral/info")).getJSONObject("data");
        info.put("isFreight", isFreight);
        info.put("freight", freight);
        reply("/api/goodsIntegral/info", 200, "成功", info);
    }

    @Test
    public void showsTheBalanceAndTheGoodsAndOpensTheirScreens() {
        IntegralActivity guest = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // A guest's exchange button leads to the log-in screen.
        click(guest, R.id.tv_exchange);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn();
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        assertEquals("笔记本", text(row(a, 0), R.id.tv_title));
        assertEquals("120积分", text(row(a, 1), R.id.tv_integral));
        // 150 is the balance from the goods list reply; tapping row 1 later passes goods id 2 and
        // this balance as credits to the details screen.
        assertEquals("150", text(a, R.id.tv_total_integra));
        click(a, R.id.tv_exchange);
        assertEquals(ExChangeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.tv_integral_list);
        assertEquals(IntegralListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(row(a, 1));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals(150, detail.getIntExtra("credits", 0));
    }

    @Test
    public void exchangesWithFreeShippingToTheDefaultAddress() {
        IntegralDetailsActivity a = details();
        // With the default reply the freight shows as 包邮, and submit sends the exchange directly
        // with the default address id 1.
        assertEquals("1", backend.requests("/api/goodsIntegral/info").get(0).params.get("integralIds"));
        assertEquals("100积分", text(a, R.id.tv_integral));
        assertEquals("运费：包邮", text(a, R.id.tv_freight));
        assertEquals("A5 笔记本一本", text(a, R.id.tv_content));
        // The address arrives through its own request, so it is awaited separately from the title.
        waitFor(() -> text(a, R.id.tv_addr).length() > 0);
        assertEquals("北京市 北京市 东城区一号院1单元", text(a, R.id.tv_addr));

        click(a, R.id.submitBtn);
        Map<String, String> sent = requests("/api/creditsOrder/exchange", 1).get(0).params;
        assertEquals("1", sent.get("goodsIds"));
        assertEquals("1", sent.get("addressIds"));
        waitFor(a::isFinishing);
        assertEquals("兑换成功", toast());
        // A successful exchange posts 1049.
        assertTrue(events.codes.contains(1049));
    }

    @Test
    public void exchangePayingTheFreightStaysUnpaidUntilPaid() {
        // isFreight "0" with a freight of 8 routes submit to the pay screen instead of exchanging
        // directly.
        freight("0", "8");
        IntegralDetailsActivity details = details();
        assertEquals("运费：￥8", text(details, R.id.tv_freight));
        waitFor(() -> text(details, R.id.tv_addr).length() > 0);
        click(details, R.id.submitBtn);
        PayFregihtActivity pay = next(details, PayFregihtActivity.class);
        assertEquals("￥8", text(pay, R.id.tv_totalPrice));

        // The first attempt pays with the default option, sent as type 2; with PaySwitch unpaid it
        // fails, the toast says so, and the screen stays open.
        click(pay, R.id.submitBtn);
        Map<String, String> sent = requests("/api/creditsOrder/payFreight", 1).get(0).params;
        assertEquals("1", sent.get("goodsIds"));
        assertEquals("1", sent.get("addressIds"));
        assertEquals("2", sent.get("type"));
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());

        // Choosing radiobutton2 changes the type to 1; with PaySwitch paid, the screen closes,
        // toasts success and posts 1049.
        click(pay, R.id.radiobutton2);
        PaySwitch.paid(true);
        click(pay, R.id.submitBtn);
        assertEquals("1", requests("/api/creditsOrder/payFreight", 2).get(1).params.get("type"));
        waitFor(pay::isFinishing);
        assertEquals("支付成功", toast());
        assertTrue(events.codes.contains(1049));
    }

    @Test
    public void withoutADefaultAddressTheUserPicksOne() {
        JSONArray addresses = JSON.parseObject(backend.replyFor("/api/address/addressList")).getJSONArray("data");
        // Status 1 on the first address removes the default, so the details screen opens with no
        // address and submit is refused with a toast.
        addresses.getJSONObject(0).put("status", 1);
        reply("/api/address/addressList", 200, "成功", addresses);
        IntegralDetailsActivity a = details();
        click(a, R.id.submitBtn);
        assertEquals("您还未选择地址", toast());

        click(a, R.id.tv_addr);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddrListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("integral", pick.intent.getStringExtra("type"));
        // The returned address is built from the same JSON, taking the second entry, so submit
        // then sends addressIds 2.
        AddrListData chosen = JSON.parseArray(addresses.toJSONString(), AddrListData.class).get(1);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("item", chosen));
        assertEquals("北京市 北京市 东城区二号院2单元", text(a, R.id.tv_addr));
        click(a, R.id.submitBtn);
        assertEquals("2", requests("/api/creditsOrder/exchange", 1).get(0).params.get("addressIds"));
        // Only one exchange goes out, because the submit before the address choice sent nothing.
        assertTrue(backend.requests("/api/creditsOrder/exchange").size() == 1);
    }

    @Test
    public void theBannerTurnsOnlyWhileTheScreenIsShown() {
        // This screen is built without logIn, and the title wait still shows that the info request
        // is answered.
        org.robolectric.android.controller.ActivityController<IntegralDetailsActivity> c = Robolectric.buildActivity(
                IntegralDetailsActivity.class, new Intent().putExtra("id", "1").putExtra("credits", 500)).setup();
        waitFor(() -> text(c.get(), R.id.tv_title).length() > 0);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager)
                ((android.view.ViewGroup) c.get().findViewById(R.id.banner)).getChildAt(0);
        // While paused, six seconds pass and the pager stays on page 0; after resume the same six
        // seconds move it to page 1, so the banner turns only while the screen is resumed.
        c.pause();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(0, pages.getCurrentItem());
        c.resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void tooFewPointsOrNoAddressForTheFreightStopTheExchange() {
        logIn();
        // 50 credits, below the 100 points that goods 1 costs, makes submit toast 积分不足.
        IntegralDetailsActivity poor = Robolectric.buildActivity(IntegralDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("credits", 50)).setup().get();
        waitFor(() -> text(poor, R.id.tv_title).length() > 0);
        click(poor, R.id.submitBtn);
        assertEquals("积分不足", toast());

        freight("0", "8");
        // An empty address list combined with freight to pay makes submit toast 请选择地址, send no
        // exchange and start no pay screen.
        reply("/api/address/addressList", 200, "成功", new JSONArray());
        IntegralDetailsActivity a = Robolectric.buildActivity(IntegralDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("credits", 150)).setup().get();
        // This is the second addressList request, since the first one went to the screen above.
        requests("/api/address/addressList", 2);
        waitFor(() -> text(a, R.id.tv_freight).contains("8"));
        click(a, R.id.submitBtn);
        assertEquals("请选择地址", toast());
        assertTrue(backend.requests("/api/creditsOrder/exchange").isEmpty());
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void historyShowsGainsAndSpends() {
        logIn();
        IntegralListActivity a = Robolectric.buildActivity(IntegralListActivity.class).setup().get();
        TextView gain = row(a, 0).findViewById(R.id.tv_integral_num);
        TextView spend = row(a, 1).findViewById(R.id.tv_integral_num);
        assertEquals("每日签到", text(row(a, 0), R.id.tv_title));
        assertEquals("+5", gain.getText().toString());
        // Gains show a plus sign in colorAccent, and spends show a minus sign in green.
        assertEquals(a.getResources().getColor(R.color.colorAccent), gain.getCurrentTextColor());
        assertEquals("-100", spend.getText().toString());
        assertEquals(a.getResources().getColor(R.color.green), spend.getCurrentTextColor());
    }

    @Test
    public void exchangeRecordsAndARecordsDetails() {
        logIn();
        ExChangeListActivity list = Robolectric.buildActivity(ExChangeListActivity.class).setup().get();
        assertEquals("已付款", text(row(list, 0), R.id.tv_status));
        assertEquals("已完成", text(row(list, 1), R.id.tv_status));
        click(row(list, 0));
        ExChangeDetailsActivity a = next(list, ExChangeDetailsActivity.class);
        // The record's order id 11 is sent as orderIds, and the wait below is for the info reply.
        assertEquals("11", requests("/api/creditsOrder/info", 1).get(0).params.get("orderIds"));
        waitFor(() -> text(a, R.id.tv_collect_title).length() > 0);
        assertEquals("100积分", text(a, R.id.tv_jf));
        assertEquals("订单编号：JF20240501001", text(a, R.id.tv_order_num));
        assertEquals("收货人：张三", text(a, R.id.tv_shr));
        assertEquals("快递公司：顺丰速运", text(a, R.id.tv_order_kd));
        // A missing tracking number shows as 暂无.
        assertEquals("运单号：暂无", text(a, R.id.tv_trackingNum));
    }

    /** Pulls the list up at its end: load-more. */
    private static void pullUp(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Scrolls to the last row and waits until the list can scroll no further down, because the
        // layout loads more only at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        View layout = a.findViewById(R.id.smartrefreshlayout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag length is 120 dp in pixels: the finger starts 10 px below that and moves up in
        // four equal steps to 10 px, for example 130, 100, 70, 40, 10 at density 1.
        float trigger = 120 * a.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, trigger + 10, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, trigger + 10 - i * trigger / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void aFullPageLoadsMoreAndTheBalanceStaysFromTheFirstPage() {
        JSONObject page = JSON.parseObject(backend.replyFor("/api/goodsIntegral/integral")).getJSONObject("data");
        JSONArray goods = page.getJSONArray("goodsIntegral");
        // Pads the first page to 10 goods by copying its first entry, so it counts as a full page
        // and load-more is allowed.
        while (goods.size() < 10) {
            goods.add(goods.getJSONObject(0).clone());
        }
        // The second page holds one goods and a different credits value of 999, which shows
        // whether the balance is taken from page one or page two.
        JSONObject last = JSON.parseObject("{\"credits\":999,\"goodsIntegral\":[]}");
        last.getJSONArray("goodsIntegral").add(goods.getJSONObject(1).clone());
        backend.reply("/api/goodsIntegral/integral", com.obrinia.seven.backend.Backend.body(200, "成功", page),
                com.obrinia.seven.backend.Backend.body(200, "成功", last));
        logIn();
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUp(a);
        // Load-more asks for page 2.
        assertEquals("2", requests("/api/goodsIntegral/integral", 2).get(1).params.get("pageNum"));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("150", text(a, R.id.tv_total_integra));
        // A further pull after the one-goods page sends no request, because the short page ended
        // the list.
        pullUp(a);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, backend.requests("/api/goodsIntegral/integral").size());
    }
}
