/*
 * Resets a forgotten password: the user requests an SMS code for a phone number, then submits the
 * code with a new password typed twice. Both requests go through post with their own request
 * codes. handlerRespSuccess starts the resend countdown after the first and closes the screen
 * after the second.
 */
package com.obrinia.seven.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.util.MD5Utils;
import com.obrinia.seven.util.TimeCount;

import java.util.HashMap;

public class ResetPassActivity extends BaseActivity implements View.OnClickListener{

    StateButton submitBtn;
    TextView tv_send_code;
    /**
     * Request codes compared in handlerRespSuccess; they only need to differ from each other
     * within this activity.
     */
    private static final int reqcode_send_code = 100;
    private static final int reqcode_reset_pass = 200;
    EditText ed_pass,ed_pass2,ed_phone,ed_auth_code;
    TimeCount timeCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        initView();
    }

    public void initView() {
        setTitle("找回密码");
        submitBtn = findViewById(R.id.submitBtn);
        tv_send_code = findViewById(R.id.tv_send_code);
        ed_phone = findViewById(R.id.ed_phone);
        ed_auth_code = findViewById(R.id.ed_auth_code);
        ed_pass = findViewById(R.id.ed_pass);
        ed_pass2 = findViewById(R.id.ed_pass2);
        tv_send_code.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.submitBtn:
                resetPass();
                break;
        }
    }

    public void sendCode(){
        String phone = ed_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showMessage("请输入手机号");
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        post("/api/code/sendCode",params,"正在获取验证码",reqcode_send_code);
    }

    /**
     * Checks phone, code and both passwords in order and stops at the first problem. The two
     * passwords must match exactly after trimming, and only the MD5 of the new password is sent
     * along with the code.
     */
    public void resetPass(){
        String phone = ed_phone.getText().toString().trim();
        String authCode = ed_auth_code.getText().toString().trim();
        String pwd = ed_pass.getText().toString().trim();
        String pwd2 = ed_pass2.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showMessage("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(authCode)){
            showMessage("请输入验证码");
            return;
        }

        if(TextUtils.isEmpty(pwd)){
            showMessage("请输入密码");
            return;
        }

        if(TextUtils.isEmpty(pwd2)){
            showMessage("请再次输入密码");
            return;
        }

        if(!TextUtils.equals(pwd,pwd2)){
            showMessage("两次输入的密码不一致");
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("pwd", MD5Utils.md5(pwd));
        params.put("code",authCode);
        post("/api/user/forgetPwd",params,"正在获取验证码",reqcode_reset_pass);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String jsonObject,String msg) {
        super.handlerRespSuccess(requestCode, jsonObject, msg);
        if(requestCode == reqcode_send_code){
            // Each successful send replaces timeCount with a new countdown, and onDestroy cancels
            // the one held last.
            timeCount = new TimeCount(mContext,60000,1000,tv_send_code);
            timeCount.start();
            showMessage(msg);
        }
        if(requestCode == reqcode_reset_pass){
            showMessage("重置密码成功");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        //倒计时还在走时停掉，不再留着这个页面
        if(timeCount != null){
            timeCount.cancel();
        }
        super.onDestroy();
    }


    /**
     * Started without a result, so nothing is returned to the login screen.
     */
    public static void laucherActivity(Context context){
        context.startActivity(new Intent(context,ResetPassActivity.class));
    }
}
