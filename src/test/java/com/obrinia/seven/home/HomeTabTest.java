/*
 * Drives the home fragment the way a user does and checks what it shows, what it requests and
 * which screens its taps start. openHome opens the main tab, waits until the menu grid has eight
 * rows, lays the view out and stores the fragment in home. menu, menuItem and list all read from
 * that field, so each test calls openHome before using them. The course-list checks count requests
 * to the course list endpoint cumulatively: each reload of the two class-tab pages adds two. Taps
 * are checked through started(), which drains the queue of started screens so that each check sees
 * only its own tap.
 */
package com.obrinia.seven.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.donkingliang.labels.LabelsView;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.home.ClassRoomActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.home.experience.OnlineActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.shopping.ShoppingSearchActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.dialog.LiveDialog;
import com.obrinia.seven.fragment.HomeFragment;
import com.obrinia.seven.fragment.HomeListFragment;
import com.obrinia.seven.util.SharedUtils;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 1-3 and 9: the home tab, its class tabs' course lists, the search entry, the live notice. */
public class HomeTabTest extends HomeTest {

    /**
     * Set by openHome and null until then; the view helpers below dereference it without a check.
     */
    private HomeFragment home;

    /**
     * Waiting for eight menu rows guarantees that menuItem(1) through menuItem(8) have views to
     * click; the layout pass then sizes the rest of the screen.
     */
    private View openHome() {
        home = mainTab(HomeFragment.class);
        waitFor(() -> rows(menu()) == 8);
        layout(home.getView());
        return home.getView();
    }

    private RecyclerView menu() {
        return home.getView().findViewById(R.id.recyclerview_menu);
    }

    /**
     * Takes the 1-based menu position, so menuItem(5) is adapter row 4.
     */
    private View menuItem(int ids) {
        return row(menu(), ids - 1);
    }

