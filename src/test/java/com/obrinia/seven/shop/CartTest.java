/*
 * Drives the shopping cart from the goods details screen through to payment, checking both what
 * the screens show and which requests reach the backend. The cart helper logs in, opens goods
 * details, taps the cart button and starts the cart screen once its two rows have loaded, so each
 * cart test begins with the same two cart lines. The main test changes quantities, checks the
 * selection totals and the settlement label, then confirms the order with a picked address and
 * expects the pay screen. The other tests cover a balance call that fails and the delete mode.
 */
package com.obrinia.seven.shop;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.shopping.CartConfirmationActivity;
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.activity.shopping.ShoppingCartActivity;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cart: quantities, selection, delete, and the check-out with an address picked from the list.
 */
public class CartTest extends ShopTest {

    /**
     * Logs in first, because a logged-out tap on the details screen's cart button opens login
     * instead of the cart. It waits for both rows so that later row() calls can reach them.
     */
    private static ShoppingCartActivity cart() {
        logIn();
        ShoppingDetailsActivity details = GoodsDetailsTest.details(false);
        details.findViewById(R.id.tv_shopping_cart).performClick();
        ShoppingCartActivity cart = next(ShoppingCartActivity.class);
        waitFor(() -> rows(cart.findViewById(R.id.recyclerview)) == 2);
        return cart;
    }

    @Test
    public void job6_changeQuantitiesSelectAndCheckOutWithAPickedAddress() {
        ShoppingCartActivity cart = cart();
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        assertEquals("规格： 红 小", text(row(list, 0), R.id.tvGg));
        row(list, 0).findViewById(R.id.iv_add).performClick();
        Map<String, String> more = requests("/api/goodsCart/updCartGoodsNum", 1).get(0).params;
        assertEquals("7", more.get("cartId"));
        assertEquals("0", more.get("addType"));
        requests("/api/goodsCart/getPageCart", 2);
        row(list, 1).findViewById(R.id.iv_remove).performClick();
        Map<String, String> less = requests("/api/goodsCart/updCartGoodsNum", 2).get(1).params;
        assertEquals("8", less.get("cartId"));
        assertEquals("1", less.get("addType"));
        requests("/api/goodsCart/getPageCart", 3);
        waitFor(() -> rows(list) == 2);

        // Nothing is checked yet, so settling is refused with a toast.
        cart.findViewById(R.id.tvSettlement).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.iv_check).performClick();
        // With only row 0 checked, the total is 12.50 x 2 = 25 and the button counts one line.
        assertEquals("合计：￥25", text(cart, R.id.tvTotalprice));
        assertEquals("去结算(1)", text(cart, R.id.tvSettlement));
        cart.findViewById(R.id.ic_all_select).performClick();
        // Select-all adds row 1: 25 + 3.999 = 28.999, shown as a whole ￥29, and the count becomes
        // 2.
        assertEquals("12.50 x 2 + 3.999", "合计：￥29", text(cart, R.id.tvTotalprice));
        assertEquals("去结算(2)", text(cart, R.id.tvSettlement));

        cart.findViewById(R.id.tvSettlement).performClick();
        CartConfirmationActivity confirm = next(CartConfirmationActivity.class);
        // Checking out sends both cart ids to the balance call, joined by a comma in row order.
        assertEquals("7,8", requests("/api/goodsCart/newGoBalance", 1).get(0).params.get("cartIds"));
        RecyclerView goods = confirm.findViewById(R.id.recyclerview_gone);
        waitFor(() -> rows(goods) == 2);
        assertEquals("￥29.00", text(confirm, R.id.tvTotalPrice));
        // The balance reply had no address, so the no-address hint shows and submitting is refused
        // until an address is picked.
        assertEquals("the balance came without an address", View.VISIBLE, confirm.findViewById(R.id.tv_noAddr).getVisibility());
        confirm.findViewById(R.id.tv_submitBtn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        BuyTest.pickAddress(confirm);
        confirm.findViewById(R.id.tv_submitBtn).performClick();
        // The commit carries the same cart ids and the picked address, id 5.
        Map<String, String> order = requests("/api/order/newCartCommit", 1).get(0).params;
        assertEquals("7,8", order.get("cartIds"));
        assertEquals("5", order.get("addressIds"));
        // The confirmation screen closes itself and hands the ids of the created orders to the pay
        // screen.
        waitFor(confirm::isFinishing);
        Intent pay = opened(OrderPayActivity.class);
        assertEquals("501,502", pay.getStringExtra("ids"));
    }

    @Test
    public void aPickBeforeTheBalanceIsDropped() {
        // The balance call fails, so the confirmation screen never gets its goods. An address
        // picked afterwards must still not let the order through, and submitting only shows the
        // go-back-to-cart toast.
        reply("/api/goodsCart/newGoBalance", 500, "系统繁忙", null);
        CartConfirmationActivity confirm = launch(CartConfirmationActivity.class, c -> CartConfirmationActivity.laucherActivity(c, "7,8"));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        BuyTest.pick(confirm);
        confirm.findViewById(R.id.tv_submitBtn).performClick();
        assertEquals("结算失败，请返回购物车重新结算", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteModeSelectsAllAndDeletes() {
        ShoppingCartActivity cart = cart();
        // Records how many badge-count fetches have happened so far, so the final check can expect
        // exactly one more after the delete.
        int badges = backend.requests("/api/goodsCart/getCartNum").size();
        // The edit menu item swaps the bottom bar from settling to deleting.
        menu(cart.mToolbar, R.id.action_edit);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_remove).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_Settlement).getVisibility());

        // Delete with nothing selected still asks for confirmation, but confirming only produces a
        // toast.
        cart.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "请选择要删除的商品".equals(ShadowToast.getTextOfLatestToast()));

        // The delete bar's select-all also updates the settlement label, which counts both lines
        // even while that bar is hidden.
        cart.findViewById(R.id.ic_all_select_delete).performClick();
        assertEquals("去结算(2)", text(cart, R.id.tvSettlement));
        cart.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One delete request carries both cart ids in a single comma-joined parameter. The cart
        // page is then reloaded and the badge count is fetched again.
        assertEquals("7,8", requests("/api/goodsCart/delCartGoods", 1).get(0).params.get("cartId"));
        requests("/api/goodsCart/getPageCart", 2);
        requests("/api/goodsCart/getCartNum", badges + 1);
    }
}
