/*
 * Tests buying goods from the details screen: choosing a spec, the confirmation screen's fetch and
 * display, choosing an address, submitting the order, and the payment screen it opens. confirm()
 * runs the path from login through the spec dialog's submit and returns the confirmation screen;
 * pick() and pickAddress() answer the address list with a fixed address. Plain and group purchases
 * differ in the fetch and submit calls and in the extras sent to payment. Two tests change the
 * fetch reply first, to drop the address or to fail, and check that no order is sent.
 */
package com.obrinia.seven.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.activity.shopping.ConfirmationOrderActivity;
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;
import com.obrinia.seven.model.AddrListData;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying one goods now or in a group: the spec dialog, the confirmation screen, the order.
 */
public class BuyTest extends ShopTest {

    /** The confirmation screen that the details screen's button opened with the first SKU. */
    private static ConfirmationOrderActivity confirm(boolean isGroup, int button) {
        // Logs in before opening the details screen; the given button opens the spec dialog, and
        // its submit must open the confirmation screen for normsIds 100 and one item.
        logIn();
        ShoppingDetailsActivity a = GoodsDetailsTest.details(isGroup);
        GoodsDetailsTest.specs(a, button).findViewById(R.id.submitBtn).performClick();
        ConfirmationOrderActivity c = next(ConfirmationOrderActivity.class);
        assertEquals("100", c.getIntent().getStringExtra("normsIds"));
        assertEquals(1, c.getIntent().getIntExtra("number", 0));
        return c;
    }

    /** The address list's answer to the pick. */
    static void pick(Activity a) {
        a.findViewById(R.id.rl_addr_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddrListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("buy", pick.intent.getStringExtra("type"));
        // fastjson accepts the unquoted keys and single quotes here; ids 5 is the value expected
        // later as addressIds.
        AddrListData address = JSON.parseObject("{ids:5,linkman:'李四',provinces:'上海市',detailed:'世纪大道2号'}", AddrListData.class);
        // The address comes back under "item" with RESULT_OK, as the list would return it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("item", address));
    }

    /** The pick, shown on the screen. */
    static void pickAddress(Activity a) {
        pick(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_addr).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_noAddr).getVisibility());
        // The address line joins provinces and detailed with nothing in between.
        assertEquals("上海市世纪大道2号", text(a, R.id.tv_Consignee_addr));
    }

    @Test
    public void job5_buyNowConfirmAndSubmit() {
        // In buy-now mode, tv_group_purchase is the button that opens the spec dialog.
        ConfirmationOrderActivity c = confirm(false, R.id.tv_group_purchase);
        Map<String, String> asked = requests("/api/orderItem/nowBuyGoods", 1).get(0).params;
        assertEquals("1", asked.get("goodsIds"));
        assertEquals("100", asked.get("normsIds"));
        // A filled-in title shows that the fetch reply has been applied.
        waitFor(() -> text(c, R.id.tv_title).length() > 0);
        assertEquals("张三", text(c, R.id.tv_Consignee_name));
        assertEquals("￥42.00", text(c, R.id.tvTotalPrice));
        assertEquals("免运费", text(c, R.id.tv_isFreight));
        assertEquals(View.GONE, c.findViewById(R.id.ll_group_gone).getVisibility());

        c.findViewById(R.id.tv_submitBtn).performClick();
        Map<String, String> order = requests("/api/order/goodsSubmitOrder", 1).get(0).params;
        // Address id 3 comes from the fetch reply, not from a pick.
        assertEquals("3", order.get("addressIds"));
        assertEquals("61", order.get("goodsItemIds"));
        waitFor(c::isFinishing);
        Intent pay = opened(OrderPayActivity.class);
        // The payment screen gets the order id 601 and the total as text, 42.00.
        assertEquals("601", pay.getStringExtra("ids"));
        assertEquals("42.00", pay.getStringExtra("money"));
        assertFalse(pay.getBooleanExtra("isGroup", true));
    }

    @Test
    public void job5_startAGroupBuy() {
        // In group mode, tv_purchase is the group-buy button, as its label in the next test shows.
        ConfirmationOrderActivity c = confirm(true, R.id.tv_purchase);
        requests("/api/orderItem/goodsGroupShop", 1);
        waitFor(() -> text(c, R.id.tv_group_amonut).length() > 0);
        assertEquals("1人", text(c, R.id.tv_group_amonut));
        // One member appears as one child in the pile layout.
        assertEquals(1, ((ViewGroup) c.findViewById(R.id.pile_layout)).getChildCount());
        assertEquals("￥5.00", text(c, R.id.tv_isFreight));

        c.findViewById(R.id.tv_submitBtn).performClick();
        Map<String, String> order = requests("/api/order/goodsGroupSubmitOrder", 1).get(0).params;
        // The group order carries item 62 and group 9, and group 9 then reaches the payment screen
        // as groupId.
        assertEquals("62", order.get("itemIds"));
        assertEquals("9", order.get("groupIds"));
        waitFor(c::isFinishing);
        Intent pay = started();
        assertTrue(pay.getBooleanExtra("isGroup", false));
        assertEquals(9, pay.getIntExtra("groupId", 0));
    }

    @Test
    public void groupModeButtonsBuyInAGroupOrAlone() {
        logIn();
        ShoppingDetailsActivity a = GoodsDetailsTest.details(true);
        // Group mode shows both prices, 9.00 for the group and 11.00 for buying alone, and hides
        // the cart.
        assertEquals("￥9.00\n拼团购买", text(a, R.id.tv_purchase));
        assertEquals("￥11.00\n单独购买", text(a, R.id.tv_group_purchase));
        assertEquals(View.GONE, a.findViewById(R.id.ll_shopping_cart).getVisibility());
        GoodsDetailsTest.specs(a, R.id.tv_group_purchase).findViewById(R.id.submitBtn).performClick();
        // The buy-alone button leads to a plain purchase.
        assertFalse(started().getBooleanExtra("isGroup", true));
    }

    @Test
    public void anOrderNeedsAnAddress() {
        // Starts from the default fetch reply and removes only its address, so everything else
        // stays as in the buy-now test.
        JSONObject data = JSON.parseObject(backend.replyFor("/api/orderItem/nowBuyGoods")).getJSONObject("data");
        data.remove("address");
        reply("/api/orderItem/nowBuyGoods", 200, "", data);
        ConfirmationOrderActivity c = confirm(false, R.id.tv_group_purchase);
        waitFor(() -> c.findViewById(R.id.tv_noAddr).getVisibility() == View.VISIBLE);
        c.findViewById(R.id.tv_submitBtn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/api/order/goodsSubmitOrder").isEmpty());

        pickAddress(c);
        c.findViewById(R.id.tv_submitBtn).performClick();
        // After the pick, the order uses the picked id, 5.
        assertEquals("5", requests("/api/order/goodsSubmitOrder", 1).get(0).params.get("addressIds"));
    }

    @Test
    public void aFailedFetchTakesNoPickAndSubmitsNothing() {
        // The fetch fails with code 500 and that message.
        reply("/api/orderItem/nowBuyGoods", 500, "系统繁忙", null);
        // Built directly with goods id "1" and no spec, skipping the details screen.
        ConfirmationOrderActivity c = launch(ConfirmationOrderActivity.class, x -> ConfirmationOrderActivity.laucherActivity(x, false, "1", null, 1));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        c.findViewById(R.id.tv_submitBtn).performClick();
        pick(c);
        // Neither the submit nor an address pick after a failed fetch sends an order.
        assertTrue(backend.requests("/api/order/goodsSubmitOrder").isEmpty());
    }
}
