/*
 * Exercises the homework screens: the two tab lists in TaskListActivity with refresh and paging,
 * the teacher's review reached from a reviewed row, rating the teacher, playing a homework video,
 * and uploading homework for a chosen course. The helpers lay out fragment lists, wait for bound
 * rows, fake a downward drag and build a ten-row reply. reviewed() is shared by the review and
 * rating tests: it opens the list, taps the first reviewed row and returns the HomeWorkData that
 * the list put in the started intent. Each test ties a user action to the request it causes by
 * reading recorded parameters such as status and pageNum.
 */
package com.obrinia.seven.other;

import static com.obrinia.seven.other.CouponAndFeedbackTest.file;
import static com.obrinia.seven.other.CouponAndFeedbackTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.activity.mine.task.CommentTeacherActivity;
import com.obrinia.seven.activity.mine.task.MyFreeCourseActivity;
import com.obrinia.seven.activity.mine.task.TaskListActivity;
import com.obrinia.seven.activity.mine.task.TeacherCommentActivity;
import com.obrinia.seven.activity.mine.task.UploadTaskActivity;
import com.obrinia.seven.activity.mine.task.VideoPlayActivity;
import com.obrinia.seven.model.HomeWorkData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My homework: the two lists, the teacher's review, rating the teacher, a homework video, uploading homework.
 */
public class HomeworkTest extends AppTest {

    /**
     * Lays a fragment's list out at 480 by 4000 so its rows get view holders; this is taller than
     * the 2000-high helpers in the other classes.
     */
    static RecyclerView rows(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /**
     * Waits until row i is bound, then returns its item view. Callers must lay the list out first,
     * or no row ever binds.
     */
    static View row(RecyclerView rv, int i) {
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Sends a down event at y 10, moves to 150 and 400, then an up event: a 390-pixel downward
     * drag that the refresh layout treats as a pull to refresh. All four events share one
     * timestamp.
     */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void theTwoListsRefreshAndLoadMore() {
        // The list fetch is answered twice with its default reply, for the two tabs' first loads,
        // and then with ten rows for the refresh.
        backend.reply("/api/homework/myHomework", backend.replyFor("/api/homework/myHomework"),
                backend.replyFor("/api/homework/myHomework"), tenRows());
        TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertEquals("已点评", ((TabLayout) a.findViewById(R.id.xTablayout)).getTabAt(1).getText().toString());
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        // One request per tab is made during setup.
        requests("/api/homework/myHomework", 2);
        RecyclerView no = rows(pages.get(0)), yes = rows(pages.get(1));
        waitFor(() -> MineScreensTest.n(no) == 2 && MineScreensTest.n(yes) == 2);
        // Only rows in the reviewed tab show the link to the teacher's comment.
        assertEquals(View.GONE, row(no, 0).findViewById(R.id.tv_teacher_comment).getVisibility());
        assertEquals(View.VISIBLE, row(yes, 0).findViewById(R.id.tv_teacher_comment).getVisibility());
        // rating the teacher only where state is 1
        assertEquals(View.VISIBLE, row(yes, 0).findViewById(R.id.tv_comment_teacher).getVisibility());
        assertEquals(View.GONE, row(yes, 1).findViewById(R.id.tv_comment_teacher).getVisibility());

        pullDown(pages.get(0).getView().findViewById(R.id.smartrefreshlayout));
        // The pull on the first tab makes the third call, for status 1 and page 1, and its ten
        // rows replace the two that were shown.
        asked(requests("/api/homework/myHomework", 3).get(2), "1", "1");
        waitFor(() -> MineScreensTest.n(no) == 10);
        ((com.obrinia.seven.activity.mine.task.TaskNoFragment) pages.get(0)).onLoadMore(null);
        // Load-more asks for page 2, and the ten-row reply answers again, so the list grows to 20.
        asked(requests("/api/homework/myHomework", 4).get(3), "1", "2");
        waitFor(() -> MineScreensTest.n(no) == 20);
        // rebinding a row keeps one grid spacing
        assertEquals(1, ((RecyclerView) row(no, 0).findViewById(R.id.recyclerview)).getItemDecorationCount());
    }

    /** the status and page of a homework list request */
    static void asked(com.obrinia.seven.backend.Backend.Req r, String status, String page) {
        assertEquals(status, r.params.get("status"));
        assertEquals(page, r.params.get("pageNum"));
    }

    /**
     * Builds a reply whose data is a plain array of ten rows, with ids 0 to 9, titles t0 to t9,
     * one image each and type 1. A comma goes before every row except the first.
     */
    static String tenRows() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            b.append(i == 0 ? "" : ",").append("{\"ids\":").append(i).append(",\"title\":\"t").append(i)
                    .append("\",\"images\":\"a.jpg\",\"type\":1}");
        }
        return "{\"code\":200,\"msg\":\"\",\"data\":[" + b + "]}";
    }

