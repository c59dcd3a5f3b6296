/*
 * Drives the coupon list screen and the feedback screen through Robolectric, then checks what they
 * send to the backend and what they show. CouponActivity is built with a MIN_AMOUNT extra, and
 * each of its three tab fragments loads its own coupons. A tap on a coupon either does nothing or
 * returns the chosen CouponData as the activity result. The page, pick and file helpers are static
 * so other tests in the package can reuse them: page lays out one tab's list, pick answers the
 * photo picker, and file makes a small image file.
 */
package com.obrinia.seven.other;

import static com.obrinia.seven.other.MineScreensTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.CouponActivity;
import com.obrinia.seven.activity.mine.FeedBackActivity;
import com.obrinia.seven.model.CouponData;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My coupons by state and picked for a payment; feedback with photos.
 */
public class CouponAndFeedbackTest extends AppTest {

    /**
     * Returns the list inside the i-th tab fragment after a fixed 480 by 2000 layout. Without a
     * layout pass RecyclerView binds no rows, so findViewHolderForAdapterPosition would return
     * null.
     */
    static RecyclerView page(CouponActivity a, int i) {
        RecyclerView rv = a.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    @Test
    public void myCouponsByState() {
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("MIN_AMOUNT", 0f)).setup().get();
        TabLayout tabs = a.findViewById(R.id.xTablayout);
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());
        // Each of the three tabs fetches once during setup, so three calls are awaited before
        // their statuses are read.
        requests("/api/couponUser/getUserCoupon", 3);
        // Sorting the status parameters makes the check independent of which tab asked first;
        // together the tabs ask for 0, 1 and 2.
        assertEquals("[0, 1, 2]", backend.requests("/api/couponUser/getUserCoupon").stream()
                .map(r -> r.params.get("status")).sorted().collect(java.util.stream.Collectors.toList()).toString());
        RecyclerView rv = page(a, 0);
        // The fetch answers asynchronously, so this waits for both rows in the data and for a
        // bound holder at row 0.
        waitFor(() -> MineScreensTest.n(rv) == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        // not opened for a payment: a tap picks nothing
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void aCouponPickedForAPaymentGoesBackToThePayScreen() {
        // as AlonePayActivity opens it: actionStartForResult(this, price, 200)
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("MIN_AMOUNT", 30f)).setup().get();
        // a used or expired coupon is not picked
        for (int tab = 1; tab <= 2; tab++) {
            // Tabs 1 and 2 hold coupons that are not current, and a tap there must leave the
            // activity open even with MIN_AMOUNT 30.
            RecyclerView done = page(a, tab);
            waitFor(() -> MineScreensTest.n(done) == 2 && done.findViewHolderForAdapterPosition(0) != null);
            done.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertFalse(a.isFinishing());
        }
        RecyclerView rv = page(a, 0);
        waitFor(() -> MineScreensTest.n(rv) == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        // 10 <= 30: drawn usable, no "不满足使用条件"; 50 > 30: marked
        assertFalse(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvExtra).isShown());
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvExtra).isShown());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A usable coupon ends the screen, and the result carries it under "data": here it is the
        // first row, with id 1 and amount 10.
        assertTrue(a.isFinishing());
        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        CouponData picked = (CouponData) s.getResultIntent().getSerializableExtra("data");
        assertEquals(1, picked.getId());
        assertEquals(10, picked.getAmount());
    }

    @Test
    public void couponPagesAppendTheNextPageUntilTheLast() {
        // The four replies follow call order: the three tabs take the three page-1 replies and the
        // load-more call takes the page-2 one, each with one record and 2 as total.
        backend.reply("/api/couponUser/getUserCoupon",
                MineScreensTest.page(1, 2, "{\"id\":1,\"amount\":5}"),
                MineScreensTest.page(1, 2, "{\"id\":1,\"amount\":5}"), MineScreensTest.page(1, 2, "{\"id\":1,\"amount\":5}"),
                MineScreensTest.page(2, 2, "{\"id\":2,\"amount\":6}"));
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView rv = page(a, 0);
        waitFor(() -> MineScreensTest.n(rv) == 1);
        // The first tab's fragment is fetched by index so that its load-more handler can be called
        // directly instead of by scrolling.
        com.obrinia.seven.activity.mine.CouponListFragment f = (com.obrinia.seven.activity.mine.CouponListFragment)
                a.getSupportFragmentManager().getFragments().get(0);
        requests("/api/couponUser/getUserCoupon", 3);
        f.onLoadMore(null);
        // The fourth call must ask for currentPage 2, one past the page-1 answer, after which the
        // list grows from one row to two.
        assertEquals("2", requests("/api/couponUser/getUserCoupon", 4).get(3).params.get("currentPage"));
        waitFor(() -> MineScreensTest.n(rv) == 2);
    }

    /**
     * Answers the picker the activity has just started for a result. The intent must be
     * ACTION_GET_CONTENT, and each path becomes an image LocalMedia in the selection extra, as if
     * the user had chosen it.
     */
    static void pick(Activity a, int requestCode, String... paths) {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String p : paths) {
            media.add(new LocalMedia(p, PictureConfig.TYPE_IMAGE));
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
    }

    /**
     * Writes the name's bytes into a new temp file with prefix "pic" plus the name and suffix
     * .jpg, so file("a") yields a one-byte file whose path can be picked.
     */
    static String file(String name) throws Exception {
        java.io.File f = java.io.File.createTempFile("pic" + name, ".jpg");
        java.nio.file.Files.write(f.toPath(), name.getBytes());
        return f.getPath();
    }

    @Test
    public void feedbackWithPhotos() throws Exception {
        logIn();
        // Camera and storage permissions are granted before the screen starts, so the photo flow
        // runs with them in place.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // While no photo is chosen, cell 0 of the photo grid holds the add button.
        RecyclerView rv = list(a, R.id.recyclerview);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_image).performClick();
        // Three files, a, b and c, are picked, with 188 passed as the request code.
        pick(a, 188, file("a"), file("b"), file("c"));
        // Lays the grid out again so the cells for the new photos get view holders.
        list(a, R.id.recyclerview);
        // the second photo is deleted before sending
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        ((EditText) a.findViewById(R.id.ed_content)).setText("很好");
        a.findViewById(R.id.submitBtn).performClick();
        requests("/api/feedback/add", 1);
        // One of the three picked photos was removed, so the upload carries 2 comma-separated
        // files and the feedback's images value also has 2 entries.
        assertEquals(2, backend.requests("/uploadMoreImage").get(0).params.get("file").split(",").length);
        assertEquals("很好", backend.requests("/api/feedback/add").get(0).params.get("content"));
        assertEquals(2, backend.requests("/api/feedback/add").get(0).params.get("images").split(",").length);
        // The screen closes only after the feedback call answers, so this waits before the success
        // toast is read.
        waitFor(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
