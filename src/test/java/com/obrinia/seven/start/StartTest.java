/*
 * Robolectric tests that start MainActivity against the local Backend and check the tabs, the
 * update dialog, the circle's comment box and the back-press exit. Each start() records its
 * controller so tearDown can run it back down, then waits until the tab layout has tabs. Replies
 * are set on the backend before start() so the requests the screen makes then receive them. The
 * remaining helpers read tab titles, tap a tab, lay out a RecyclerView to reach a row, search a
 * view tree and pick the showing update dialog.
 */
package com.obrinia.seven.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.MainActivity;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.version.CommentDialog;
import com.scwang.smartrefresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the start, the tabs, the update check, the circle's comment box and the double-back exit. */
public class StartTest extends AppTest {

    /**
     * Paths whose logged requests the tests inspect and whose replies they override.
     */
    private static final String VERSION = "/version/newVersion.php";
    private static final String CONFIG = "/api/config/distribution";

    /** The screens a test started; destroyed after it so that they leave the EventBus. */
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : screens) {
            // Takes each controller down in lifecycle order from the resumed state that setup()
            // left, including every screen a test started more than once.
            c.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Registered before waiting, so tearDown still destroys the screen if the wait below
        // fails.
        screens.add(c);
        waitFor(() -> tabs(c.get()).getTabCount() > 0);
        return c.get();
    }

    private static CommonTabLayout tabs(MainActivity a) {
        return a.findViewById(R.id.mTabLayout);
    }

    private static List<String> titles(MainActivity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(a).getTabCount(); i++) {
            titles.add(tabs(a).getTitleView(i).getText().toString());
        }
        return titles;
    }

    /**
     * Child 0 of the tab layout is treated as the group holding one view per tab; idling the main
     * looper runs the work the click posts, so the pager has moved before the caller asserts.
     */
    private static void tapTab(MainActivity a, int i) {
        ((ViewGroup) tabs(a).getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rv, int i) {
        // Each poll measures the list at exactly 480 by 800 px and lays it out, which binds view
        // holders; it waits until position i has one.
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and the first
     * match wins; leaves skip the loop because of the instanceof test.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The update dialog showing now (the progress dialog aside), or null. */
    private static AlertDialog updateDialog() {
        // The shown list can still hold dismissed dialogs, hence the isShowing check;
        // ProgressDialog is an AlertDialog subclass, so it is excluded by name. The first match in
        // list order is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * The body is {"result":{...}} with no code or msg fields; for example version(2, "1.0.1",
     * url) is what the tests treat as a forced update.
     */
    private static String version(int code, String name, String url) {
        JSONObject v = new JSONObject();
        v.put("ver_code", code);
        v.put("ver_name", name);
        v.put("download_url", url);
        v.put("ver_memo", "修复问题");
        JSONObject body = new JSONObject();
        body.put("result", v);
        return body.toJSONString();
    }

    @Test
    public void startSetsUpTheAppAndShowsTheTabsTheConfigAllows() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDaoSession());
        // The socket opens before any screen has started, so the application itself makes the
        // connection.
        waitFor(backend::connected);

        MainActivity a = start();
        // The screen asks for the tab config exactly once, by GET.
        assertEquals("GET", requests(CONFIG, 1).get(0).method);
        assertEquals(Arrays.asList("首页", "商城", "我的圈子", "分销赚钱", "我的"), titles(a));
        ViewPager pager = a.findViewById(R.id.mViewPager);
        // Tab to pager, then pager to tab: the two stay in step both ways.
        tapTab(a, 3);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs(a).getCurrentTab());
        // the refresh lists get the app's default header, tinted colorBule
        waitFor(() -> find(pager, MaterialHeader.class) != null);
        // The header's first child is the spinner whose tint is checked.
        ProgressBar spinner = (ProgressBar) find(pager, MaterialHeader.class).getChildAt(0);
        assertEquals(app.getResources().getColor(R.color.colorBule),
                spinner.getIndeterminateTintList().getDefaultColor());

        // A config with delFlag 0 removes the 分销赚钱 tab, leaving four.
        JSONObject off = new JSONObject();
        off.put("delFlag", 0);
        reply(CONFIG, 200, "成功", off);
        assertEquals(Arrays.asList("首页", "商城", "我的圈子", "我的"), titles(start()));

        // A failed config request also leaves four tabs, and the server's msg is shown as a toast.
        reply(CONFIG, 500, "服务器错误", null);
        MainActivity failed = start();
        assertEquals(Arrays.asList("首页", "商城", "我的圈子", "我的"), titles(failed));
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOffersTheWeakOrForceUpdate() {
        String url = "http://downloads.example/seven.apk";
        // ver_code 1 gets a dialog whose 更新 button opens download_url through an ACTION_VIEW
        // intent.
        backend.reply(VERSION, version(1, "1.0.1", url));
        MainActivity a = start();
        Backend.Req asked = requests(VERSION, 1).get(0);
        // The update check sends typeId 1.
        assertEquals("1", asked.params.get("typeId"));
        waitFor(() -> updateDialog() != null);
        AlertDialog weak = updateDialog();
        assertEquals("更新", weak.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        weak.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());

        // The same name with ver_code 2 gets a dialog whose 退出 button finishes the activity.
        backend.reply(VERSION, version(2, "1.0.1", url));
        MainActivity b = start();
        waitFor(() -> updateDialog() != null);
        AlertDialog force = updateDialog();
        assertEquals("退出", force.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        force.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void noNewerVersionShowsNoDialog() {
        // With no override, the reply comes from the backend's data file for this path.
        start();
        requests(VERSION, 1);
        // A log line starting with 版本信息 marks the check as handled, so a missing dialog is not
        // just a slow one.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("版本信息")));
        assertNull(updateDialog());
        // a two-part name is the same version (1.0 = 1.0.0)
        backend.reply(VERSION, version(1, "1.0", ""));
        start();
        requests(VERSION, 2);
        // Logs accumulate across both starts, so this waits for a second such line.
        waitFor(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("版本信息")).count() >= 2);
        assertNull(updateDialog());
    }

    @Test
    public void commentBoxRefusesAnEmptyCommentAndSendsATypedOne() {
        logIn();
        MainActivity a = start();
        tapTab(a, 2);
        // the first comment of the first post of 优秀作业 (小红, user 2): CircleListFragment asks for the box
        Fragment circle = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.mViewPager)).getAdapter()).getItem(2);
        Fragment first = ((FragmentPagerAdapter) ((ViewPager) circle.getView().findViewById(R.id.viewPager))
                .getAdapter()).getItem(0);
        RecyclerView posts = first.getView().findViewById(R.id.recyclerview);
        waitFor(() -> posts.getAdapter().getItemCount() > 0);
        RecyclerView comments = row(posts, 0).findViewById(R.id.recyclerview_comment);
        // Clicking the first comment row opens the CommentDialog for replying to that comment's
        // author.
        row(comments, 0).findViewById(R.id.ll_cricle_comment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommentDialog && ShadowDialog.getLatestDialog().isShowing());
        CommentDialog box = (CommentDialog) ShadowDialog.getLatestDialog();
        EditText input = box.findViewById(R.id.et_discuss);
        assertEquals("回复小红", input.getHint().toString());
        // The box dims nothing behind it.
        assertEquals(0f, box.getWindow().getAttributes().dimAmount, 0f);

        // An empty confirm shows a toast and leaves the box open.
        box.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());

        input.setText("一起加油");
        box.findViewById(R.id.tv_confirm).performClick();
        assertFalse(box.isShowing());
        Backend.Req sent = requests("/api/circleback/back", 1).get(0);
        assertEquals("一起加油", sent.params.get("content"));
        // backIds carries the id of the user being replied to, 2 for 小红.
        assertEquals("2", sent.params.get("backIds"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity a = start();
        a.onBackPressed();
        assertEquals("再按一次返回键退出程序!", ShadowToast.getTextOfLatestToast());
        // 2.1 s lets the first press's two-second window expire, so the next press only re-arms it
        // and the third, made at once, finishes the activity.
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
