/*
 * Drives the distribution tab of the main screen through Robolectric against a scripted backend.
 * open waits until both lists, the lower-case recyclerview and the camel-case recyclerView, show
 * ten rows, and all three tests start there. The first test checks the opening place requests and
 * row texts, then scripts replies and uses pull to fire refresh and load-more gestures. The others
 * tap rows, the toolbar menu and row share buttons, then read the started intents, dialogs and
 * toasts. open sets main and root, and list and pull read root, so open must run first.
 */
package com.obrinia.seven.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.distribution.DistributionDetailsActivity;
import com.obrinia.seven.activity.distribution.MyDistributionActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.fragment.DistributionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 1 and 4 (row share): the tab's featured list and paged grid, refresh, load-more, row taps. */
public class DistributionListsTest extends AppTest {
    /**
     * Both lists page through this endpoint; their requests are told apart only by the type
     * parameter, as find does.
     */
    private static final String PLACE = "/api/videoPlace/placeCourse";

    /**
     * Set by open; list and pull dereference root, so calling them before open throws a
     * NullPointerException.
     */
    private Activity main;
    private View root;

    private void open() {
        DistributionFragment tab = mainTab(DistributionFragment.class);
        main = tab.getActivity();
        root = tab.getView();
        // The two ids differ only in case and name two lists. Later steps show recyclerView takes
        // the type 2 page and its load-more, while recyclerview holds the other rows.
        waitFor(() -> list(R.id.recyclerview).getChildCount() == 10 && list(R.id.recyclerView).getChildCount() == 10);
    }

    private RecyclerView list(int id) {
        return root.findViewById(id);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A pull on the refresh layout: down, moves of dy in all, up. */
    private void pull(int dy) {
        // The drag goes to the refresh layout itself, not to a list, so the layout's own gesture
        // handling decides between refresh and load-more.
        View layout = root.findViewById(R.id.smartrefreshlayout);
        // Every event shares down time t and is stamped 1 ms after the one before, so the gesture
        // lasts 11 ms of uptime.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps of dy: with dy 400 the pointer moves from y 200 through 240 and 280
            // to 600, and with dy -400 it moves up to -200; integer division rounds each step
            // toward zero.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        // The up event lands on the last move's position, so the gesture ends where the drag
        // stopped.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    /**
     * One row of a course reply; classifyIds is always ids plus 100, so ids 21 gives 121.
     */
    private static Map<String, Object> course(int ids) {
        Map<String, Object> m = new HashMap<>();
        m.put("ids", ids);
        m.put("classifyIds", 100 + ids);
        m.put("title", "分销课 " + ids);
        return m;
    }

    /**
     * The range is inclusive: page(21, 30) builds ten rows and page(31, 33) three, which go to
     * Backend.body with 200 and the success message.
     */
    private static String page(int from, int to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i <= to; i++) rows.add(course(i));
        return Backend.body(200, "成功", rows);
    }

    /**
     * Returns the first request whose type matches, and throws an AssertionError naming the type
     * instead of returning null, so a missing request fails with a clear message.
     */
    private static Backend.Req find(List<Backend.Req> reqs, String type) {
        for (Backend.Req r : reqs) if (type.equals(r.params.get("type"))) return r;
        throw new AssertionError("no type " + type);
    }

    @Test
    public void listsShowRefreshAndLoadMore() {
        open();
        // Opening the tab sends three place requests: type 1 asks for 20 rows and type 2 starts at
        // page 1.
        List<Backend.Req> first = requests(PLACE, 3);
        assertEquals("20", find(first, "1").params.get("pageSize"));
        assertEquals("1", find(first, "2").params.get("pageNum"));
        View row = list(R.id.recyclerview).getChildAt(0);
        assertEquals("分销课 1", text(row, R.id.tv_title));
        assertEquals("共11节     100在学", text(row, R.id.tv_num));
        assertEquals("￥99.0", text(row, R.id.tv_price));
        assertEquals("可赚￥9.9", text(row, R.id.tv_z_money));
        assertEquals("分销课 2", text(list(R.id.recyclerView).getChildAt(1), R.id.tv_title));

        // refresh: both lists get page 1 again; then a short page 2 is appended and ends load-more
        backend.reply(PLACE, page(21, 30), page(21, 30), page(31, 33));
        // A 400-pixel drag down refreshes both lists. The first two scripted replies answer those
        // refreshes, so each list restarts at course 21 and the third reply is left for load-more.
        pull(400);
        waitFor(() -> "分销课 21".equals(text(list(R.id.recyclerView).getChildAt(0), R.id.tv_title))
                && "分销课 21".equals(text(list(R.id.recyclerview).getChildAt(0), R.id.tv_title)));
        // at once: past 250 ms of the test clock a smooth scroll would wait for frames that are not drawn
        NestedScrollView scroll = (NestedScrollView) list(R.id.recyclerView).getParent().getParent();
        // The list's grandparent is the scrolling container; the cast fails if the layout nests it
        // differently.
        scroll.setSmoothScrollingEnabled(false);
        // Jumps to the bottom so the upward drag that follows starts at the end of the content.
        scroll.fullScroll(View.FOCUS_DOWN);
        pull(-400);
        // The sixth place request is the load-more: page 2 of type 2, answered by page(31, 33).
        Backend.Req load = requests(PLACE, 6).get(5);
        assertEquals("2", load.params.get("pageNum"));
        assertEquals("2", load.params.get("type"));
        // Ten refreshed rows plus three appended make 13 in recyclerView, while recyclerview keeps
        // its ten.
        waitFor(() -> list(R.id.recyclerView).getAdapter().getItemCount() == 13);
        assertEquals(10, list(R.id.recyclerview).getAdapter().getItemCount());
        // The three-row page was shorter than the page size, so this drag must send nothing.
        // Draining the main looper before counting confirms the total stays at six.
        pull(-400);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(6, backend.requests(PLACE).size());
    }

    @Test
    public void rowOpensDetailsByClassAndMenuNeedsLogIn() {
        open();
        // The third row of recyclerView opens details keyed by that row's classifyIds, 103, not by
        // its ids.
        list(R.id.recyclerView).getChildAt(2).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DistributionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("courseIds"));

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // Before logIn the menu action starts LoginActivity, and after it the same action opens
        // MyDistributionActivity, so login state is read on every tap.
        toolbar.getMenu().performIdentifierAction(R.id.action_my_distribution, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        logIn();
        toolbar.getMenu().performIdentifierAction(R.id.action_my_distribution, 0);
        assertEquals(MyDistributionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowShareOpensTheShareDialog() {
        open();
        // The fifth row's share button first asks salesShare for that course's ids, 5; the dialog
        // appears only once the reply is in.
        list(R.id.recyclerView).getChildAt(4).findViewById(R.id.tv_share).performClick();
        assertEquals("5", requests("/api/share/salesShare", 1).get(0).params.get("courseIds"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Tapping tv_qq_share shows a toast and dismisses the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq_share).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a failed share request tells why and opens no dialog
        reply("/api/share/salesShare", 500, "分享失败", null);
        list(R.id.recyclerview).getChildAt(0).findViewById(R.id.tv_share).performClick();
        requests("/api/share/salesShare", 2);
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is still the one dismissed above, so no new dialog was shown for the
        // failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
