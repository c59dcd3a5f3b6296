/*
 * Tests the main screen's circle tab and the screens it opens: the three post lists with refresh
 * and load-more, likes, comments, the image browser, the video player and the new-post screen.
 * circle() starts MainActivity through AppTest and waits until each of the three lists has asked
 * for LIST once. list() and row() force measure and layout so RecyclerViews bind their rows, and
 * item() reads the adapter's data. Replies are scripted on the backend and request counts are
 * asserted across the whole test, so a full list refresh shows up as three more LIST requests. Box
 * catches comment-box requests on EventBus and send() answers them. Every screen opened through
 * start() is destroyed in tearDown.
 */
package com.obrinia.seven.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.cricle.AddCircleActivity;
import com.obrinia.seven.activity.cricle.CircleListFragment;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.activity.home.VideoPlayActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.fragment.CircleFragment;
import com.obrinia.seven.model.CircleListData;
import com.obrinia.seven.version.CommentEvent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** Issue 10: the circle tab's lists, likes, comments, the image browser and the video player. */
public class CircleTest extends AppTest {

    /**
     * One path serves all three tabs. Each request carries type, pageNum and pageSize.
     */
    static final String LIST = "/api/circleDynamic/myCircle";

    /** The comment box requests (CommentEvent code 1) the lists post, as the main screen gets them. */
    public static class Box {
        final List<CommentEvent> asked = new ArrayList<>();

        @Subscribe
        public void on(CommentEvent e) {
            // send() posts code 2 events on the same bus. Without this check, the box would also
            // record the test's own answers.
            if (e.getCode() == 1) {
                asked.add(e);
            }
        }
    }

    private final Box box = new Box();

    /** The screens a test started; destroyed after it so that they leave the EventBus. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroying the screens takes them off EventBus, so one test's events do not reach
        // subscribers left from an earlier test.
        EventBus.getDefault().unregister(box);
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * Every screen started here is set up to resumed and kept for destruction after the test, as
     * AppTest does for MainActivity.
     */
    static <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The circle tab of the app's main screen, once its three lists were asked for. */
    static CircleFragment circle() {
        CircleFragment h = mainTab(CircleFragment.class);
        // Three requests, one per tab. Later counts such as 6 and 9 are these 3 plus 3 for each
        // full refresh of the lists.
        requests(LIST, 3);
        return h;
    }

    static CircleListFragment tab(CircleFragment h, int i) {
        // The adapter's getItem is taken to be the fragment the pager shows, since callers use its
        // getView().
        return (CircleListFragment) ((FragmentPagerAdapter) ((ViewPager) h.getView().findViewById(R.id.viewPager)).getAdapter()).getItem(i);
    }

    /** The list of tab i (0 优秀作业, 1 动态, 2 学前学后), laid out, once it has rows. */
    static RecyclerView list(CircleFragment h, int i) {
        View root = tab(h, i).getView();
        // The tab's view is measured and laid out at 480×800 so its RecyclerView binds rows. The
        // wait then needs more than one item in the adapter.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView rv = root.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        // scrollToPosition takes effect only at the next layout. Each loop therefore measures and
        // lays out again while waitFor idles the looper, until row i has a holder.
        rv.scrollToPosition(i);
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static CircleListData item(RecyclerView rv, int i) {
        return ((com.obrinia.seven.adapter.CircleListAdapter) rv.getAdapter()).getItem(i);
    }

    /** A finger pull of 300px on the view: down (dy > 0) refreshes, up loads more. */
    static void pull(View v, int dy) {
        // With dy 300 the finger moves 10 → 110 → 310, a pull down from the top. With dy -300 it
        // moves 700 → 600 → 400, a pull up from the bottom.
        long t = SystemClock.uptimeMillis();
        int y0 = dy > 0 ? 10 : 700;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y0 + dy / 3, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y0 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
    }

    /**
     * page(21, 3) builds a successful reply of posts 21, 22 and 23, nicknamed n21, n22 and n23,
     * with no images, likes or comments. A page shorter than the page size of 10 is what ends
     * loading in the test below.
     */
    static String page(int first, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(i == 0 ? "" : ",").append("{\"ids\":").append(first + i).append(",\"nickname\":\"n").append(first + i)
                    .append("\",\"content\":\"c\",\"status\":1,\"dataType\":1,\"images\":\"\",\"like\":[],\"backs\":[]}");
        }
        return "{\"code\":200,\"msg\":\"\",\"data\":[" + b + "]}";
    }

