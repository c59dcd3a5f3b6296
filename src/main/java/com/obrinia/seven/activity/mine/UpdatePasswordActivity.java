/*
 * Lets the user change their password, then signs them out so they log in again. Pressing submit
 * checks the three fields in order and stops with a message at the first failure. It then posts
 * the MD5 digests of the old and new passwords under request code 100. On success it shows the
 * server's message, sends a logout message over the web socket, calls the application's loginout,
 * posts event 1028, opens the login screen and finishes this activity.
 */
package com.obrinia.seven.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.NettyMessageResolver;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.MD5Utils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.zhangke.websocket.WebSocketHandler;

import java.util.HashMap;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final int reqcode_update_pass = 100;
    StateButton submitBtn;
    EditText et_pass, et_new_pass, et_new_pass2;

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        initView();
    }

    public void initView() {
        setTitle("修改密码");
        submitBtn = findViewById(R.id.submitBtn);
        et_pass = findViewById(R.id.et_pass);
        et_new_pass = findViewById(R.id.et_new_pass);
        et_new_pass2 = findViewById(R.id.et_new_pass2);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
            updatePass();
        }
    }

    public void updatePass() {
        // Input is trimmed, so leading and trailing spaces never become part of a password, and a
        // field holding only spaces counts as empty.
        String oldPass = et_pass.getText().toString().trim();
        String newPass = et_new_pass.getText().toString().trim();
        String newPass2 = et_new_pass2.getText().toString().trim();
        if (TextUtils.isEmpty(oldPass)) {
            showMessage("请输入当前密码");
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            showMessage("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(newPass2)) {
            showMessage("请输入确认密码");
            return;
        }
        // The length rule applies only to the trimmed new password. Six characters pass and five
        // fail.
        if (newPass.length() < 6) {
            showMessage("请输入6位以上的密码");
            return;
        }
        // The match is checked after the length, so a five-character pair reports the length
        // message even if the two entries differ.
        if (!TextUtils.equals(newPass, newPass2)) {
            showMessage("两次输入的密码不一致");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Only the MD5 digests are put in the request. The plain text passwords are not sent.
        map.put("oldPwd", MD5Utils.md5(oldPass));
        map.put("pwd", MD5Utils.md5(newPass));
        post("/api/user/updatePwd", map, "正在修改密码", reqcode_update_pass);
    }

    @Override
    protected void handlerRespSuccess(int requestId, String response, String msg) {
        super.handlerRespSuccess(requestId, response, msg);
        if (requestId == reqcode_update_pass) {
            showMessage(msg);
            // The web socket logout is sent before the local loginout call. The login screen is
            // started before finish() closes this screen.
            WebSocketHandler.getDefault().send(NettyMessageResolver.createRequestMsgForLogout());
            LL.I("Web socket 退出登录++++++++++++++");
            MyApplication.getInstance().loginout();
            EventBusUtils.post(new EventMessage<>(1028));
            LoginActivity.laucherActivity(mContext);
            finish();
        }
    }
}
