/*
 * Tests the goods details screen: its content, reviews, cart badge, collecting, sharing and
 * customer service, plus the spec dialog where a SKU and a quantity are chosen before adding to
 * the cart. The static helpers are shared with the other shop tests. details launches goods 1 and
 * waits for its title, badge and collected read the screen's state, and specs with option open the
 * spec dialog and tap its labels. Tests that need other data change the goods reply through reply
 * before launching, so the screen loads the altered data.
 */
package com.obrinia.seven.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.shopping.CommentListActivity;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;
import com.obrinia.seven.dialog.LabelsDialog;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.view.BadgeView;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailsTest extends ShopTest {

    /**
     * Launches the details of goods 1 through the screen's own launcher, as a group buy or not. It
     * returns once the title is filled, which shows that the goods info reply has been applied.
     */
    static ShoppingDetailsActivity details(boolean isGroup) {
        ShoppingDetailsActivity a = launch(ShoppingDetailsActivity.class, c -> ShoppingDetailsActivity.laucherActivity(c, isGroup, "1"));
        waitFor(() -> text(a, R.id.tvTitle).length() > 0);
        return a;
    }

    /** The cart's badge, once the count came. */
    static BadgeView badge(ShoppingDetailsActivity a) {
        View cart = a.findViewById(R.id.tv_shopping_cart);
        // Once the count has arrived, the cart button sits inside a FrameLayout whose second child
        // is the badge. Until then its parent is some other view, hence the wait.
        waitFor(() -> cart.getParent() instanceof FrameLayout);
        return (BadgeView) ((ViewGroup) cart.getParent()).getChildAt(1);
    }

    static boolean collected(ShoppingDetailsActivity a, int icon) {
        // Index 1 of the compound drawables is the top one. The resource it was created from tells
        // the selected collect icon apart from the normal one.
        Drawable top = ((TextView) a.findViewById(R.id.tv_collect)).getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId() == icon;
    }

    /** The spec dialog that a bottom button opened. */
    static LabelsDialog specs(ShoppingDetailsActivity a, int button) {
        a.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the spec dialog and already showing. Waiting for two rows means both
        // spec rows are laid out, which option() needs.
        assertTrue(dialog instanceof LabelsDialog && dialog.isShowing());
        waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildCount() == 2);
        return (LabelsDialog) dialog;
    }

    /** Taps the option of the spec row. */
    static void option(Dialog dialog, int spec, int option) {
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // Each spec row holds its options as children of its labels view, in order, so option is a
        // child index.
        ViewGroup labels = rows.getChildAt(spec).findViewById(R.id.labels);
        labels.getChildAt(option).performClick();
    }

    @Test
    public void job3_detailsReviewsBadgeCollectShareServiceAndAllReviews() {
        logIn();
        ShoppingDetailsActivity a = details(false);
        // Goods 1 is requested by its id. Its reply fills the title, price, description and two
        // banner pages.
        assertEquals("1", requests("/api/goods/info", 1).get(0).params.get("goodsIds"));
        assertEquals("商品1", text(a, R.id.tvTitle));
        assertEquals("￥11.00", text(a, R.id.tv_price));
        assertEquals("好用的商品", text(a, R.id.tv_shopping_details));
        assertEquals("加入购物车", text(a, R.id.tv_purchase));
        // The banner's first child is its ViewPager, whose adapter counts the pages.
        ViewPager pager = (ViewPager) ((MZBannerView<?>) a.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView reviews = a.findViewById(R.id.recyclerview);
        waitFor(() -> rows(reviews) == 2);
        // The details screen asks for 3 reviews, while the full list opened below asks for 10.
        assertEquals("3", requests("/api/goodsEvaluate/evaluate", 1).get(0).params.get("pageSize"));
        BadgeView badge = badge(a);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The first tap collects with type 2 and swaps the icon to the selected one. The second
        // tap cancels by goods id and swaps it back.
        a.findViewById(R.id.tv_collect).performClick();
        assertEquals("2", requests("/api/enshrine/enshrine", 1).get(0).params.get("type"));
        waitFor(() -> collected(a, R.mipmap.ic_collect_select));
        a.findViewById(R.id.tv_collect).performClick();
        assertEquals("1", requests("/api/enshrine/cancel", 1).get(0).params.get("courseOrGoodsIds"));
        waitFor(() -> collected(a, R.mipmap.ic_collect_normal));

        // Sharing first fetches share data for goods 1 and only then shows the share dialog.
        menu(a.mToolbar, R.id.action_share);
        assertEquals("1", requests("/api/share/ordinaryShare", 1).get(0).params.get("goodsIds"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.tv_customer_service).performClick();
        opened(ChatListActivity.class);

        a.findViewById(R.id.ll_comment_list).performClick();
        CommentListActivity all = next(CommentListActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 2);
        assertEquals("小明", text(row(list, 0), R.id.tv_user_name));
        assertEquals("10", requests("/api/goodsEvaluate/evaluate", 2).get(1).params.get("pageSize"));
    }

    @Test
    public void noReviewsNoCartCountAndLoggedOutButtonsGoToLogIn() {
        // An empty review list and a cart count of 0 hide the badge and show the no-review hint.
        // There is no logIn here, so every bottom button and the share item open login instead of
        // acting.
        reply("/api/goodsEvaluate/evaluate", 200, "", new Object[0]);
        reply("/api/goodsCart/getCartNum", 200, "", 0);
        ShoppingDetailsActivity a = details(false);
        assertEquals(View.GONE, badge(a).getVisibility());
        waitFor(() -> a.findViewById(R.id.tv_no_evaluate).getVisibility() == View.VISIBLE);

        for (int id : new int[]{R.id.tv_purchase, R.id.tv_group_purchase, R.id.tv_shopping_cart, R.id.tv_customer_service}) {
            a.findViewById(id).performClick();
            opened(LoginActivity.class);
        }
        menu(a.mToolbar, R.id.action_share);
        opened(LoginActivity.class);
        // A share tapped while logged out never reaches the backend.
        assertTrue(backend.requests("/api/share/ordinaryShare").isEmpty());
    }

    @Test
    public void buyButtonsWaitForTheDetails() {
        logIn();
        // The goods info call fails, so the screen has no spec data. Neither buy button then opens
        // a spec dialog.
        reply("/api/goods/info", 500, "系统繁忙", null);
        ShoppingDetailsActivity a = launch(ShoppingDetailsActivity.class, c -> ShoppingDetailsActivity.laucherActivity(c, false, "1"));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_purchase).performClick();
        a.findViewById(R.id.tv_group_purchase).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LabelsDialog);
    }

    @Test
    public void job4_chooseSpecAndQuantityAndAddToCart() {
        logIn();
        ShoppingDetailsActivity a = details(false);
        LabelsDialog dialog = specs(a, R.id.tv_purchase);
        // The dialog opens with the first option of each spec already chosen, which is SKU 0_0.
        assertEquals("the first options: SKU 0_0", "￥20.00", text(dialog, R.id.tv_price));
        // Option 1 of row 0 with option 0 of row 1 is SKU 1_0. Its price, its stock and the chosen
        // labels are shown.
        option(dialog, 0, 1);
        assertEquals("SKU 1_0", "￥22.00", text(dialog, R.id.tv_price));
        assertEquals("库存7件", text(dialog, R.id.tv_kc));
        assertEquals("已选: 蓝 小", text(dialog, R.id.tv_select_tag));

        // The quantity starts at 1 and is capped at the goods' own 3, even though this SKU's stock
        // is 7. Taps go 1 to 2, then 2 to 3, and the third tap is refused with the over-stock
        // toast.
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("商品购买不能超过库存", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(dialog, R.id.tv_num));
        // Submitting closes the dialog. It adds to the cart the goods id, the chosen SKU's price
        // id and the quantity.
        dialog.findViewById(R.id.submitBtn).performClick();
        assertFalse(dialog.isShowing());

        // Badge-count fetches so far; a successful add is followed by one more.
        int carts = backend.requests("/api/goodsCart/getCartNum").size();
        java.util.Map<String, String> added = requests("/api/goodsCart/addCart", 1).get(0).params;
        assertEquals("1", added.get("goodsIds"));
        assertEquals("102", added.get("goodsPriceId"));
        assertEquals("3", added.get("number"));
        waitFor(() -> "已添加到购物车".equals(ShadowToast.getTextOfLatestToast()));
        requests("/api/goodsCart/getCartNum", carts + 1);
    }

    @Test
    public void quantityStaysWithinOneAndTheStock() {
        logIn();
        ShoppingDetailsActivity a = details(false);
        LabelsDialog dialog = specs(a, R.id.tv_purchase);
        // Minus at 1 leaves 1, so the quantity never drops below one.
        dialog.findViewById(R.id.iv_remove).performClick();
        assertEquals("1", text(dialog, R.id.tv_num));
        dialog.dismiss();

        // Rebuilds the goods reply with SKU 0's stock set to 2, below the goods' 3, so that stock
        // becomes the cap: 1 goes to 2 and the second add is refused.
        JSONObject few = JSON.parseObject(backend.replyFor("/api/goods/info")).getJSONObject("data");
        few.getJSONArray("skus").getJSONObject(0).put("stock", 2);
        reply("/api/goods/info", 200, "", few);
        dialog = specs(details(false), R.id.tv_purchase);
        assertEquals("库存2件", text(dialog, R.id.tv_kc));
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("the SKU's stock, below the goods' 3", "2", text(dialog, R.id.tv_num));
        assertEquals("商品购买不能超过库存", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        // Built from the current reply, so SKU 0 keeps stock 2. With goods inventory 0, even the
        // first add is refused with the out-of-stock toast and the quantity stays 1.
        JSONObject none = JSON.parseObject(backend.replyFor("/api/goods/info")).getJSONObject("data");
        none.put("inventory", 0);
        reply("/api/goods/info", 200, "", none);
        a = details(false);
        dialog = specs(a, R.id.tv_purchase);
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("该商品暂时无货", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(dialog, R.id.tv_num));
    }

    @Test
    public void optionsWithoutSkuAndGoodsWithoutSpecs() {
        logIn();
        // Dropping the fourth SKU leaves the option pair 1_1 without a SKU. Choosing it sends the
        // add request with no price id.
        JSONObject goods = JSON.parseObject(backend.replyFor("/api/goods/info")).getJSONObject("data");
        List<?> skus = goods.getJSONArray("skus");
        skus.remove(3);
        reply("/api/goods/info", 200, "", goods);
        ShoppingDetailsActivity a = details(false);
        LabelsDialog dialog = specs(a, R.id.tv_purchase);
        option(dialog, 0, 1);
        option(dialog, 1, 1);
        dialog.findViewById(R.id.submitBtn).performClick();
        assertNull("no SKU for 1_1: none is sent", requests("/api/goodsCart/addCart", 1).get(0).params.get("goodsPriceId"));

        // Without specs and SKUs, the dialog hides its spec list and shows the goods' own price.
        // The add again carries no price id.
        goods.remove("spec");
        goods.remove("skus");
        reply("/api/goods/info", 200, "", goods);
        a = details(false);
        a.findViewById(R.id.tv_purchase).performClick();
        Dialog plain = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, plain.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("￥11.00", text(plain, R.id.tv_price));
        plain.findViewById(R.id.submitBtn).performClick();
        assertNull(requests("/api/goodsCart/addCart", 2).get(1).params.get("goodsPriceId"));
    }
}
