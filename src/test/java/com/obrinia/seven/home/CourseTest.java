/*
 * Covers the course details screen, its catalog and review list, the screen for buying alone or in
 * a group, and the group order screen. PaySwitch decides whether a payment reports success. After
 * each test, unpaid resets it and destroys every buying screen that buy collected in buying
 * through its controller. Several tests read an endpoint's default reply with replyFor, change one
 * field and script it back with reply before opening the screen. That is how they set up a live
 * course, a banner or a group state. buy, group and catalog are shared steps: buy and group log
 * in, open their screen and wait for its data.
 */
package com.obrinia.seven.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.home.AlonePayActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.home.CourseEvaluationListActivity;
import com.obrinia.seven.activity.home.CourseGroupDetailsActivity;
import com.obrinia.seven.activity.home.VideoPlayActivity;
import com.obrinia.seven.activity.mine.CouponActivity;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.model.CouponData;
import com.obrinia.seven.util.SharedUtils;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pay.PaySwitch;

/** Jobs 10 and 11: a course's details, catalog and reviews; buying it alone or as a group. */
public class CourseTest extends HomeTest {

    /** Buying screens listen to the pay stand-in until they are destroyed. */
    private final List<ActivityController<AlonePayActivity>> buying = new ArrayList<>();

    /**
     * Runs after every test: a paid test must not leave success switched on for the next one, and
     * each buying screen built by buy is destroyed here.
     */
    @After
    public void unpaid() {
        PaySwitch.paid(false);
        for (ActivityController<AlonePayActivity> screen : buying) {
            screen.destroy();
        }
    }

    /**
     * Every test that uses it opens course id 1; only isBuy varies.
     */
    private static Intent course(boolean isBuy) {
        return new Intent().putExtra("isBuy", isBuy).putExtra("id", "1");
    }

    private static RecyclerView catalog(CourseDetailsActivity details) {
        ViewPager pages = details.findViewById(R.id.viewpager);
        // The pager is laid out first so its page views exist; the catalog list lives on the
        // second page.
        layout(pages);
        return pages.getChildAt(1).findViewById(R.id.recyclerview);
    }

    /** Whether the screen's collect mark shows the course as collected. */
    static boolean collected(Activity screen) {
        TextView collect = screen.findViewById(R.id.tv_collect);
        // Compound drawables come as left, top, right, bottom, so index 1 is the top icon. It
        // counts as collected when that icon was made from the selected collect resource.
        return shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId() == R.mipmap.ic_collect_select;
    }

    @Test
    public void detailsShowTheCourseCollectShareReviewsChatAndBothWaysToBuy() {
        logIn();
        CourseDetailsActivity details = open(CourseDetailsActivity.class, course(true));
        assertEquals("1", requests("/api/videoCourse/info", 1).get(0).params.get("courseIds"));
        waitFor(() -> text(details, R.id.tv_title).equals("书法课 1"));
        // tv_purchase shows the group price and tv_group_purchase the single price; the taps below
        // match these labels.
        assertEquals("￥69.0\n拼团购买", text(details, R.id.tv_purchase));
        assertEquals("￥99.0\n单独购买", text(details, R.id.tv_group_purchase));
        assertEquals("共12节     300在学", text(details, R.id.tv_totalView));
        // The second customer service button stays hidden unless the screen is opened from the
        // class room, as in the catalog test.
        assertEquals(View.GONE, details.findViewById(R.id.tv_customer_service2).getVisibility());

        details.findViewById(R.id.tv_collect).performClick();
        Backend.Req collect = requests("/api/enshrine/enshrine", 1).get(0);
        assertEquals("1", collect.params.get("courseOrGoodsIds"));
        // Type 1 marks the collected item as a course.
        assertEquals("1", collect.params.get("type"));
        waitFor(() -> collected(details));
        details.findViewById(R.id.tv_collect).performClick();
        requests("/api/enshrine/cancel", 1);
        waitFor(() -> !collected(details));

        details.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertEquals("1", requests("/api/share/ordinaryShare", 1).get(0).params.get("goodsIds"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The dialog is still up, so a second share tap sends no new request and the count stays
        // at one.
        details.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertEquals(1, backend.requests("/api/share/ordinaryShare").size());

        details.findViewById(R.id.ll_comment_list).performClick();
        assertStarted(CourseEvaluationListActivity.class, started());
        details.findViewById(R.id.tv_customer_service).performClick();
        assertStarted(ChatListActivity.class, started());
        details.findViewById(R.id.tv_purchase).performClick();
        assertTrue(started().getBooleanExtra("isGroup", false));
        details.findViewById(R.id.tv_group_purchase).performClick();
        Intent alone = started();
        assertStarted(AlonePayActivity.class, alone);
        assertFalse(alone.getBooleanExtra("isGroup", true));
    }

    @Test
    public void catalogExpandsChaptersAndPlaysAClassRoomLesson() {
        logIn();
        // The extras a class room row sends: tag 1, remark 1 and isBuy false.
        Intent mine = course(false).putExtra("tag", 1).putExtra("remark", "1");
        CourseDetailsActivity details = open(CourseDetailsActivity.class, mine);
        waitFor(() -> text(details, R.id.tv_title).equals("书法课 1"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_customer_service2).getVisibility());
        // The catalog asks for Integer.MAX_VALUE stages per page, so every stage arrives in one
        // request.
        assertEquals(String.valueOf(Integer.MAX_VALUE), requests("/pai/videoStage/course", 1).get(0).params.get("pageSize"));
        waitFor(() -> rows(catalog(details)) == 2);

        View second = row(catalog(details), 1);
        // Only the first chapter starts expanded; tapping a chapter's layTitle expands it.
        assertEquals(View.VISIBLE, row(catalog(details), 0).findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.recyclerview).getVisibility());
        second.findViewById(R.id.layTitle).performClick();
        // The row is read again after the tap before its lessons list is checked.
        RecyclerView lessons = row(catalog(details), 1).findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, lessons.getVisibility());
        row(lessons, 0).performClick();
        assertStarted(VideoPlayActivity.class, started());
    }