    @Test
    public void theThreeTabsListTheirPostsWithRefreshAndLoadMore() {
        CircleFragment h = circle();
        XTabLayout tabs = h.getView().findViewById(R.id.xTablayout);
        assertEquals("优秀作业", tabs.getTabAt(0).getText().toString());
        assertEquals("动态", tabs.getTabAt(1).getText().toString());
        assertEquals("学前学后", tabs.getTabAt(2).getText().toString());
        // Each of the first three requests asks for page 1 of size 10. The types are compared as a
        // set, so the tabs may ask in any order.
        List<String> types = new ArrayList<>();
        for (Backend.Req r : backend.requests(LIST)) {
            types.add(r.params.get("type"));
            assertEquals("1", r.params.get("pageNum"));
            assertEquals("10", r.params.get("pageSize"));
        }
        assertTrue(types.containsAll(java.util.Arrays.asList("1", "2", "3")));
        RecyclerView rv = list(h, 0);
        // The default reply fills the first tab with 10 posts. The first post shows 小明, two likers
        // joined with 、, three images and its comments.
        assertEquals(10, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("小明", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("小红、小刚", ((TextView) first.findViewById(R.id.tv_like)).getText().toString());
        assertEquals(3, ((RecyclerView) first.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        RecyclerView comments = first.findViewById(R.id.recyclerview_comment);
        // measure(0, 0) passes UNSPECIFIED sizes, and the fixed layout then binds the comment
        // rows. Row 1 shows a reply as name 回复 target: text.
        comments.measure(0, 0);
        comments.layout(0, 0, 400, 200);
        assertEquals("学员 回复 小红: 谢谢", ((TextView) comments.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tvCommentContent)).getText().toString());

        // tab 优秀作业 is type 2: a pull down asks page 1 again, a pull up the next page; a failed
        // page is asked again by the next pull up
        backend.reply(LIST, page(1, 10), Backend.body(500, "加载失败", null), page(11, 10), page(21, 3), backend.replyFor(LIST));
        View refresh = tab(h, 0).getView();
        pull(refresh, 300);
        // The refresh is the fourth LIST request overall, and the first tab sends type 2.
        Backend.Req again = requests(LIST, 4).get(3);
        assertEquals("2", again.params.get("type"));
        assertEquals("1", again.params.get("pageNum"));
        // Post 1 at the top shows that the refreshed page replaced the list.
        waitFor(() -> item(rv, 0).getIds() == 1);
        // Scrolling to the last row first puts the list at its bottom, where a pull up loads more.
        row(rv, 9);
        pull(refresh, -300);
        assertEquals("2", requests(LIST, 5).get(4).params.get("pageNum"));
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page adds nothing, and the next pull up asks for pageNum 2 again, so the page
        // number advances only on success.
        assertEquals(10, rv.getAdapter().getItemCount());
        row(rv, 9);
        pull(refresh, -300);
        assertEquals("2", requests(LIST, 6).get(5).params.get("pageNum"));
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        row(rv, 19);
        pull(refresh, -300);
        assertEquals("3", requests(LIST, 7).get(6).params.get("pageNum"));
        // 10 + 10 + 3 rows: each loaded page is appended.
        waitFor(() -> rv.getAdapter().getItemCount() == 23);
        // a short page ends it: a pull up asks nothing more, the next request is a refresh
        row(rv, 22);
        // This pull up must send nothing. The eighth request below is the refresh's pageNum 1; had
        // a fourth page been asked for, the eighth would carry pageNum 4.
        pull(refresh, -300);
        row(rv, 0);
        pull(refresh, 300);
        assertEquals("1", requests(LIST, 8).get(7).params.get("pageNum"));
        // a rebound row shows its new post's like and comment box again, with one grid spacing
        waitFor(() -> item(rv, 0).getIds() == 101);
        first = row(rv, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_comment).getVisibility());
        // Binding a row again must not stack a second decoration on its image grid.
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.recyclerview)).getItemDecorationCount());
    }

    static int icon(View v, int id) {
        // Gives the resource id Robolectric records for the drawable the icon was created from.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String started(Activity a) {
        // Takes the next started intent off the screen's queue, so each call sees a new one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void likeAndUnlikeAPostLoggedOutOpensLogIn() {
        CircleFragment h = circle();
        RecyclerView rv = list(h, 0);
        row(rv, 0).findViewById(R.id.iv_like).performClick();
        // Logged out, the like tap opens LoginActivity instead of sending; the later count of like
        // requests shows that none went out.
        assertEquals(LoginActivity.class.getName(), started(h.getActivity()));
        logIn();
        View liked = row(rv, 0);
        liked.findViewById(R.id.iv_like).performClick();
        // The icon changes at once, without waiting for the reply, and post 101 is sent as
        // dynamicIds.
        assertEquals(R.mipmap.ic_good_selected, icon(liked, R.id.iv_like));
        assertEquals("101", requests("/api/circleLike/like", 1).get(0).params.get("dynamicIds"));
        // the lists refresh (1041); the post was not liked while logged out
        requests(LIST, 6);
        assertEquals(1, backend.requests("/api/circleLike/like").size());
        // After the refresh, row 1's post has status 2, and a tap on it sends a cancel instead of
        // a like.
        waitFor(() -> item(rv, 1).getStatus() == 2);
        View unliked = row(rv, 1);
        unliked.findViewById(R.id.iv_like).performClick();
        assertEquals(R.mipmap.ic_good, icon(unliked, R.id.iv_like));
        assertEquals("102", requests("/api/circleLike/cancel", 1).get(0).params.get("dynamicIds"));
        // The cancel refreshes the three lists again, bringing the count to 9.
        requests(LIST, 9);
    }

    /** The comment box's send (version/CommentDialog posts this): code 2 with the text, for the box's type. */
    static void send(CommentEvent asked, String text) {
        CommentEvent e = new CommentEvent();
        e.setCode(2);
        // The type is copied from the box request, which ties this answer to that request.
        e.setType(asked.getType());
        e.setContent(text);
        EventBus.getDefault().post(e);
    }

    @Test
    public void commentOnAPostAndReplyToAComment() {
        // Registered before the screen exists, so no box request is missed.
        EventBus.getDefault().register(box);
        CircleFragment h = circle();
        RecyclerView rv = list(h, 0);
        row(rv, 0).findViewById(R.id.iv_comment).performClick();
        assertEquals(LoginActivity.class.getName(), started(h.getActivity()));
        // The logged-out tap opens LoginActivity and asks for no box.
        assertTrue(box.asked.isEmpty());
        logIn();
        row(rv, 0).findViewById(R.id.iv_comment).performClick();
        CommentEvent asked = box.asked.get(0);
        assertNull(asked.getReply());
        send(asked, "写得真好");
        Backend.Req comment = requests("/api/circleback/back", 1).get(0);
        assertEquals("101", comment.params.get("dynamicIds"));
        assertEquals("写得真好", comment.params.get("content"));
        // A comment on the post itself has no reply hint and sends no backIds.
        assertNull(comment.params.get("backIds"));
        requests(LIST, 6);

        // a reply to the first comment (小红, user 2)
        box.asked.clear();
        RecyclerView comments = row(rv, 0).findViewById(R.id.recyclerview_comment);
        // Tapping a comment row asks for a box with the hint 回复 plus the commenter's name. The
        // answer then sends that commenter's user id as backIds.
        row(comments, 0).findViewById(R.id.ll_cricle_comment).performClick();
        asked = box.asked.get(0);
        assertEquals("回复小红", asked.getReply());
        send(asked, "谢谢");
        Backend.Req reply = requests("/api/circleback/back", 2).get(1);
        assertEquals("101", reply.params.get("dynamicIds"));
        assertEquals("谢谢", reply.params.get("content"));
        assertEquals("2", reply.params.get("backIds"));
        requests(LIST, 9);
    }

    @Test
    public void aTappedPhotoOpensTheBrowserThereAndATapClosesIt() {
        CircleFragment h = circle();
        RecyclerView grid = row(list(h, 0), 0).findViewById(R.id.recyclerview);
        // Tapping the second photo opens the browser at index 1 of the post's three images.
        row(grid, 1).findViewById(R.id.iv_image).performClick();
        Intent browse = shadowOf(h.getActivity()).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        ImageBrowseActivity b = start(ImageBrowseActivity.class, browse);
        ViewPager pager = b.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the page fragment for position 1, whose url argument is the
        // second image.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("https://app-server.example/files/p2.jpg", shown.getArguments().getString("url"));
        View photo = shown.getView().findViewById(R.id.photoView);
        // The photo view is given a size before the tap, and the tap finishes the browser.
        photo.layout(0, 0, 320, 470);
        photo.performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void aTappedVideoPlaysItsUrl() {
        CircleFragment h = circle();
        RecyclerView grid = row(list(h, 0), 1).findViewById(R.id.recyclerview);
        View cell = row(grid, 0);
        // Row 1 holds a video post. Its cell shows the play mark, and a tap opens
        // VideoPlayActivity with the video's url.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_player).getVisibility());
        cell.findViewById(R.id.iv_image).performClick();
        Intent play = shadowOf(h.getActivity()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        String url = "https://app-server.example/files/v1.mp4";
        VideoPlayActivity v = start(VideoPlayActivity.class, play);
        JCVideoPlayerStandard player = v.findViewById(R.id.videoplayer);
        assertEquals(url, player.url);
        player.startButton.performClick();
        // off wifi the player asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the test waits until the media manager holds this url while
        // the player is still preparing.
        waitFor(() -> url.equals(JCMediaManager.CURRENT_PLAYING_URL));
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    // the new post (issue 10 job 4)

    static void grant() {
        // The same three grants as the chat tests, given before the new-post screen is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the grid's add cell and answers the picker with n new files of the kind (PictureConfig.TYPE_*). */
    static void pick(AddCircleActivity a, int grid, int kind, int n) throws Exception {
        RecyclerView rv = a.findViewById(grid);
        row(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.iv_add_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(kind == PictureConfig.TYPE_IMAGE ? "image/*" : "video/*", picker.intent.getType());
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each pick is a new three-byte temp file named .jpg or .mp4, so there is a real file
            // to upload.
            File f = File.createTempFile("pick", kind == PictureConfig.TYPE_IMAGE ? ".jpg" : ".mp4");
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            media.add(new LocalMedia(f.getPath(), kind));
        }
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
    }

    static AddCircleActivity compose(String text) {
        grant();
        // A null intent starts the screen with no extras.
        AddCircleActivity a = start(AddCircleActivity.class, null);
        ((EditText) a.findViewById(R.id.ed_content)).setText(text);
        return a;
    }

    @Test
    public void aNewPostWithPhotosOrAVideoIsUploadedAndPosted() throws Exception {
        CircleFragment h = circle();
        Toolbar bar = h.getView().findViewById(R.id.toolbar);
        // Logged out, the add action opens LoginActivity. After logIn, the same action opens
        // AddCircleActivity.
        bar.getMenu().performIdentifierAction(R.id.action_add, 0);
        assertEquals(LoginActivity.class.getName(), started(h.getActivity()));
        logIn();
        bar.getMenu().performIdentifierAction(R.id.action_add, 0);
        assertEquals(AddCircleActivity.class.getName(), started(h.getActivity()));

        AddCircleActivity a = compose("练字第一天");
        pick(a, R.id.recyclerview, PictureConfig.TYPE_IMAGE, 9);
        // Nine photos fill the grid with no add cell left, and choosing photos hides the video
        // grid.
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerview_video).getVisibility());
        a.findViewById(R.id.submitBtn).performClick();
        Backend.Req post = requests("/api/circleDynamic/addDynamic", 1).get(0);
        assertEquals("练字第一天", post.params.get("content"));
        assertEquals("1", post.params.get("dataType"));
        // Photos post as dataType 1 with the nine uploaded paths joined by commas. Success shows
        // 发布成功, finishes the screen and refreshes the three lists.
        assertEquals(9, post.params.get("images").split(",").length);
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        requests(LIST, 6);

        AddCircleActivity v = compose("朗读");
        pick(v, R.id.recyclerview_video, PictureConfig.TYPE_VIDEO, 1);
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.recyclerview_video)).getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.recyclerview).getVisibility());
        v.findViewById(R.id.submitBtn).performClick();
        post = requests("/api/circleDynamic/addDynamic", 2).get(1);
        // A video posts as dataType 2, with its uploaded path in video and no images.
        assertEquals("2", post.params.get("dataType"));
        assertTrue(post.params.get("video").contains("/files/"));
        assertNull(post.params.get("images"));
        waitFor(v::isFinishing);
        requests(LIST, 9);
    }

    @Test
    public void anEmptyTextIsRefusedAndTextAloneIsPosted() throws Exception {
        AddCircleActivity a = compose("");
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        // a photo uploaded for the refused empty text, then removed, is not posted with the text
        pick(a, R.id.recyclerview, PictureConfig.TYPE_IMAGE, 1);
        // The second refusal shows the same text, so the toast count, not the text, tells that a
        // new toast appeared. The photo is uploaded before the text is checked.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.submitBtn).performClick();
        requests(Backend.UPLOAD, 1);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        row(a.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_delete).performClick();
        ((EditText) a.findViewById(R.id.ed_content)).setText("只有文字");
        a.findViewById(R.id.submitBtn).performClick();
        List<Backend.Req> posts = requests("/api/circleDynamic/addDynamic", 1);
        assertEquals(1, posts.size());
        assertEquals("只有文字", posts.get(0).params.get("content"));
        // Only the text is posted: the photo that was uploaded and then deleted sends neither
        // dataType nor images.
        assertNull(posts.get(0).params.get("dataType"));
        assertNull(posts.get(0).params.get("images"));
    }

    @Test
    public void aDeletedPhotoIsNotUploadedAndWithNoneLeftTheVideoReturns() throws Exception {
        AddCircleActivity a = compose("两张");
        pick(a, R.id.recyclerview, PictureConfig.TYPE_IMAGE, 2);
        RecyclerView photos = a.findViewById(R.id.recyclerview);
        row(photos, 0).findViewById(R.id.iv_delete).performClick();
        // One photo left plus the add cell makes 2 rows, and the video label stays hidden while
        // any photo remains.
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_video).getVisibility());
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals(1, requests("/api/circleDynamic/addDynamic", 1).get(0).params.get("images").split(",").length);

        AddCircleActivity b = compose("删光");
        pick(b, R.id.recyclerview, PictureConfig.TYPE_IMAGE, 1);
        row(b.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_delete).performClick();
        // With no photo left, the video grid and its label come back and the post has no images.
        // The single upload in the log is the first screen's remaining photo.
        assertEquals(View.VISIBLE, b.findViewById(R.id.recyclerview_video).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_video).getVisibility());
        b.findViewById(R.id.submitBtn).performClick();
        assertNull(requests("/api/circleDynamic/addDynamic", 2).get(1).params.get("images"));
        assertEquals(1, backend.requests(Backend.UPLOAD).size());
    }

    @Test
    public void aFailedUploadOrPostKeepsTheScreen() throws Exception {
        // The upload override lasts until reset, and its failure shows 上传失败. reset then clears
        // both the override and the log, so the post's request count starts from zero.
        reply(Backend.UPLOAD, 500, "上传失败", null);
        AddCircleActivity a = compose("失败");
        pick(a, R.id.recyclerview, PictureConfig.TYPE_IMAGE, 1);
        a.findViewById(R.id.submitBtn).performClick();
        requests(Backend.UPLOAD, 1);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.reset();
        reply("/api/circleDynamic/addDynamic", 500, "发布失败", null);
        a.findViewById(R.id.submitBtn).performClick();
        requests("/api/circleDynamic/addDynamic", 1);
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed post shows 发布失败 and leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
