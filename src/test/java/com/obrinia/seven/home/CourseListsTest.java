/*
 * Walks the free course list, the experience list and the details screen they share, then the
 * courses-near-me screen with its region picker and the class room list. Each test logs in, opens
 * a screen through HomeTest, waits for its rows, then taps and reads the started intent or the
 * next request. Region data comes from a scripted location reply, so the names sent in cityData
 * and shown in tvLocation follow from the picks made in the dialog. A course list that always
 * fails checks that a refresh can be pulled again after each error.
 */
package com.obrinia.seven.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.home.AlonePayActivity;
import com.obrinia.seven.activity.home.ClassRoomActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.home.CourseEvaluationListActivity;
import com.obrinia.seven.activity.home.experience.ExperienceActivity;
import com.obrinia.seven.activity.home.experience.OnlineActivity;
import com.obrinia.seven.activity.home.gratis.GratisActivity;
import com.obrinia.seven.activity.home.gratis.GratisDetailsActivity;
import com.obrinia.seven.activity.home.gratis.RuleActivity;
import com.obrinia.seven.activity.mine.order.AddEvaluateActivity2;
import com.obrinia.seven.dialog.AddrDialog;
import com.obrinia.seven.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 5, 6 and 8: free and experience courses, courses near me, my class room. */
public class CourseListsTest extends HomeTest {