    @Test
    public void aLiveCoursesCatalogShowsOnlyTheChaptersBoughtInTheClassRoom() {
        JSONObject info = JSON.parseObject(backend.replyFor("/api/videoCourse/info")).getJSONObject("data");
        // With mold set to 1 and remark 2, the catalog keeps only the chapter whose title starts
        // with the second-chapter heading.
        info.put("mold", "1");
        reply("/api/videoCourse/info", 200, "成功", info);
        Intent mine = course(false).putExtra("tag", 1).putExtra("remark", "2");
        CourseDetailsActivity details = open(CourseDetailsActivity.class, mine);
        requests("/pai/videoStage/course", 1);
        waitFor(() -> rows(catalog(details)) == 1);
        assertTrue(((TextView) row(catalog(details), 0).findViewById(R.id.tv_title)).getText().toString().startsWith("第二章"));
    }

    @Test
    public void reviewsRefreshAndLoadMoreUntilAShortPage() {
        CourseEvaluationListActivity reviews = open(CourseEvaluationListActivity.class, new Intent().putExtra("id", "1"));
        waitFor(() -> rows(list(reviews)) == 10);
        String full = backend.replyFor("/api/videoEvaluate/course");
        JSONObject shortPage = JSON.parseObject(full);
        // A short page is the first 3 of the default 10 rows. The load-more gets it, and the
        // refresh after that gets the full page.
        shortPage.put("data", shortPage.getJSONArray("data").subList(0, 3));
        backend.reply("/api/videoEvaluate/course", shortPage.toJSONString(), full);
        View layout = reviews.findViewById(R.id.smartrefreshlayout);
        // Load-more asks for page 2 and the three rows bring the list to 13.
        pull(layout, false);
        System.err.println("DBG " + list(reviews).canScrollVertically(1) + " " + list(reviews).getChildCount() + " " + list(reviews).getHeight()+" req="+backend.requests("/api/videoEvaluate/course").size());
        assertEquals("2", requests("/api/videoEvaluate/course", 2).get(1).params.get("pageNum"));
        waitFor(() -> list(reviews).getAdapter().getItemCount() == 13);
        // After a page shorter than the page size, a further load-more sends nothing, so the count
        // stays at two.
        pull(layout, false);
        assertEquals(2, backend.requests("/api/videoEvaluate/course").size());

        // With true the pull refreshes: page 1 comes back full and the list resets to 10.
        pull(layout, true);
        assertEquals("1", requests("/api/videoEvaluate/course", 3).get(2).params.get("pageNum"));
        waitFor(() -> list(reviews).getAdapter().getItemCount() == 10);
    }

