/*
 * Tests the order pay screen and the group order screen. pay launches the pay screen for order 602
 * with amount 15.00, and group launches the group screen for order 602 and group 9, checking its
 * info request and waiting until the member count shows. Whether the pay channel reports success
 * is set through PaySwitch, which is static, so an After method sets it back to unpaid for the
 * next test. groupOrder and the last test edit the group order reply before launching, to reach
 * the screen's other states.
 */
package com.obrinia.seven.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.activity.shopping.GroupDetailsActivity;
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.dialog.ShareDialog;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pay.PaySwitch;

/**
 * Paying an order (the pay channels' stand-in answers unpaid unless a test sets it paid) and a
 * group order's screen.
 */
public class PayTest extends ShopTest {

    /**
     * PaySwitch keeps its state across tests, so each test ends by resetting it to unpaid. Without
     * this, a test run after the paid one would see payments succeed.
     */
    @After
    public void unpaid() {
        PaySwitch.paid(false);
    }

    private static OrderPayActivity pay(boolean isGroup) {
        logIn();
        // Order 602, amount 15.00, then 2 and 9 as the launcher takes them. 602 and 9 come back as
        // the group screen's extras after a group payment.
        return launch(OrderPayActivity.class, c -> OrderPayActivity.laucherActivity(c, isGroup, "602", "15.00", 2, 9));
    }

    private static GroupDetailsActivity group() {
        logIn();
        GroupDetailsActivity a = launch(GroupDetailsActivity.class, c -> GroupDetailsActivity.laucherActivity(c, true, "602", 9));
        assertEquals("602", requests("/api/order/groupOrderInfo", 1).get(0).params.get("orderIds"));
        waitFor(() -> text(a, R.id.tv_group_amonut).length() > 0);
        return a;
    }

    private static void groupOrder(String key, Object value) {
        // Takes the data the endpoint currently replies with, changes one key and sets it back, so
        // changes made earlier are kept.
        JSONObject order = JSON.parseObject(backend.replyFor("/api/order/groupOrderInfo")).getJSONObject("data");
        order.put(key, value);
        reply("/api/order/groupOrderInfo", 200, "", order);
    }

    @Test
    public void job7_payGoesToThePayChannelWhichAnswersUnpaid() {
        OrderPayActivity a = pay(false);
        assertEquals("￥15.00", text(a, R.id.tv_totalPrice));
        a.findViewById(R.id.submitBtn).performClick();
        // The default channel sends payType 2 along with the order id.
        Map<String, String> asked = requests("/api/order/goodsGroupPay", 1).get(0).params;
        assertEquals("2", asked.get("payType"));
        assertEquals("602", asked.get("orderIds"));
        // The channel answers unpaid, which gives a failure toast and no next screen.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());

        ((RadioButton) a.findViewById(R.id.radiobutton2)).setChecked(true);
        // With the second radio button checked, the same submit sends payType 1.
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("1", requests("/api/order/goodsGroupPay", 2).get(1).params.get("payType"));

        // A pay reply whose status is ORDERPAID is shown as a failure to get pay info, with the
        // status appended to the toast.
        reply("/api/order/goodsGroupPay", 200, "", JSON.parseObject("{pre_pay_order_status:'ORDERPAID'}"));
        ((RadioButton) a.findViewById(R.id.radiobutton1)).setChecked(true);
        a.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "获取支付信息失败：ORDERPAID".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidOrdersGoOnToTheOrderListOrTheGroup() {
        // With the channel set to paid, a plain order closes the pay screen, toasts success and
        // opens the order list. A group order opens the group screen instead.
        PaySwitch.paid(true);
        OrderPayActivity a = pay(false);
        a.findViewById(R.id.submitBtn).performClick();
        waitFor(a::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        opened(OrderListActivity.class);

        a = pay(true);
        a.findViewById(R.id.submitBtn).performClick();
        OrderPayActivity group = a;
        waitFor(group::isFinishing);
        Intent next = opened(GroupDetailsActivity.class);
        // The group screen gets the same order id and group id that the pay screen was launched
        // with.
        assertEquals("602", next.getStringExtra("courseIds"));
        assertEquals(9, next.getIntExtra("groupId", 0));
    }

    @Test
    public void job8_groupOrderMembersCountdownAndInvite() {
        GroupDetailsActivity a = group();
        assertEquals("2人", text(a, R.id.tv_group_amonut));
        // The member pile shows one avatar.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.pile_layout)).getChildCount());
        assertEquals("商品2", text(a, R.id.tv_title));
        waitFor(() -> text(a, R.id.tv_count_time).startsWith("剩余："));
        assertEquals("the user opened the group", "邀请好友拼团", text(a, R.id.submitBtn));

        // Inviting shares goods 2 for group 9, then shows the share dialog.
        a.findViewById(R.id.submitBtn).performClick();
        Map<String, String> share = requests("/api/share/goodsShare", 1).get(0).params;
        assertEquals("2", share.get("goodsIds"));
        assertEquals("9", share.get("groupIds"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        TextView time = a.findViewById(R.id.tv_count_time);
        // After the screen is destroyed, the text is cleared and two seconds pass on the main
        // looper. A countdown still running would have written to it again.
        leave(a);
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the countdown stops with the screen", "", time.getText().toString());
    }

    @Test
    public void aMemberWhoHasNotPaidPaysAndTheEndedGroupsSaySo() {
        JSONObject order = JSON.parseObject(backend.replyFor("/api/order/groupOrderInfo")).getJSONObject("data");
        // With the group's userIds changed to 2, the button turns to paying. It opens the pay
        // screen for order 602 with isGood 2.
        order.getJSONObject("orderGroup").put("userIds", 2);
        reply("/api/order/groupOrderInfo", 200, "", order);
        GroupDetailsActivity a = group();
        assertEquals("立即付款", text(a, R.id.submitBtn));
        a.findViewById(R.id.submitBtn).performClick();
        Intent pay = opened(OrderPayActivity.class);
        assertEquals("602", pay.getStringExtra("ids"));
        assertEquals(2, pay.getIntExtra("isGood", 0));

        // Order status 2 hides the button and shows the tip about waiting for the other members to
        // pay.
        order.put("status", 2);
        reply("/api/order/groupOrderInfo", 200, "", order);
        a = group();
        assertEquals(View.GONE, a.findViewById(R.id.submitBtn).getVisibility());
        assertEquals("您已经付款,请等待其他拼团成员付款。", text(a, R.id.tvTip));

        // Group state 2, on top of the earlier changes, shows group success and hides the tab bar.
        groupOrder("state", 2);
        a = group();
        assertEquals("拼团成功", text(a, R.id.tv_feild));
        assertEquals(View.GONE, a.findViewById(R.id.lay_tab).getVisibility());
    }
}
