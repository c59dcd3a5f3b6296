/*
 * Tests the settings screen as opened by a logged-in user: the shown phone and nickname, nickname
 * changes with blank input refused, the avatar upload from a picked image, log-out, and the
 * address entry. open() logs in and builds the screen before each test. nickname() drives the edit
 * dialog by typing into its field and pressing submit.
 */
package com.obrinia.seven.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.activity.mine.setting.SettingsActivity;
import com.obrinia.seven.backend.Backend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Issue 13, job 4: the settings screen (nickname, avatar, log out). */
public class SettingsTest extends MineTest {

    private SettingsActivity a;

    @Before
    public void open() {
        logIn();
        a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void nickname(String name) {
        click(a, R.id.ll_update_nick);
        // The edit dialog is the latest dialog shown after the tap, and its field is found through
        // its window's decor view.
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.getWindow().getDecorView(), R.id.et_content, name);
        click(d.findViewById(R.id.submit));
    }

    @Test
    public void showsTheUserAndChangesTheNicknameButNotToAnEmptyOne() {
        assertEquals("138****0000", text(a, R.id.tv_phone));
        assertEquals("学员", text(a, R.id.tvNickName));

        // Two spaces count as empty: a toast appears and no request is sent.
        nickname("  ");
        assertEquals("请输入昵称", toast());
        assertTrue(backend.requests("/api/user/nickname").isEmpty());

        nickname("小明");
        assertEquals("小明", requests("/api/user/nickname", 1).get(0).params.get("nickname"));
        waitFor(() -> "小明".equals(text(a, R.id.tvNickName)));
        // A successful change updates the application's current user and posts 1027, the code the
        // mine tab refreshes on.
        assertEquals("小明", MyApplication.getInstance().getCurrentUser().getNickname());
        assertTrue(events.codes.contains(1027));
        assertEquals("修改成功", toast());
    }

    @Test
    public void changesTheAvatarFromThePickedImage() throws Exception {
        click(a, R.id.ll_update_head_image);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A small temp file is the picked image, and the result intent carries it in the picker
        // library's selection extra.
        File image = File.createTempFile("head", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(image.getPath(), PictureConfig.TYPE_IMAGE));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        // The image is uploaded first, then the returned address is sent to /api/user/header and
        // stored on the current user.
        requests(Backend.UPLOAD, 1);
        String url = requests("/api/user/header", 1).get(0).params.get("image");
        assertTrue(url, url.contains(Backend.FILES));
        waitFor(() -> url.equals(MyApplication.getInstance().getCurrentUser().getImage()));
        assertTrue(events.codes.contains(1027));
    }

    @Test
    public void logsOutOverTheSocketAndCloses() {
        // Log-out goes over the socket, so the test waits for the connection before tapping; the
        // confirm dialog's positive button then performs the log-out.
        waitFor(backend::connected);
        click(a, R.id.submitBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertFalse(MyApplication.getInstance().isLogin());
        assertTrue(events.codes.contains(1028));
        // After log-out, a socket message with index 3 is expected.
        waitFor(() -> backend.requests(Backend.WS).stream().anyMatch(r -> "3".equals(r.params.get("index"))));
    }

    @Test
    public void addressesOpenFromSettings() {
        click(a, R.id.tv_addr);
        next(a, AddrListActivity.class);
    }
}
