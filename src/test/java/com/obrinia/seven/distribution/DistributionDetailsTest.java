/*
 * Robolectric tests for the course details screen, DistributionDetailsActivity, opened with
 * courseIds "101". open() builds it through an ActivityController kept in screen so a test can
 * pause and resume it, then waits for the info request and the title it fills. The tests check the
 * banner's paging against the lifecycle, the counts and prices, the detail HTML and the catalog
 * tab's fetch and expandable chapters. They also check the collect toggle's icon, the toolbar
 * share that sends a logged-out user to log in and keeps its payload once fetched, the purchase
 * share, and the button that opens the promotion card.
 */
package com.obrinia.seven.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.distribution.DisShareActivity;
import com.obrinia.seven.activity.distribution.DistributionDetailsActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.zhouwei.mzbanner.MZBannerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4 on the course details: what it shows, collect, the toolbar share and the invite. */
public class DistributionDetailsTest extends AppTest {
    /**
     * The controller is kept so tests can drive pause and resume on the same activity.
     */
    private ActivityController<DistributionDetailsActivity> screen;
    private DistributionDetailsActivity a;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistributionDetailsActivity.class)
                .putExtra("courseIds", "101");
        screen = Robolectric.buildActivity(DistributionDetailsActivity.class, intent).setup();
        a = screen.get();
        // The courseIds extra goes out as the classifyIds parameter of the info request.
        assertEquals("101", requests("/api/videoPlace/info", 1).get(0).params.get("classifyIds"));
        // Every test relies on the info reply having filled the screen, so open() waits for the
        // title.
        waitFor(() -> "分销课 1".contentEquals(text(R.id.tv_title)));
    }

    private CharSequence text(int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    private int topIcon() {
        // Index 1 of getCompoundDrawables is the top drawable, and its shadow gives the resource
        // id it was created from, which tells which collect icon is shown.
        Drawable top = ((TextView) a.findViewById(R.id.tv_collect)).getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void detailsShowBannerCountsDetailAndCatalog() {
        open();
        assertEquals("已更新11节     100人在学", text(R.id.tv_num).toString());
        assertEquals("推广赚钱（可赚￥9.9元）", text(R.id.button).toString());
        MZBannerView banner = a.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // the banner turns only while the screen is shown
        int at = pages.getCurrentItem();
        screen.pause();
        // While paused, six seconds of looper time must leave the page unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(at, pages.getCurrentItem());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After resuming, the same time moves the banner on by one page, wrapping over its two
        // pages: from 0 it goes to 1, and from 1 back to 0.
        assertEquals((at + 1) % 2, pages.getCurrentItem());
        XTabLayout tabs = a.findViewById(R.id.xTablayout);
        assertEquals("详情", tabs.getTabAt(0).getText().toString());
        assertEquals("目录", tabs.getTabAt(1).getText().toString());

        WebView web = a.findViewById(R.id.x5_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>课程详情</p>"));

        tabs.getTabAt(1).select();
        // The catalog is fetched only once its tab is selected.
        assertEquals("1", requests("/pai/videoStage/course", 1).get(0).params.get("courseIds"));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The catalog list may not exist yet, so the wait checks it for null before counting its
        // two chapter rows.
        waitFor(() -> chapterList(pager) != null && chapterList(pager).getChildCount() == 2);
        RecyclerView list = chapterList(pager);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.recyclerview).getVisibility());
        // The first chapter starts expanded and the second collapsed.
        assertEquals(View.GONE, second.findViewById(R.id.recyclerview).getVisibility());
        second.findViewById(R.id.layTitle).performClick();
        // Tapping the second chapter's title expands it, showing an inner list with one lesson.
        waitFor(() -> list.getChildAt(1).findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) list.getChildAt(1).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** The catalog fragment's list: the page whose root is a RecyclerView. */
    private static RecyclerView chapterList(ViewGroup pager) {
        // The pager's children are the fragments' root views, and the catalog page is the one
        // whose root is a RecyclerView; until that page is created, null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof RecyclerView) return (RecyclerView) pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void collectAndUncollect() {
        open();
        assertEquals(R.mipmap.ic_collect_normal, topIcon());
        a.findViewById(R.id.tv_collect).performClick();
        // Collecting sends the course id as courseOrGoodsIds, and the icon switches only after the
        // reply arrives.
        assertEquals("101", requests("/api/enshrine/enshrine", 1).get(0).params.get("courseOrGoodsIds"));
        waitFor(() -> topIcon() == R.mipmap.ic_collect_select);
        a.findViewById(R.id.tv_collect).performClick();
        // Uncollecting uses the cancel endpoint, with type "1".
        assertEquals("1", requests("/api/enshrine/cancel", 1).get(0).params.get("type"));
        waitFor(() -> topIcon() == R.mipmap.ic_collect_normal);
    }

    @Test
    public void shareFromToolbarAndInvite() {
        open();
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // With no user logged in, the share action opens the log-in screen instead of fetching a
        // share payload.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        logIn();
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Once logged in, the share fetches its payload from ordinaryShare with goodsIds "1".
        assertEquals("1", requests("/api/share/ordinaryShare", 1).get(0).params.get("goodsIds"));
        waitForShareDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_share).performClick();
        // No app for that channel is registered in this test, so the channel button shows a toast
        // instead of starting a share.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // the payload is kept: a second tap opens the dialog without asking again
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // A second tap reopens the dialog from the kept payload, so ordinaryShare is still
        // requested once.
        assertEquals(1, backend.requests("/api/share/ordinaryShare").size());

        a.findViewById(R.id.tv_purchase).performClick();
        // The purchase view fetches its payload from salesShare and then shows the same kind of
        // share dialog.
        assertEquals("1", requests("/api/share/salesShare", 1).get(0).params.get("courseIds"));
        waitForShareDialog();

        a.findViewById(R.id.button).performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(DisShareActivity.class.getName(), card.getComponent().getClassName());
        // The promotion button starts DisShareActivity and passes courseIds "1" as an extra.
        assertEquals("1", card.getStringExtra("courseIds"));
    }

    /** The share dialog, not the loading one that shows while its data is fetched. */
    private static void waitForShareDialog() {
        // The dialog must be showing and must hold the channel button, which tells it apart from
        // the loading dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_share) != null);
    }
}