    @Test
    public void freeAndExperienceCoursesOpenTheirDetailsWhereOneIsCollectedSharedAndBought() {
        logIn();
        GratisActivity free = open(GratisActivity.class);
        waitFor(() -> rows(list(free)) == 3);
        // The rule page sits behind a toolbar menu action, reached through the activity's mToolbar
        // field.
        free.mToolbar.getMenu().performIdentifierAction(R.id.action_rule, 0);
        assertStarted(RuleActivity.class, started());
        row(list(free), 1).performClick();
        // The second row passes its course id 2 as courseId.
        assertEquals("2", started().getStringExtra("courseId"));

        ExperienceActivity experience = open(ExperienceActivity.class);
        // The experience list is the index course list filtered with free set to 2.
        assertEquals("2", requests("/api/index/courseList", 1).get(0).params.get("free"));
        waitFor(() -> rows(list(experience)) == 10);
        assertEquals("可得代金券10.0元", ((TextView) row(list(experience), 0).findViewById(R.id.tvCoupon)).getText().toString());
        row(list(experience), 0).performClick();
        Intent details = started();
        // The experience row marks its intent with isExperience so the shared details screen can
        // tell the two entries apart.
        assertTrue(details.getBooleanExtra("isExperience", false));

        GratisDetailsActivity course = open(GratisDetailsActivity.class, details);
        assertEquals("1", requests("/api/videoCourse/info", 1).get(0).params.get("courseIds"));
        // The coupon summary is waited on as the sign that the info reply has been applied.
        waitFor(() -> text(course, R.id.tvCoupon).equals("可得代金券2张，共20.0元"));
        course.findViewById(R.id.tv_collect).performClick();
        assertEquals("1", requests("/api/enshrine/enshrine", 1).get(0).params.get("courseOrGoodsIds"));
        // Reuses CourseTest's check of the collect mark's top drawable.
        waitFor(() -> CourseTest.collected(course));
        course.findViewById(R.id.tv_collect).performClick();
        requests("/api/enshrine/cancel", 1);
        course.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Sharing from this screen sends type 2 to ordinaryShare.
        assertEquals("2", requests("/api/share/ordinaryShare", 1).get(0).params.get("type"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        course.findViewById(R.id.ll_comment_list).performClick();
        assertStarted(CourseEvaluationListActivity.class, started());
        course.findViewById(R.id.tv_customer_service).performClick();
        assertStarted(ChatListActivity.class, started());
        course.findViewById(R.id.tv_group_purchase).performClick();
        Intent buy = started();
        assertStarted(AlonePayActivity.class, buy);
        // tv_group_purchase starts the single purchase, with isGroup false, as on the regular
        // course details.
        assertFalse(buy.getBooleanExtra("isGroup", true));
    }

    @Test
    public void coursesNearMeFollowTheUsersRegionAndThePickedOne() {
        logIn();
        // A three-level region tree: one province, one city under it, and two districts, ids 3 and
        // 4.
        reply("/api/area/location", 200, "成功", JSON.parse("[{\"ids\":1,\"name\":\"北京市\",\"children\":[{\"ids\":2,"
                + "\"name\":\"北京市\",\"children\":[{\"ids\":3,\"name\":\"东城区\"},{\"ids\":4,\"name\":\"西城区\"}]}]}]"));
        OnlineActivity near = open(OnlineActivity.class);
        requests("/api/user/query", 1);
        // The first course list sends cityData as a JSON array of the three region names, ending
        // with the first district.
        assertEquals("[\"北京市\",\"北京市\",\"东城区\"]", requests("/api/videoContent/courseList", 1).get(0).params.get("cityData"));
        waitFor(() -> rows(list(near)) == 2);
        assertEquals("东城区", text(near, R.id.tvLocation));

        near.findViewById(R.id.layLocation).performClick();
        requests("/api/area/location", 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddrDialog);
        AddrDialog dialog = (AddrDialog) ShadowDialog.getLatestDialog();
        ListView regions = dialog.findViewById(R.id.lv_address);
        // The same ListView is clicked once per level: position 0 for province and city, then 1 at
        // the district level, which picks district id 4.
        for (int level = 0; level < 3; level++) {
            int pick = level == 2 ? 1 : 0;
            regions.performItemClick(null, pick, pick);
        }
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming sends a second course list whose cityData ends with the newly picked
        // district.
        waitFor(() -> backend.requests("/api/videoContent/courseList").size() == 2);
        assertEquals("[\"北京市\",\"北京市\",\"西城区\"]", backend.requests("/api/videoContent/courseList").get(1).params.get("cityData"));
        assertEquals("西城区", text(near, R.id.tvLocation));

        row(list(near), 1).performClick();
        Intent course = started();
        assertStarted(CourseDetailsActivity.class, course);
        // The second row opens CourseDetailsActivity with id 2.
        assertEquals("2", course.getStringExtra("id"));
    }

    @Test
    public void aFailedNearbyRefreshSaysWhyAndLetsTheListBePulledAgain() {
        logIn();
        // Every course list request now fails with 500.
        reply("/api/videoContent/courseList", 500, "服务器繁忙", null);
        OnlineActivity near = open(OnlineActivity.class);
        requests("/api/videoContent/courseList", 1);
        View layout = near.findViewById(R.id.smartrefreshlayout);
        for (int pulls = 1; pulls <= 2; pulls++) {
            // A copy of pulls that the lambda can capture. The toast count should equal the pull
            // number: the first toast comes from opening and each later one from a pull.
            int toasts = pulls;
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
            // Advances the main looper 300 ms before each pull, then one more request is expected.
            // Two rounds show a failed refresh leaves the layout ready to be pulled again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            pull(layout, true);
            requests("/api/videoContent/courseList", pulls + 1);
        }
    }

    @Test
    public void classRoomListsMyCoursesOpensOneForItsLessonsAndEvaluatesIt() {
        logIn();
        ClassRoomActivity room = open(ClassRoomActivity.class);
        waitFor(() -> rows(list(room)) == 1);
        View course = row(list(room), 0);
        assertEquals("已购买", ((TextView) course.findViewById(R.id.tv_status)).getText().toString());
        course.performClick();
        Intent details = started();
        assertStarted(CourseDetailsActivity.class, details);
        // A class room row opens details with tag 1, remark 1 and isBuy false, the same extras
        // CourseTest passes by hand to reach the class room catalog.
        assertEquals(1, details.getIntExtra("tag", 0));
        assertEquals("1", details.getStringExtra("remark"));
        assertFalse(details.getBooleanExtra("isBuy", true));
        course.findViewById(R.id.tv_evaluate).performClick();
        assertStarted(AddEvaluateActivity2.class, started());
    }
}