    @Test
    public void aCatalogReplyWithoutChaptersShowsNone() {
        // The catalog reply has null data.
        reply("/pai/videoStage/course", 200, "成功", null);
        CourseDetailsActivity details = open(CourseDetailsActivity.class, course(true));
        requests("/pai/videoStage/course", 1);
        // No view changes to wait on, so the test waits one second of wall-clock time for the
        // reply to land before counting rows.
        long replied = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > replied);
        assertEquals(0, rows(catalog(details)));
    }

    @Test
    public void theBannerTurnsOnlyWhileTheDetailsAreInFront() {
        JSONObject info = JSON.parseObject(backend.replyFor("/api/videoCourse/info")).getJSONObject("data");
        // Three comma-separated images give the banner three pages to turn through.
        info.put("images", "a.png,b.png,c.png");
        reply("/api/videoCourse/info", 200, "成功", info);
        ActivityController<CourseDetailsActivity> screen = Robolectric.buildActivity(CourseDetailsActivity.class, course(true)).setup();
        waitFor(() -> text(screen.get(), R.id.tv_title).equals("书法课 1"));
        ViewPager pages = (ViewPager) ((MZBannerView<?>) screen.get().findViewById(R.id.banner)).getChildAt(0);
        // Five seconds of the main looper turn the banner one page while the screen is resumed,
        // none while it is paused, and one more after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pages.getCurrentItem());
    }

    private AlonePayActivity buy(boolean group) {
        logIn();
        // Built through a controller and kept in buying so unpaid can destroy it after the test.
        buying.add(Robolectric.buildActivity(AlonePayActivity.class,
                new Intent().putExtra("isGroup", group).putExtra("id", "1")).setup());
        AlonePayActivity pay = buying.get(buying.size() - 1).get();
        // Waits for both the course title and the default address id 1, so callers start with a
        // fully loaded screen.
        waitFor(() -> text(pay, R.id.tv_commodity_title).equals("书法课 1") && text(pay, R.id.tv_addr_id).equals("1"));
        return pay;
    }

    @Test
    public void buyingAloneTakesStagesAddressCouponAndPayTypeAndTheStandInAnswersUnpaid() {
        AlonePayActivity pay = buy(false);
        assertEquals("1", requests("/api/orderItem/courseBuy", 1).get(0).params.get("courseIds"));
        assertEquals("张三", text(pay, R.id.tv_Consignee_name));
        assertEquals("￥99.0", text(pay, R.id.tv_totalPrice));
        RecyclerView stages = pay.findViewById(R.id.recyclerView);
        // Checking the second stage brings the total from 99.0 to 30.0.
        row(stages, 1).findViewById(R.id.check).performClick();
        assertEquals("￥30.0", text(pay, R.id.tv_totalPrice));

        pay.findViewById(R.id.rl_addr_select).performClick();
        // The second address of the default address list, id 2, is handed back as if the picker
        // returned it.
        AddrListData addr = JSON.parseArray(JSON.parseObject(backend.replyFor("/api/address/addressList"))
                .getString("data"), AddrListData.class).get(1);
        Intent picker = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The address picker is started for a result with type buy.
        assertEquals("buy", picker.getStringExtra("type"));
        shadowOf(pay).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("item", addr));
        assertEquals("2", text(pay, R.id.tv_addr_id));

        pay.findViewById(R.id.layCoupon).performClick();
        Intent coupons = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertStarted(CouponActivity.class, coupons);
        CouponData coupon = new CouponData();
        coupon.setId(7);
        coupon.setAmount(10);
        // A coupon with id 7 and amount 10 comes back from the coupon screen; it shows as -10 and
        // in the submit label.
        shadowOf(pay).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("data", coupon));
        assertEquals("-10", text(pay, R.id.tvCouponAmount));
        assertEquals("确认支付￥89.0", text(pay, R.id.submitBtn));

        ((RadioButton) pay.findViewById(R.id.radiobutton2)).setChecked(true);
        pay.findViewById(R.id.submitBtn).performClick();
        Backend.Req firm = requests("/api/order/courseAffirmPay", 1).get(0);
        assertEquals("1", firm.params.get("stageIds"));
        assertEquals("1", firm.params.get("payType"));
        assertEquals("7", firm.params.get("userCouponId"));
        assertEquals("2", firm.params.get("addressIds"));
        // A single purchase sends no groupIds.
        assertNull(firm.params.get("groupIds"));
        // Unpaid, the screen shows a failure toast and stays open.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidCourseWaitingToBeWatchedIsKeptOnceForTheBadge() {
        PaySwitch.paid(true);
        // Buys course 1 twice. Each time the success dialog's negative button is tapped and the
        // looper runs 600 ms, after which the screen is finishing.
        for (int i = 0; i < 2; i++) {
            AlonePayActivity pay = buy(false);
            pay.findViewById(R.id.submitBtn).performClick();
            requests("/api/order/courseAffirmPay", i + 1);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您已购买成功,可前往我的课堂观看课程视频"
                    .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(pay.isFinishing());
        }
        // UnViewCourse holds course 1 once after two paid purchases, so a repeat is not added
        // twice.
        assertEquals("[\"1\"]", new SharedUtils(RuntimeEnvironment.getApplication()).readString("UnViewCourse"));
    }

    @Test
    public void aPaidGroupBuyTakesTheCouponOffTheGroupPriceSendsTheGroupAndOpensTheOrders() {
        PaySwitch.paid(true);
        AlonePayActivity pay = buy(true);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_group).getVisibility());
        assertEquals("￥69.0", text(pay, R.id.tv_totalPrice));
        pay.findViewById(R.id.layCoupon).performClick();
        Intent coupons = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The group price 69 goes to the coupon screen as MIN_AMOUNT.
        assertEquals(69f, coupons.getFloatExtra("MIN_AMOUNT", 0), 0);
        CouponData coupon = new CouponData();
        coupon.setId(7);
        coupon.setAmount(10);
        shadowOf(pay).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("data", coupon));
        // The coupon comes off the group price: 69 less 10 gives 59.
        assertEquals("确认支付￥59.0", text(pay, R.id.submitBtn));
        started(); // forgets the coupon picker
        pay.findViewById(R.id.submitBtn).performClick();
        Backend.Req firm = requests("/api/order/courseAffirmPay", 1).get(0);
        // The group id 5 is sent with the order.
        assertEquals("5", firm.params.get("groupIds"));
        assertEquals("2", firm.params.get("payType"));
        // A paid group buy closes the screen and opens the order list.
        waitFor(pay::isFinishing);
        assertStarted(OrderListActivity.class, started());
    }

    private CourseGroupDetailsActivity group(int state, int organizer) {
        // Takes the default group order reply and overrides its state and the organizer's userIds
        // before opening.
        JSONObject order = JSON.parseObject(backend.replyFor("/api/order/groupOrderInfo")).getJSONObject("data");
        order.put("state", state);
        order.getJSONObject("orderGroup").put("userIds", organizer);
        reply("/api/order/groupOrderInfo", 200, "成功", order);
        logIn();
        CourseGroupDetailsActivity details = open(CourseGroupDetailsActivity.class,
                new Intent().putExtra("courseIds", "602").putExtra("groupId", 9));
        // The courseIds extra 602 is sent as orderIds.
        assertEquals("602", requests("/api/order/groupOrderInfo", 1).get(0).params.get("orderIds"));
        // The three-person group label is waited on as the sign that the reply has been applied.
        waitFor(() -> text(details, R.id.tv_people_t).equals("3人团"));
        return details;
    }

    @Test
    public void theOrganizerOfAGroupInvitesFriends() {
        // State 1 with userIds 1 shows the invite label, with two people still needed.
        CourseGroupDetailsActivity details = group(1, 1);
        assertEquals("2人", text(details, R.id.tv_group_amonut));
        assertEquals("邀请好友拼团", text(details, R.id.submitBtn));
        details.findViewById(R.id.submitBtn).performClick();
        Backend.Req share = requests("/api/share/courseShare", 1).get(0);
        // The share uses course id 2 from the order reply, not the 602 extra, together with the
        // groupId extra 9.
        assertEquals("2", share.params.get("courseIds"));
        assertEquals("9", share.params.get("groupIds"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void theGroupCountdownStopsWhenTheScreenCloses() {
        logIn();
        ActivityController<CourseGroupDetailsActivity> screen = Robolectric.buildActivity(CourseGroupDetailsActivity.class,
                new Intent().putExtra("courseIds", "602").putExtra("groupId", 9)).setup();
        waitFor(() -> text(screen.get(), R.id.tv_count_time).startsWith("剩余："));
        TextView left = screen.get().findViewById(R.id.tv_count_time);
        // After destroy the text is cleared. If a countdown still ran, three seconds of looper
        // time would write a remaining-time text back.
        screen.pause().stop().destroy();
        left.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", left.getText().toString());
    }

    @Test
    public void anUnpaidMemberPaysAndAnEndedGroupShowsItsResult() {
        // With state 1 and userIds 8 the button offers to pay, and the tap opens OrderPayActivity.
        CourseGroupDetailsActivity member = group(1, 8);
        assertEquals("立即付款", text(member, R.id.submitBtn));
        member.findViewById(R.id.submitBtn).performClick();
        assertStarted(OrderPayActivity.class, started());

        // State 3 shows the failure text and hides the submit button.
        CourseGroupDetailsActivity failed = group(3, 1);
        assertEquals("拼团失败", text(failed, R.id.tv_feild));
        assertEquals(View.GONE, failed.findViewById(R.id.submitBtn).getVisibility());
    }
}
