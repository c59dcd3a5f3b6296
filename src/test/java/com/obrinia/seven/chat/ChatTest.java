/*
 * Drives the customer-service chat screen under Robolectric against the shared backend from
 * AppTest. Each test logs in and waits for the app's socket to connect, then opens
 * ChatListActivity and works its views. It checks both what went out (chat frames on the socket
 * and file uploads) and which rows the list shows. Sent chats are found by filtering the socket
 * log for index "2". A row appears only after the backend echoes the frame, so assertions wait
 * instead of reading at once. The Microphone shadows replace AudioRecord's native calls, so the
 * recording path runs in the JVM and writes real WAV data.
 */
package com.obrinia.seven.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.chat.AudioFileFuncWav;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.util.ChatSqliteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the customer-service chat through ChatListActivity and the stand-in's socket. */
public class ChatTest extends AppTest {

    /**
     * The picker and camera paths need these permissions already granted, and the chat screen
     * needs a logged-in user. Waiting for the connection means the socket is ready before any test
     * sends.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        waitFor(backend::connected);
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out. The exact 1080×20000 size is
     * tall enough that every row in these tests is bound, so findViewHolderForAdapterPosition
     * finds each one.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(Activity a, int i) {
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /**
     * Builds the message body the app sends for a text chat, so a sent frame can be compared as an
     * exact string. For example, text("x") gives {"message":"x"}.
     */
    private static String text(String message) {
        return JSON.toJSONString(Collections.singletonMap("message", message));
    }

    /** The chat frames (index 2) the app sent on the socket. */
    private static List<Backend.Req> sentChats(int n) {
        // Waits for at least n chat frames, then returns all of them, which may be more than n.
        waitFor(() -> chats().size() >= n);
        return chats();
    }

    /**
     * Reads the whole socket log on each call and skips frames with any other index.
     */
    private static List<Backend.Req> chats() {
        List<Backend.Req> out = new ArrayList<>();
        for (Backend.Req r : backend.requests(Backend.WS)) {
            if ("2".equals(r.params.get("index"))) out.add(r);
        }
        return out;
    }

    /**
     * setup() takes the screen through create, start and resume, so it is resumed when it is
     * returned.
     */
    private static ChatListActivity open() {
        return Robolectric.buildActivity(ChatListActivity.class).setup().get();
    }

    /** Opens the chat with storage mounted and the microphone granted, switched to voice input. */
    private static ChatListActivity openForVoice() {
        // Storage is mounted and RECORD_AUDIO granted before the screen opens. The ivActionLeft
        // tap then switches straight to voice input, with none of the permission prompt that
        // recordVoiceUploadSendShowAndPlay answers by hand.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatListActivity a = open();
        a.findViewById(R.id.ivActionLeft).performClick();
        return a;
    }

    @Test
    public void openShowsStoredMessagesInOrder() {
        // Each backend.chat frame carries the stored message under "result". later is inserted
        // first and earlier is dated 1000 ms before it. Seeing 第一条 in row 0 therefore proves the
        // screen orders rows by createTime, not by insertion.
        ChatDao later = JSON.parseObject(JSON.parseObject(backend.chat(1, 2, 0, text("第二条"))).getString("result"), ChatDao.class);
        ChatDao earlier = JSON.parseObject(JSON.parseObject(backend.chat(1, 1, 0, text("第一条"))).getString("result"), ChatDao.class);
        earlier.setCreateTime(later.getCreateTime() - 1000);
        ChatSqliteUtils.getInstance().insert(later);
        ChatSqliteUtils.getInstance().insert(earlier);
        ChatListActivity a = open();
        assertEquals(2, rows(a));
        assertEquals("第一条", ((TextView) row(a, 0).findViewById(R.id.tvMsgContent)).getText().toString());
        assertEquals("第二条", ((TextView) row(a, 1).findViewById(R.id.tvMsgContent)).getText().toString());
    }

    @Test
    public void sendTextGoesOutAndShowsWhenEchoed() {
        ChatListActivity a = open();
        ((EditText) a.findViewById(R.id.ed_sendContent)).setText("你好");
        a.findViewById(R.id.sendBtn).performClick();
        // The frame holds the text wrapped as by text(), with msgType "0". The input is cleared at
        // once, but the row appears only after the backend echoes the frame, hence the wait.
        assertEquals(text("你好"), sentChats(1).get(0).params.get("message"));
        assertEquals("0", chats().get(0).params.get("msgType"));
        assertEquals("", ((EditText) a.findViewById(R.id.ed_sendContent)).getText().toString());
        waitFor(() -> rows(a) == 1);
        assertEquals("你好", ((TextView) row(a, 0).findViewById(R.id.tvMsgContent)).getText().toString());
    }

