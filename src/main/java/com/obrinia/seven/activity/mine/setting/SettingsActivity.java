/*
 * Shows the signed-in user's head image, masked phone and nickname from MyApplication's cached
 * user, and lets the user change them. Changing the head image takes three steps: the gallery
 * picker returns under request 188, the compressed paths are uploaded, and the returned address is
 * posted as the new header. Only then is the cached user updated and event 1027 posted. Nickname
 * changes go through a dialog and a single post, and end the same way. Logout asks for
 * confirmation, sends a logout message over the web socket, clears the session through
 * MyApplication and posts event 1028, which this activity also handles by finishing.
 */
package com.obrinia.seven.activity.mine.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.NettyMessageResolver;
import com.obrinia.seven.activity.mine.UpdatePasswordActivity;
import com.obrinia.seven.dialog.CommomDialog;
import com.obrinia.seven.model.UserData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.LogUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhangke.websocket.WebSocketHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_phone, tv_setting_update_pass, tv_addr, tvNickName;
    LinearLayout ll_update_head_image, ll_update_nick;
    ImageView iv_head_image;
    StateButton submitBtn;
    /**
     * Holds the address returned by the upload step, so the header post and the success branch
     * both use the same value.
     */
    String head;
    /**
     * Set by the nickname dialog before updateNick runs, and written into the cached user only
     * after the server accepts it.
     */
    String nickName;

    private static final int reqcode_update_nick = 100;
    private static final int reqcode_upload_image = 200;
    private static final int reqcode_update_image = 300;

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        initData();
    }

    public void initView() {
        this.setTitle("设置");
        tv_setting_update_pass = findViewById(R.id.tv_setting_update_pass);
        ll_update_head_image = findViewById(R.id.ll_update_head_image);
        ll_update_nick = findViewById(R.id.ll_update_nick);
        tvNickName = findViewById(R.id.tvNickName);
        tv_addr = findViewById(R.id.tv_addr);
        iv_head_image = findViewById(R.id.iv_head_image);
        tv_phone = findViewById(R.id.tv_phone);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        ll_update_head_image.setOnClickListener(this);
        tv_addr.setOnClickListener(this);
        ll_update_nick.setOnClickListener(this);
        tv_setting_update_pass.setOnClickListener(this);
    }

    public void initData() {
        // With no image address, the placeholder shape is set directly; otherwise Glide loads a
        // circular image with adefault_avatar as its placeholder.
        if(!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser().getImage())) {
            GlideUtil.loadImageCircular(mContext, MyApplication.getInstance().getCurrentUser().getImage(), R.mipmap.adefault_avatar, iv_head_image);
        } else {
            iv_head_image.setImageResource(R.drawable.shape_default_head_image);
        }
        // Masks the middle of the phone by keeping characters 0 to 2 and everything from index 7
        // on; for example, 12345678901 becomes 123****8901. The phone must be at least seven
        // characters long for both substring calls to succeed.
        String phone = MyApplication.getInstance().getCurrentUser().getPhone().substring(0, 3) + "****" +
                MyApplication.getInstance().getCurrentUser().getPhone().substring(7, MyApplication.getInstance().getCurrentUser().getPhone().length());
        tv_phone.setText(phone);
        tvNickName.setText(MyApplication.getInstance().getCurrentUser().getNickname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update_head_image:
                // Opens the gallery for a single compressed image; the 188 request code must match
                // the case in onActivityResult.
                PictureSelector.create(this)
                        .openGallery(PictureConfig.TYPE_IMAGE)
                        .maxSelectNum(1)
                        .minimumCompressSize(100)
                        .compress(true)
                        .forResult(188);
                break;
            case R.id.ll_update_nick:
                // The dialog reports the entered text and whether it was confirmed; cancelling
                // leaves nickName unchanged and sends nothing.
                new CommomDialog(this, R.style.dialog, "", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, String string, boolean confirm) {
                        if (confirm) {
                            nickName = string;
                            updateNick();
                        }
                    }
                }).setTitle("修改昵称").show();
                break;
            case R.id.submitBtn:
                loginout();
                break;
            case R.id.tv_addr:
                AddrListActivity.laucherActivity(mContext);
                break;
            case R.id.tv_setting_update_pass:
                UpdatePasswordActivity.laucherActivity(mContext);
                break;
        }
    }

    public void updateNick() {
        // An empty or null nickname stops here with a prompt, so no request is sent.
        if (TextUtils.isEmpty(nickName)) {
            showMessage("请输入昵称");
            return;
        }
        HashMap<String, String> params = new HashMap();
        params.put("nickname", nickName);
        post("/api/user/nickname", params, "正在修改昵称", reqcode_update_nick);
    }

    public void uploadHead(List<String> list) {
        uploadFile("/uploadMoreImage", list, "image/*", "正在上传", reqcode_upload_image);
    }

    public void updateHeadImage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("image", head);
        post("/api/user/header", params, "正在修改头像", reqcode_update_image);
    }

    @Override
    protected void handlerRespSuccess(int requestId, String response, String msg) {
        super.handlerRespSuccess(requestId, response, msg);
        // The local copy changes only after the server accepts the new nickname, so a failed
        // request leaves both the shown and the cached nickname as they were.
        if (requestId == reqcode_update_nick) {
            UserData data = MyApplication.getInstance().getCurrentUser();
            data.setNickname(nickName);
            MyApplication.getInstance().setUser(data);
            tvNickName.setText(data.getNickname());
            EventBusUtils.post(new EventMessage(1027));
            showMessage(msg);
        } else if(requestId == reqcode_upload_image) {
            // The upload's progress dialog is closed here before the header post starts, and the
            // response body is taken as the new image address.
            progressUtils.dismissProgressDialog();
            head = response;
            updateHeadImage();
        } else if(requestId == reqcode_update_image) {
            // The cached user receives the new image only after the header post succeeds, using
            // the same head value that was posted.
            UserData data = MyApplication.getInstance().getCurrentUser();
            data.setImage(head);
            MyApplication.getInstance().setUser(data);
            GlideUtil.loadImageCircular(mContext, head, 0, iv_head_image);
            EventBusUtils.post(new EventMessage(1027));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The compressed path of every selected item is collected; with maxSelectNum(1)
                // the list holds at most one entry, and a result other than RESULT_OK skips the
                // upload entirely.
                case 188:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    List<String> paths = new ArrayList();
                    for (int i = 0; i < result.size(); i++) {
                        paths.add(result.get(i).getCompressPath());
                        LogUtils.LOGD("info", result.get(i).getCompressPath());
                    }
                    uploadHead(paths);
                    break;
            }
        }
    }

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        // 1028 is the same code the logout confirmation posts, so receiving it closes this screen.
        if (eventMessage.getCode() == 1028) {
            finish();
        }
    }

    /**
     * 退出账号
     */
    public void loginout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否退出账号？");
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The steps run in this order: socket logout message, session cleared through
                // MyApplication, event 1028 posted, then this activity finishes. Cancelling only
                // dismisses the dialog.
                dialog.dismiss();
                WebSocketHandler.getDefault().send(NettyMessageResolver.createRequestMsgForLogout());
                LL.I("Web socket 退出登录++++++++++++++");
                MyApplication.getInstance().loginout();
                EventBusUtils.post(new EventMessage(1028));
                finish();
            }
        });
        builder.create().show();
    }
}
