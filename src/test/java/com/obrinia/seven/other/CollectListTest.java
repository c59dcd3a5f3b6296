/*
 * Checks the collections list under Robolectric: paging, asking for a failed page again,
 * cancelling a collection, and opening a row into the screen that fits its kind. Replies to the
 * list path are queued on the stub backend and used up in order, so each load in the test gets a
 * set reply.
 */
package com.obrinia.seven.other;

import static com.obrinia.seven.other.HomeworkTest.pullDown;
import static com.obrinia.seven.other.HomeworkTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.mine.CollectListActivity;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;
import com.obrinia.seven.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * My collections: pages, cancelling one, opening one.
 */
public class CollectListTest extends AppTest {

    @Test
    public void collectionsPageCancelAndOpen() {
        // The default list reply is kept so it can be queued again.
        String first = backend.replyFor("/api/enshrine/myEnshrine");
        // Five replies in order: the first load, the pull-down refresh, a failed page 2, page 2
        // again with one item, and the reload after cancelling.
        backend.reply("/api/enshrine/myEnshrine", first, first, Backend.body(500, "服务器错误", null),
                Backend.body(200, "", com.alibaba.fastjson.JSON.parseArray("[{\"ids\":200,\"title\":\"末页\",\"type\":1}]")), first);
        CollectListActivity a = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor(() -> MineScreensTest.n(rv) == 10);
        pullDown(a.findViewById(R.id.smartrefreshlayout));
        // Pulling down starts over from page 1.
        assertEquals("1", requests("/api/enshrine/myEnshrine", 2).get(1).params.get("pageNum"));
        a.onLoadMore(a.findViewById(R.id.smartrefreshlayout));
        assertEquals("2", requests("/api/enshrine/myEnshrine", 3).get(2).params.get("pageNum"));
        // page 2 failed: the next load asks for page 2 again
        waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        a.onLoadMore(a.findViewById(R.id.smartrefreshlayout));
        assertEquals("2", requests("/api/enshrine/myEnshrine", 4).get(3).params.get("pageNum"));
        // Ten rows from page 1 plus the one item on page 2 make 11.
        waitFor(() -> MineScreensTest.n(rv) == 11);

        // Measuring and laying out a tall list binds the rows, so the buttons of row 1 can be
        // clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        row(rv, 1).findViewById(R.id.tv_unCollect).performClick();
        assertEquals("101", requests("/api/enshrine/callOff", 1).get(0).params.get("enshrineIds"));
        // Cancelling reloads from page 1 and gets the default reply again, which brings the list
        // back to 10 rows.
        assertEquals("1", requests("/api/enshrine/myEnshrine", 5).get(4).params.get("pageNum"));
        waitFor(() -> MineScreensTest.n(rv) == 10);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        // The layout is run again so the rebound rows are there before they are clicked.
        rv.layout(0, 0, 480, 4000);
        row(rv, 0).performClick();
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        // Row 0 opens a course page with id "1", and row 1 opens the shopping details.
        assertEquals("1", course.getStringExtra("id"));
        row(rv, 1).performClick();
        assertEquals(ShoppingDetailsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
