/*
 * Lets a user sign in with a phone number and either an SMS code or a password, switching between
 * the two forms through loginMold and uiSetLoginMold. Each request goes out through post with a
 * request code, and handlerRespSuccess branches on that code. A login response stores the user on
 * MyApplication, posts event 1027, sends a WebSocket login message and closes the screen, while
 * code 121 starts the resend countdown. Registration is started for a result, and a returned phone
 * and password trigger a password login straight away.
 */
package com.obrinia.seven.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.deadline.statebutton.StateButton;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.chat.NettyMessageResolver;
import com.obrinia.seven.http.OkHttpUtils;
import com.obrinia.seven.model.UserData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.MD5Utils;
import com.obrinia.seven.util.TimeCount;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.zhangke.websocket.WebSocketHandler;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    ImageView iv_check_pass;
    TextView tv_register,tvPwdLogin,tvCodeLogin,tvGetCode;
    StateButton submitBtn;
    /**
     * Flipped on every eye-icon click: while true the next click masks ed_pass, while false it
     * reveals it again.
     */
    boolean isChecked = true;
    EditText ed_phone,ed_pass,edCode;
    /**
     * Request codes passed to post; handlerRespSuccess compares against them to tell the two login
     * responses apart.
     */
    private static final int reqcode_login = 200;
    /**
     * Also used as the activity request code for RegisterActivity, so onActivityResult checks this
     * same value before logging in with the returned account.
     */
    private static final int reqPwd_login = 201;
    TextView tv_reset_pass;
    int loginMold = 1; //1验证码登陆 2密码登陆
    View layCodeLogin,layPwdLogin;
    /**
     * Null until the first successful code send; a new one is created on each success and
     * cancelled in onDestroy.
     */
    TimeCount timeCount;
    /**
     * Gates the submit button behind its phoneState check, and needs permission results forwarded
     * from onRequestPermissionsResult.
     */
    XPermissionUtil xPermissionUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        xPermissionUtil = new XPermissionUtil(this);
        initView();
        // Start in SMS-code mode so the code form is the one shown first.
        loginMold = 1;
        uiSetLoginMold();
    }
    /*
    验证码登陆和密码登陆
     */
    private void uiSetLoginMold() {
        // Highlights the active tab with colorAccent, greys the other, and shows only the matching
        // form; any value other than 1 shows the password form.
        if(loginMold == 1){
            tvCodeLogin.setTextColor(getResources().getColor(R.color.colorAccent));
            tvPwdLogin.setTextColor(Color.parseColor("#343434"));
            layCodeLogin.setVisibility(View.VISIBLE);
            layPwdLogin.setVisibility(View.GONE);
        }else{
            tvPwdLogin.setTextColor(getResources().getColor(R.color.colorAccent));
            tvCodeLogin.setTextColor(Color.parseColor("#343434"));
            layCodeLogin.setVisibility(View.GONE);
            layPwdLogin.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        setTitle("用户登录");
        tv_reset_pass = findViewById(R.id.tv_reset_pass);
        tv_register = findViewById(R.id.tv_register);
        tvPwdLogin = findViewById(R.id.tvPwdLogin);
        tvCodeLogin = findViewById(R.id.tvCodeLogin);
        layCodeLogin = findViewById(R.id.layCodeLogin);
        layPwdLogin = findViewById(R.id.layPwdLogin);
        edCode = findViewById(R.id.edCode);
        tvPwdLogin.setOnClickListener(this);
        tvCodeLogin.setOnClickListener(this);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvGetCode.setOnClickListener(this);
        ed_phone = findViewById(R.id.ed_phone);
        ed_pass = findViewById(R.id.ed_pass);
        iv_check_pass = findViewById(R.id.iv_check_pass);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        iv_check_pass.setOnClickListener(this);
        tv_reset_pass.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        // Prefill from saved values; a successful password login writes userName and clears
        // userPass, so after that only the phone is restored.
        if(sharedUtils.readString("userName") !=null){
            ed_phone.setText(sharedUtils.readString("userName"));
        }
        if(sharedUtils.readString("userPass") !=null){
            ed_pass.setText(sharedUtils.readString("userPass"));
        }
    }

    public void login(){
        // Only one branch runs because clicks only set loginMold to 1 or 2. Password mode needs
        // both fields non-empty, or a message is shown and nothing is sent, and it sends the MD5
        // of the trimmed password plus a device id.
        if(loginMold == 2){
            String phone = ed_phone.getText().toString().trim();
            String pwd = ed_pass.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                showMessage("请输入手机号");
                return;
            }
            if(TextUtils.isEmpty(pwd)){
                showMessage("请输入密码");
                return;
            }
            HashMap<String,String> params = new HashMap<>();
            params.put("phone",phone);
            params.put("pwd", MD5Utils.md5(pwd));
            params.put("phoneCode", OkHttpUtils.getDeviceId(mContext));
            post("/api/user/login",params,"正在登录",reqPwd_login);
        }
        // Code mode uses its own parameter names (tel, telCode, userPhoneCode), endpoint and
        // request code, so its response is told apart from a password login.
        if(loginMold == 1){
            String phone = ed_phone.getText().toString().trim();
            String telCode = edCode.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                showMessage("请输入手机号");
                return;
            }
            if(TextUtils.isEmpty(telCode)){
                showMessage("请输入验证码");
                return;
            }
            HashMap<String,String> params = new HashMap<>();
            params.put("tel",phone);
            params.put("telCode",telCode);
            params.put("userPhoneCode", OkHttpUtils.getDeviceId(mContext));
            post("/api/user/telLogin",params,"正在登录",reqcode_login);
        }

    }

    @Override
    protected void handlerRespSuccess(int requestCode, String jsonObject,String msg) {
        super.handlerRespSuccess(requestCode, jsonObject,msg);
        // Both login kinds share this success path; only a password login updates the saved phone.
        if(requestCode == reqPwd_login || requestCode == reqcode_login){
            UserData userData = JSON.parseObject(jsonObject,UserData.class);
            if(requestCode == reqPwd_login){
                sharedUtils.writeString("userName",ed_phone.getText().toString().trim());
                // 只记住手机号：不存明文密码，旧版本存下的也清掉
                sharedUtils.writeString("userPass",null);
            }
            MyApplication.getInstance().setUser(userData);
            // Posted after setUser, so a handler of event 1027 that reads the application's user
            // gets this login's data.
            EventBusUtils.post(new EventMessage<String>(1027));
            showMessage("登录成功");
            //采用Web socket 聊天
            String login = NettyMessageResolver.createRequestMsgForLogin();
            WebSocketHandler.getDefault().send(login);
            LL.I("Web socket 登录："+login);
            finish();
        }
        // 121 is the request code attemptSendCode posts with; on success the send-code view is
        // handed to a new TimeCount countdown.
        if(requestCode == 121){
            showMessage("验证码已发送");
            timeCount = new TimeCount(mContext,60000,1000,tvGetCode);
            timeCount.start();
        }
    }



    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Runs only for a RESULT_OK return from RegisterActivity with both tel and pwd present.
        // The returned plain password is shown in ed_pass, hashed with MD5 and posted as a
        // password login, whatever loginMold is and without the phoneState check. The normal
        // success path then saves the phone.
        if(result == RESULT_OK && data != null){
            if(request == reqPwd_login){
                String user = data.getStringExtra("tel");
                String pwd = data.getStringExtra("pwd");
                if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)){
                    ed_phone.setText(user);
                    ed_pass.setText(pwd);
                    HashMap<String,String> params = new HashMap<>();
                    params.put("phone",user);
                    params.put("pwd", MD5Utils.md5(pwd));
                    params.put("phoneCode", OkHttpUtils.getDeviceId(mContext));
                    post("/api/user/login",params,"正在登录",reqPwd_login);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_check_pass:
                if(isChecked){
                    isChecked = false;
                    ed_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isChecked = true;
                    ed_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.submitBtn:
                // login runs only from phoneState's OnNext callback, so the permission check comes
                // before any login request is sent.
                xPermissionUtil.phoneState(new XPermissionUtil.OnNext() {
                    @Override
                    public void onNext() {
                        login();
                    }
                });
                break;
            case R.id.tv_reset_pass:
                ResetPassActivity.laucherActivity(mContext);
                break;
            case R.id.tv_register:
                // Started for a result with reqPwd_login so onActivityResult can sign in the new
                // account.
                RegisterActivity.laucherActivity(this,reqPwd_login);
                break;
            case R.id.tvPwdLogin:
                loginMold = 2;
                uiSetLoginMold();
                break;
            case R.id.tvCodeLogin:
                loginMold = 1;
                uiSetLoginMold();
                break;
            case R.id.tvGetCode:
                attemptSendCode();
                break;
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

    public static void laucherActivity(Context context){
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so XPermissionUtil can finish the check started from the
        // submit button.
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Needs only the phone number; the code the user receives is typed into edCode and sent with
     * the code login.
     */
    public void attemptSendCode(){
        String phone = ed_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showMessage("请输入手机号");
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        post("/api/code/sendCode",params,"正在发送验证码",121);
    }
}