    /**
     * Indexes the fragment's child fragments by tab and casts the result, so it relies on the
     * pages being the only children, in tab order.
     */
    private RecyclerView list(int tab) {
        List<?> pages = home.getChildFragmentManager().getFragments();
        return ((HomeListFragment) pages.get(tab)).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void homeShowsBannerMenusWithBadgeClassTabsLabelsAndTheUsersArea() {
        logIn();
        // Stores two unviewed course ids before the screen opens; the classroom menu badge is then
        // expected to read "2", one per entry.
        new SharedUtils(RuntimeEnvironment.getApplication()).writeString("UnViewCourse", "[\"3\",\"9\"]");
        View view = openHome();
        // Waiting for the toolbar's location text lets the screen finish loading before its badges
        // and tabs are read.
        waitFor(() -> "东城区".contentEquals(((TextView) view.findViewById(R.id.toolbar_left)).getText()));

        TextView badge = menuItem(5).findViewById(R.id.tvNum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertNotEquals(View.VISIBLE, menuItem(1).findViewById(R.id.tvNum).getVisibility());

        XTabLayout tabs = view.findViewById(R.id.xTablayout);
        assertEquals(2, tabs.getTabCount());
        LabelsView labels = view.findViewById(R.id.labels);
        assertEquals("硬笔", ((TextView) labels.getChildAt(0)).getText().toString());
        // Selecting the second class tab hides the labels row, which only filters the first tab's
        // page.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, labels.getVisibility());

        // The banner page with a course opens it; the one without does nothing.
        ViewPager pages = (ViewPager) ((MZBannerView<?>) view.findViewById(R.id.banner)).getChildAt(0);
        // The banner's pager has no child views to click until it is laid out.
        layout(pages);
        pages.getChildAt(1).performClick();
        // started() returns null because the tap on a page without a course starts nothing.
        assertNull(started());
        pages.getChildAt(0).performClick();
        Intent course = started();
        assertStarted(CourseDetailsActivity.class, course);
        assertEquals("1", course.getStringExtra("id"));
        assertTrue(course.getBooleanExtra("isBuy", false));
    }

    @Test
    public void classTabListsLoadMoreFollowTheirOwnLabelsAndOpenACourse() {
        openHome();
        // Both class-tab pages must show their first ten rows before their requests are inspected.
        waitFor(() -> rows(list(0)) == 10 && rows(list(1)) == 10);
        List<Backend.Req> first = requests("/api/index/courseList", 2);
        for (Backend.Req req : first) {
            // The page whose topClassIds is "1" sends the first label's id, "11"; every other page
            // sends "0".
            assertEquals(req.params.get("topClassIds").equals("1") ? "11" : "0", req.params.get("classifyIds"));
        }

        // Picking 软笔 reloads every page; only the 书法 page takes the label's id.
        ((LabelsView) home.getView().findViewById(R.id.labels)).getChildAt(1).performClick();
        // Count 4 means two more requests, one per page; subList(2, 4) keeps only this reload,
        // which starts again from page 1.
        List<Backend.Req> picked = requests("/api/index/courseList", 4).subList(2, 4);
        for (Backend.Req req : picked) {
            assertEquals("1", req.params.get("pageNum"));
            assertEquals(req.params.get("topClassIds").equals("1") ? "12" : "0", req.params.get("classifyIds"));
        }

        waitFor(() -> rows(list(0)) == 10);
        // Pulling up on the list's parent refresh layout loads more: the fifth request asks for
        // page 2 with the picked label's "12", and the adapter then holds 10 + 10 = 20 items.
        pull((View) list(0).getParent(), false);
        Backend.Req more = requests("/api/index/courseList", 5).get(4);
        assertEquals("2", more.params.get("pageNum"));
        assertEquals("12", more.params.get("classifyIds"));
        waitFor(() -> list(0).getAdapter().getItemCount() == 20);

        // Pull-to-refresh on the home tab reloads the pages from page 1 with their filters.
        pull(home.getView().findViewById(R.id.smartrefreshlayout), true);
        // Only the count is checked: the pull adds one request per page, so 5 + 2 = 7.
        requests("/api/index/courseList", 7);

        // Picking 硬笔 again reloads every page once, with its id, not the unpicked 软笔's.
        ((LabelsView) home.getView().findViewById(R.id.labels)).getChildAt(0).performClick();
        // Requests 8 and 9 are the reload for the new pick; a stale "12" here would mean the
        // earlier label was still applied.
        for (Backend.Req req : requests("/api/index/courseList", 9).subList(7, 9)) {
            assertEquals(req.params.get("topClassIds").equals("1") ? "11" : "0", req.params.get("classifyIds"));
        }

        // Tapping the first row of the first page opens that course, id "1".
        row(list(0), 0).performClick();
        Intent course = started();
        assertStarted(CourseDetailsActivity.class, course);
        assertEquals("1", course.getStringExtra("id"));
    }

    @Test
    public void searchBoxAndOpenClassMenuOpenTheShopSearchInCourseModes() {
        openHome();
        home.getView().findViewById(R.id.etSearch).performClick();
        Intent search = started();
        assertStarted(ShoppingSearchActivity.class, search);
        assertEquals(1, search.getIntExtra("searchType", 0));
        assertEquals("", search.getStringExtra("content"));

        // The open-class menu item starts the same search screen in mode 3 instead of the search
        // box's mode 1.
        menuItem(3).performClick();
        assertEquals(3, started().getIntExtra("searchType", 0));
    }

    @Test
    public void liveMenuShowsTheNoticeThatItsButtonCloses() {
        openHome();
        // Menu item 6 shows a LiveDialog; the test then taps its submit button and expects the
        // dialog to be dismissed.
        menuItem(6).performClick();
        LiveDialog dialog = (LiveDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void classRoomClearsTheBadgeAndTheMenusNeedingAUserAskForLogIn() {
        openHome();
        // While logged out, menu items 4, 5 and 8 each start the login screen; because started()
        // drains the queue, each check reads only its own tap.
        for (int ids : new int[]{4, 5, 8}) {
            menuItem(ids).performClick();
            assertStarted(LoginActivity.class, started());
        }

        logIn();
        SharedUtils prefs = new SharedUtils(RuntimeEnvironment.getApplication());
        prefs.writeString("UnViewCourse", "[\"3\"]");
        // onResume is called directly so that the fragment rereads the stored list after logIn and
        // shows the badge.
        home.onResume();
        waitFor(() -> menuItem(5).findViewById(R.id.tvNum).getVisibility() == View.VISIBLE);
        menuItem(5).performClick();
        assertStarted(ClassRoomActivity.class, started());
        // Opening the classroom clears the stored list to "", and the badge then hides.
        assertEquals("", prefs.readString("UnViewCourse"));
        waitFor(() -> menuItem(5).findViewById(R.id.tvNum).getVisibility() != View.VISIBLE);

        // Once logged in, menu item 8 opens OnlineActivity instead of the login screen.
        menuItem(8).performClick();
        assertStarted(OnlineActivity.class, started());
    }
}
