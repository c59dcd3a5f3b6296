/*
 * Runs a customer-service chat screen on top of a WebSocket base activity. On creation it sends a
 * login frame and loads this user's stored history from local SQLite. Incoming frames with index 2
 * are saved and then added to the list. Text goes straight over the socket. Images and voice clips
 * are first uploaded over HTTP, and the returned paths are sent as socket messages when
 * handlerRespSuccess sees request code 105 (image) or 106 (audio). While recording, a Timer ticks
 * every 100 ms and posts to a Handler so the elapsed time is redrawn on the main thread. adminId
 * keeps the admin id of the latest received message.
 */
package com.obrinia.seven.activity.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.adapter.ChatMultiAdapter;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.util.ChatSqliteUtils;
import com.obrinia.seven.util.FormatUtils;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.share.util.ToastUtil;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatListActivity extends BaseWebSocketActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static so other code can read it without an instance. It starts false, is set true in
     * onResume and false in onPause and onDestroy.
     */
    public static boolean isShow = false;
    /**
     * Filled from the picker result. handlerRespSuccess reads width and height from it by
     * position, matching the i-th uploaded path to the i-th picked image.
     */
    List<LocalMedia> imageList;
    RecyclerView recyclerView;
    EditText ed_sendContent;
    ImageView sendBtn;
    ImageView ivActionLeft;
    View layRecView;
    ImageView ivCover;
    TextView tvTime;
    Timer mTimer;
    TextView tvStatus, tvPress;
    ChatMultiAdapter mAdapter;
    XPermissionUtil xPermissionUtil;
    AudioRecordHelper mRecordHelper;
    private ChatMessageReceiver chatMessageReceiver;
    /**
     * Length in seconds of the last finished recording, kept here so the later upload
     * callback can attach it to the audio message.
     */
    private int durationRec = 0;
    /**
     * No extras are passed, because the user identity comes from MyApplication.
     */
    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, ChatListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        // initView must run before initData, because initData sets the adapter on the RecyclerView
        // that initView looks up.
        initView();
        initData();
        // 发送登录消息
        sendMessage(NettyMessageResolver.createRequestMsgForLogin());
    }

    @Override
    protected void onMessageReceived(String text) {
        // Frames are JSON objects with an integer "index". Only index 2, the chat-message code
        // also used for outgoing messages, is handled; other frames are ignored.
        JSONObject jsonObject = JSONObject.parseObject(text);
        int index = (int) jsonObject.get("index");
        if (index == 2) {
            ChatDao chatDao = JSON.parseObject(jsonObject.get("result").toString(), ChatDao.class);
            // The message is stored before it is shown, so it is also in the history the next time
            // initData loads it. While the screen is not showing, MyApplication stores it instead.
            if (isShow) ChatSqliteUtils.getInstance().insert(chatDao);
            // An admin id of 0 means no admin, and it is stored as an empty string.
            if (chatDao.getAdminIds() == 0) {
                adminId = "";
            }else{
                adminId = String.valueOf(chatDao.getAdminIds());
            }
            // The adapter's own list is appended to in place and fully refreshed, then the view
            // jumps to the new last row.
            mAdapter.getData().add(chatDao);
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }


    public void initView() {
        xPermissionUtil = new XPermissionUtil(this);
        // audioListener is a field initialiser, so it is already set before onCreate calls this
        // method.
        mRecordHelper = new AudioRecordHelper(mContext, audioListener);
        setTitle("联系客服");
        recyclerView = findViewById(R.id.recyclerview);

        sendBtn = findViewById(R.id.sendBtn);
        tvPress = findViewById(R.id.tvPress);
        ed_sendContent = findViewById(R.id.ed_sendContent);
        ivActionLeft = findViewById(R.id.ivActionLeft);

        // The press-to-talk label becomes the control that drives the recorder.
        mRecordHelper.bindView(tvPress);
        layRecView = findViewById(R.id.layRecView);
        ivCover = findViewById(R.id.ivCover);
        tvTime = findViewById(R.id.tvTime);
        tvStatus = findViewById(R.id.tvStatus);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short conversation pinned to the bottom, next to the input
        // bar.
        linearLayoutManager.setStackFromEnd(true);
        RecyclerViewDivider divider = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Touching the input field scrolls to the newest message (see onTouch).
        ed_sendContent.setOnTouchListener(this);
        ivActionLeft.setOnClickListener(this);
        ed_sendContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                attemptSendMessage();
            }
            // Returning true consumes every editor action, not only send, so other IME actions do
            // nothing further.
            return true;
        });
        sendBtn.setOnClickListener(this);
        findViewById(R.id.ivActionImg).setOnClickListener(this);
        // 按当前输入方式刷新界面
        uiUpdateInputType();
    }

    /**
     * 更新录制时间.
     */
    private void updateRecordTime(long millis) {
        tvTime.setText(long2RecordTime(millis));
    }

    /**
     * Formats milliseconds as seconds and hundredths, each padded to two digits. For 12345 ms:
     * seconds = 12 and hundredths = 345 / 10 = 34, giving "12:34". For 5070 ms the result is
     * "05:07". Seconds are never folded into minutes, so 75000 ms gives "75:00".
     */
    public static String long2RecordTime(long millis) {
        int seconds = (int) (millis / (1000));
        int hundredths = (int) (millis % (1000) / 10);
        String sec;
        String mil;
        if (seconds < 10) {
            sec = "0" + seconds;
        } else {
            sec = seconds + "";
        }
        if (hundredths < 10) {
            mil = "0" + hundredths;
        } else {
            mil = hundredths + "";
        }

        return sec + ":" + mil;
    }
    /**
     * Callbacks from AudioRecordHelper. The three status-text callbacks touch views directly, so
     * they must be invoked on the main thread. destroyTipView, onError, onFinish,
     * setAudioShortTipView and onAudioDBChanged switch to the UI thread themselves.
     */
    AudioRecordListener audioListener = new AudioRecordListener() {

        @Override
        public void initTipView() {
            layRecView.setVisibility(View.VISIBLE);
            tvStatus.setText("手指上滑可取消录制");
        }

        @Override
        public void setTimeoutTipView(int counter) {
        }

        @Override
        public void setRecordingTipView() {
            tvStatus.setText("手指上滑可取消录制");
        }

        @Override
        public void setAudioShortTipView() {
            runOnUiThread(() -> ToastUtil.showToast(mContext, "录制时间太短！", true));
        }

        @Override
        public void setCancelTipView() {
            tvStatus.setText("松手可取消录制");
        }

        @Override
        public void destroyTipView() {
            runOnUiThread(() -> {
                layRecView.setVisibility(View.GONE);
                // 清空计时器
                if (mTimer != null) {
                    // A cancelled Timer cannot be scheduled again, so the field is nulled and
                    // onStartRecord creates a fresh one.
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }
            });
        }

        @Override
        public void onStartRecord() {

            // Taken before the timer starts, so the first tick shows about 00:00.
            startTime = System.currentTimeMillis();

            mTimer = new Timer();
            // TimerTask runs on the Timer's own thread, so each tick only posts message 1 to
            // doActionHandler. With delay 0 and period 100 ms the label updates ten times per
            // second.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    doActionHandler.sendMessage(msg);
                }
            }, 0, 100);
        }

        @Override
        public void onFinish(String audioPath, int seconds) {
            LL.V("onFinish ++++ " + audioPath);
            LL.V("duration ++++ " + seconds);
            runOnUiThread(() -> tvStatus.setText("录制成功！"));
            List<String> mediaList = new ArrayList<String>();
            mediaList.add(audioPath);
            // Set before the upload starts, so the 106 response can send it with the audio path.
            durationRec = seconds;
            uploadFile("/uploadMoreImage", mediaList, "audio/*", "", 106);
        }

        @Override
        public void onError() {
            runOnUiThread(() -> {
                layRecView.setVisibility(View.GONE);
                showMessage("录制出了点问题,请重试");
            });
        }

        @Override
        public void onAudioDBChanged(int db) {

            // Maps the level in steps of two to eight icons. For example, 0 to 2 shows
            // ic_volume_1, 7 shows ic_volume_4, and 15 to 16 shows ic_volume_8. Values above 16
            // leave the current icon unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (db <= 2) {
                        ivCover.setImageResource(R.mipmap.ic_volume_1);
                    } else if (db <= 4) {
                        ivCover.setImageResource(R.mipmap.ic_volume_2);
                    } else if (db <= 6) {
                        ivCover.setImageResource(R.mipmap.ic_volume_3);
                    } else if (db <= 8) {
                        ivCover.setImageResource(R.mipmap.ic_volume_4);
                    } else if (db <= 10) {
                        ivCover.setImageResource(R.mipmap.ic_volume_5);
                    } else if (db <= 12) {
                        ivCover.setImageResource(R.mipmap.ic_volume_6);
                    } else if (db <= 14) {
                        ivCover.setImageResource(R.mipmap.ic_volume_7);
                    } else if (db <= 16) {
                        ivCover.setImageResource(R.mipmap.ic_volume_8);
                    }
                }
            });
        }
    };

    /**
     * Written by onStartRecord and read by doActionHandler to compute the elapsed time.
     */
    long startTime;
    @SuppressLint("HandlerLeak")
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateRecordTime(System.currentTimeMillis() - startTime);
            }
        }
    };

    public void initData() {
        // Loads the history for the current user's numeric id. Sorting relies on ChatDao's own
        // natural ordering.
        List<ChatDao> userList = ChatSqliteUtils.getInstance().queryUserList(Integer.parseInt(MyApplication.getInstance().getCurrentUser().getUserids()));
        Collections.sort(userList);
        mAdapter = new ChatMultiAdapter(userList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void attemptSendMessage() {
        String mEditTextContent = ed_sendContent.getText().toString();
        // Whitespace-only input is not empty by TextUtils.isEmpty, so it is still sent.
        if (TextUtils.isEmpty(mEditTextContent)) {
            showMessage("请输入内容");
            return;
        }
        // The field is cleared right after the frame is handed to the socket, without waiting for
        // a reply.
        sendTextMessage(mEditTextContent);
        ed_sendContent.setText("");
    }

    /**
     * 0 文字输入，1 按住说话
     */
    int inputType = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionLeft: {
                // Switching to voice input first needs audio-record permission, and the toggle
                // happens only inside the grant callback. Switching back to text needs no
                // permission.
                if (inputType == 0) {
                    xPermissionUtil.recordAudio(() -> {
                        inputType = (inputType + 1) % 2;
                        uiUpdateInputType();
                    });
                } else {
                    inputType = (inputType + 1) % 2;
                    uiUpdateInputType();
                }
            }
            break;
            case R.id.ivActionImg: {
                // Storage permission, then camera permission, must be granted before a
                // single-image gallery opens with compression on. Request code 188 is handled in
                // onActivityResult.
                xPermissionUtil.storage(() -> xPermissionUtil.camera(() ->
                        PictureSelector.create(ChatListActivity.this)
                                .openGallery(PictureConfig.TYPE_IMAGE)
                                .maxSelectNum(1)
                                .minimumCompressSize(100)
                                .compress(true)
                                .forResult(188)));
            }
            break;
            case R.id.sendBtn: {
                attemptSendMessage();
            }
            break;
        }
    }

    /**
     * Holds the admin id of the most recent received message, or an empty string when that id was
     * 0.
     */
    String adminId = "";

    /**
     * Each send helper builds a frame with NettyMessageResolver and writes it to the socket. The
     * media variants take server paths returned by the upload, not local files.
     */
    private void sendAudioMessage(String mediaPath, int duration) {
        String request = NettyMessageResolver.createRequestMsgForSendAudioMessage(mediaPath, duration);
        sendMessage(request);
    }

    private void sendImageMessage(String mediaPath, int width, int height) {
        String request = NettyMessageResolver.createRequestMsgForSendImageMessage(mediaPath, width, height);
        sendMessage(request);
    }

    private void sendTextMessage(String message) {
        String request = NettyMessageResolver.createRequestMsgForSendTextMessage(message);
        sendMessage(request);
    }

    /**
     * inputType 0：显示输入框，1：显示按住说话
     */
    private void uiUpdateInputType() {
        if (inputType == 0) {
            ivActionLeft.setImageResource(R.mipmap.ic_voice);
            tvPress.setVisibility(View.GONE);
            ed_sendContent.setVisibility(View.VISIBLE);
        } else {
            ivActionLeft.setImageResource(R.mipmap.ic_keybord);
            tvPress.setVisibility(View.VISIBLE);
            ed_sendContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShow = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * One receiver instance is reused and listens for the chat broadcast action.
     */
    private void doRegisterReceiver() {
        if (chatMessageReceiver == null)
            chatMessageReceiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter("com.obrinia.seven.imchat");
        registerReceiver(chatMessageReceiver, filter);
    }

    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("info", "message:" + intent.getStringExtra("message"));
            if (intent.hasExtra("message")) {
                // Handled like a socket frame, except the message is not saved to SQLite and the
                // input field is also cleared.
                ChatDao chatDao = JSON.parseObject(intent.getStringExtra("message"), ChatDao.class);
                LL.V("收到消息 adminId=" + chatDao.getAdminIds());
                if (chatDao.getAdminIds() == 0) {
                    adminId = "";
                }else{
                    adminId = String.valueOf(chatDao.getAdminIds());
                }
                mAdapter.getData().add(chatDao);
                mAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                ed_sendContent.setText("");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the EditText still handle the touch itself, for focus and cursor
        // placement.
        ed_sendContent.setFocusable(true);
        ed_sendContent.setFocusableInTouchMode(true);
        recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        return false;
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == 105) {
            List<String> list = FormatUtils.asList(response, ",");
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                if (!TextUtils.isEmpty(path)) {
                    sendImageMessage(path, imageList.get(i).getWidth(), imageList.get(i).getHeight());
                }
            }
        }
        if (requestCode == 106) {
            LL.V("上传成功 ++++++++++++++++++++++  ");
            List<String> list = FormatUtils.asList(response, ",");
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                if (!TextUtils.isEmpty(path)) {
                    sendAudioMessage(path, durationRec);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 188: {
                    imageList = PictureSelector.obtainMultipleResult(data);
                    // Fills in width and height before the upload, so handlerRespSuccess can send
                    // them with each image path.
                    getImageParams();
                    if (imageList == null || imageList.isEmpty()) {
                        return;
                    }
                    uploadFile("/uploadMoreImage", asLocalFilePathList(imageList), "image/*", "", 105);
                }
                break;
            }
        }
    }

    /**
     * Uses the compressed file, because the picker was opened with compression on.
     */
    private List<String> asLocalFilePathList(List<LocalMedia> images) {
        List<String> filePaths = new ArrayList<>();
        for (LocalMedia media : images) {
            filePaths.add(media.getCompressPath());
        }
        return filePaths;
    }

    private void getImageParams() {
        for (int i = 0; i < imageList.size(); i++) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and
            // no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageList.get(i).getCompressPath(), options);
            imageList.get(i).setWidth(options.outWidth);
            imageList.get(i).setHeight(options.outHeight);
        }
    }
}