    @Test
    public void emptyTextIsNotSent() {
        ChatListActivity a = open();
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_sendContent)).setText("x");
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals(text("x"), sentChats(1).get(0).params.get("message"));
        // The empty tap only showed a toast: after the second tap exactly one frame exists, so the
        // empty tap sent nothing.
        assertEquals(1, chats().size());
    }

    @Test
    public void sendImagePickedUploadedSentShown() throws Exception {
        // A real 40×30 PNG is written so the app can read its size. The width of 40 in the sent
        // message comes from this file.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatListActivity a = open();
        a.findViewById(R.id.ivActionImg).performClick();
        // The image button starts a picker for a result. The test answers as the picture library
        // does, with the chosen LocalMedia list under EXTRA_RESULT_SELECTION.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(png.getPath(), PictureConfig.TYPE_IMAGE));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        // The file is uploaded first. Only then is the chat sent, with msgType "1" and an
        // imagePath under the backend's file location.
        assertEquals("pic.png", requests(Backend.UPLOAD, 1).get(0).params.get("file"));
        JSONObject message = JSON.parseObject(sentChats(1).get(0).params.get("message"));
        assertTrue(message.getString("imagePath").contains(Backend.FILES));
        assertEquals(40, message.getIntValue("width"));
        assertEquals("1", chats().get(0).params.get("msgType"));
        waitFor(() -> rows(a) == 1);
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ivImage).getVisibility());
    }

    /** The microphone: a buffer size that fits whole stereo frames, and a tone read in short chunks. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * A fixed minimum buffer size, so that AudioRecord can be built without native code.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return 4096;
        }

        /**
         * 0 reports a successful start.
         */
        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return 0;
        }

        /**
         * Each read sleeps 10 ms so that recording time passes much as it would on a device. It
         * fills the whole request with a repeating 0–63 byte ramp and returns the full size, so no
         * read comes back short or failed.
         */
        @Implementation
        protected int native_read_in_byte_array(byte[] data, int off, int size, boolean blocking) throws InterruptedException {
            Thread.sleep(10);
            for (int i = 0; i < size; i++) data[off + i] = (byte) (i % 64);
            return size;
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void recordVoiceUploadSendShowAndPlay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatListActivity a = open();
        a.findViewById(R.id.ivActionLeft).performClick(); // the first time, it asks for the microphone
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Granting alone does not reach the screen, so the test calls onRequestPermissionsResult
        // as the system would after the prompt.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        View press = a.findViewById(R.id.tvPress);
        assertEquals(View.VISIBLE, press.getVisibility());
        long t = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Recording takes real time because each read sleeps. The 1200 ms between down and up is
        // enough for the duration of at least one second checked below.
        Thread.sleep(1200);
        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, 10, 0));

        assertEquals("FinalAudio.wav", requests(Backend.UPLOAD, 1).get(0).params.get("file"));
        // A WAV file starts with a 44-byte header. More than 44100 bytes beyond that header shows
        // that sound data was written, not only the header.
        assertTrue(new File(AudioFileFuncWav.getWavFilePath(a)).length() > 44 + 44100);
        JSONObject message = JSON.parseObject(sentChats(1).get(0).params.get("message"));
        int seconds = message.getIntValue("duration");
        assertTrue(seconds >= 1);
        assertTrue(message.getString("audioPath").contains(Backend.FILES));
        waitFor(() -> rows(a) == 1);
        View voice = row(a, 0);
        // The duration is shown as the seconds followed by two apostrophes, so 1 shows as 1''.
        assertEquals(seconds + "''", ((TextView) voice.findViewById(R.id.tvDuration)).getText().toString());
        voice.findViewById(R.id.llContent).performClick();
        ImageView icon = voice.findViewById(R.id.ivVoice);
        // The tap on the bubble is checked by the voice icon's AnimationDrawable running.
        assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void tooShortRecordingIsToldAndNotSent() throws Exception {
        ChatListActivity a = openForVoice();
        View press = a.findViewById(R.id.tvPress);
        long t = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press of 100 ms is too short. The screen shows a toast and uploads nothing; the test
        // waits for the toast because it may appear only after the looper runs.
        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> "录制时间太短！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests(Backend.UPLOAD).isEmpty());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void touchCancelledWhileRecordingDiscardsTheRecording() throws Exception {
        ChatListActivity a = openForVoice();
        View press = a.findViewById(R.id.tvPress);
        long t = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layRecView).getVisibility());
        Thread.sleep(1000);
        // CANCEL, not UP, must drop the recording. The tip hides at once, and the second sleep
        // gives any upload a second to reach the log before the log is checked for emptiness.
        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.layRecView).getVisibility());
        Thread.sleep(1000);
        assertTrue(backend.requests(Backend.UPLOAD).isEmpty());
    }

    /** A microphone that can't be had (no permission, or another app holds it): the recorder is not initialised. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone extends Microphone {
        /**
         * Returning -1 makes setup fail, so the AudioRecord is left uninitialised while the other
         * natives stay as in Microphone. The signature has to match the platform's native method
         * for Robolectric to use it.
         */
        @Implementation
        protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int buffSizeInBytes, int[] session, Parcel attributionSource,
                long nativeRecordInJavaObj, int maxSharedAudioHistoryMs, int halInputFlags) {
            return -1;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void recorderThatCannotStartHidesTheTipAndSendsNothing() {
        ChatListActivity a = openForVoice();
        View press = a.findViewById(R.id.tvPress);
        long t = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling lets the screen react to the recorder that failed. The tip must be gone and
        // nothing uploaded, even though the press lasted a second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.layRecView).getVisibility());
        assertTrue(backend.requests(Backend.UPLOAD).isEmpty());
    }

    @Test
    public void messageWhileChatNotShowingIsStoredNotifiedAndShownOnOpen() {
        // With no chat screen open, the pushed message is stored under queryUserList(1) and raises
        // exactly one notification. That notification's content intent opens ChatListActivity.
        push(backend.chat(1, 2, 0, text("在吗")));
        waitFor(() -> ChatSqliteUtils.getInstance().queryUserList(1).size() == 1);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(ChatListActivity.class.getName(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        ActivityController<ChatListActivity> chat = Robolectric.buildActivity(ChatListActivity.class).setup();
        assertEquals(1, rows(chat.get()));
        // While paused, the screen still adds the pushed message as a row and stores it, so the
        // store holds two messages after resume.
        chat.pause();
        push(backend.chat(1, 2, 0, text("还在吗")));
        waitFor(() -> rows(chat.get()) == 2);
        chat.resume();
        assertEquals(2, ChatSqliteUtils.getInstance().queryUserList(1).size());
    }
}