    static HomeWorkData reviewed() {
        // The two tab requests are awaited before the reviewed tab, at index 1, is expected to
        // hold its two rows.
        TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView yes = rows(a.getSupportFragmentManager().getFragments().get(1));
        requests("/api/homework/myHomework", 2);
        waitFor(() -> MineScreensTest.n(yes) == 2);
        // Tapping the review link starts the review screen, and the HomeWorkData it carries is
        // read back from that intent under "item".
        row(yes, 0).findViewById(R.id.tv_teacher_comment).performClick();
        return (HomeWorkData) shadowOf(a).getNextStartedActivity().getSerializableExtra("item");
    }

    @Test
    public void theTeachersReviewAndItsImages() {
        HomeWorkData item = reviewed();
        // The review screen is built from that same item, as the list would open it.
        TeacherCommentActivity t = Robolectric.buildActivity(TeacherCommentActivity.class,
                new Intent().putExtra("item", item)).setup().get();
        assertEquals("笔画有力，结构还需练习", ((android.widget.TextView) t.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView review = t.findViewById(R.id.recyclerView), images = t.findViewById(R.id.recyclerview);
        // The review list is read without a layout because only its data count is checked.
        assertEquals(2, MineScreensTest.n(review));
        // The image grid, by contrast, needs a layout so that row 1 can be tapped.
        images.measure(0, 0);
        images.layout(0, 0, 480, 800);
        row(images, 1).performClick();
        Intent browse = shadowOf(t).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browse screen receives the tapped index, 1, and the full list of 2 images.
        assertEquals(1, browse.getIntExtra("curr_position", -1));
        assertEquals(2, ((List<?>) browse.getSerializableExtra("images")).size());
        // a homework without images set, or with none, shows no cells
        for (String none : new String[]{null, ""}) {
            // The same item is reused, with its images reset for each case.
            item.setImages(none);
            assertEquals(0, MineScreensTest.n(Robolectric.buildActivity(TeacherCommentActivity.class,
                    new Intent().putExtra("item", item)).setup().get().findViewById(R.id.recyclerview)));
        }
    }

    @Test
    public void rateTheTeacher() {
        HomeWorkData item = reviewed();
        CommentTeacherActivity c = Robolectric.buildActivity(CommentTeacherActivity.class,
                new Intent().putExtra("item", item)).setup().get();
        // Submitting with no text shows the content prompt and sends nothing yet.
        c.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        // Selecting radiobutton2 makes the request send graspevel "2".
        c.findViewById(R.id.radiobutton2).performClick();
        ((EditText) c.findViewById(R.id.et_content)).setText("讲得清楚");
        // the open lists reload on the rating (event 1039)
        int before = backend.requests("/api/homework/myHomework").size();
        c.findViewById(R.id.submitBtn).performClick();
        com.obrinia.seven.backend.Backend.Req r = requests("/api/evaluateTeacher/add", 1).get(0);
        // homeworkIds and adminIds come from the reviewed item: 31 and 5.
        assertEquals("31", r.params.get("homeworkIds"));
        assertEquals("5", r.params.get("adminIds"));
        assertEquals("2", r.params.get("graspevel"));
        assertEquals("讲得清楚", r.params.get("content"));
        waitFor(c::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Two more list fetches after the rating, one per tab, are awaited on top of the count
        // taken before submitting.
        requests("/api/homework/myHomework", before + 2);
    }

    @Test
    public void playAHomeworkVideo() {
        TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView no = rows(a.getSupportFragmentManager().getFragments().get(0));
        waitFor(() -> MineScreensTest.n(no) == 2);
        // Row 1's own grid must be laid out before its first cell can be tapped.
        RecyclerView grid = row(no, 1).findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 400);
        // The play icon on a cell starts the video screen, and that started intent is then used to
        // build the screen.
        row(grid, 0).findViewById(R.id.iv_player).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        v.findViewById(R.id.iv_play).performClick();
        // Tapping play hides the play button and gives the video's address to the VideoView.
        assertEquals(View.GONE, v.findViewById(R.id.iv_play).getVisibility());
        assertEquals("https://app-server.example/files/v1.mp4",
                shadowOf((android.widget.VideoView) v.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void uploadHomeworkForAChosenCourse() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // The upload entry is in the list screen's options menu.
        shadowOf(list).clickMenuItem(R.id.action_upload);
        UploadTaskActivity a = Robolectric.buildActivity(UploadTaskActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.submitBtn).performClick();
        // A course must be chosen before any other field is checked.
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_Pay).performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser is opened for a result with free 0, and the course screen sends that value
        // as its free parameter.
        assertEquals(0, choose.getIntExtra("free", -1));
        MyFreeCourseActivity m = Robolectric.buildActivity(MyFreeCourseActivity.class, choose).setup().get();
        assertEquals("0", requests("/api/videoMe/myFreeCourse", 1).get(0).params.get("free"));
        RecyclerView courses = m.findViewById(R.id.recyclerview);
        waitFor(() -> MineScreensTest.n(courses) == 2);
        courses.measure(0, 0);
        courses.layout(0, 0, 480, 800);
        row(courses, 0).performClick();
        assertTrue(m.isFinishing());
        // The chooser's result is passed back to the upload screen by hand, because the two
        // activities are built separately here.
        shadowOf(a).receiveResult(choose, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // The chosen course's title then appears on the upload screen.
        assertEquals("书法课", ((android.widget.TextView) a.findViewById(R.id.tv_order_title)).getText().toString());

        RecyclerView cells = a.findViewById(R.id.recyclerview);
        cells.measure(0, 0);
        cells.layout(0, 0, 480, 800);
        // The add cell opens a dialog of choices; item 1 is chosen before the picker is answered
        // with two files.
        row(cells, 0).findViewById(R.id.iv_add_image).performClick();
        AlertDialog type = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = type.getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        pick(a, 188, file("x"), file("y"));
        // Laying the grid out again gives the two new cells holders, and deleting cell 0 leaves
        // one image.
        cells.layout(0, 0, 480, 800);
        row(cells, 0).findViewById(R.id.iv_delete).performClick();

        a.findViewById(R.id.submitBtn).performClick();
        // Photos are uploaded on submit before the homework number is checked, so one upload is
        // recorded and the number prompt appears after it answers.
        requests("/uploadMoreImage", 1);
        waitFor(() -> "请输入作业本编号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_homework_num)).setText("A01");
        a.findViewById(R.id.submitBtn).performClick();
        // The second submit sends course id 41 from the chooser, type 1, the number A01 and one
        // image.
        com.obrinia.seven.backend.Backend.Req r = requests("/api/homework/uploadMyFreeHomework", 1).get(0);
        assertEquals("41", r.params.get("myCourseIds"));
        assertEquals("1", r.params.get("type"));
        assertEquals("A01", r.params.get("sn"));
        assertEquals(1, r.params.get("images").split(",").length);
        waitFor(a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
