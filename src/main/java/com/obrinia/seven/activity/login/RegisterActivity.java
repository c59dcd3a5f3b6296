/*
 * Collects phone, password, SMS code and a province/city/district choice, and posts them to
 * /api/user/signIn. The area list is fetched from /api/area/location when nothing is cached,
 * stored under "address" in shared storage and reused by later picks. Both paths open an
 * AddrDialog whose callback fills the address text and the three area ids. On a successful
 * registration the phone and plain password go back to the caller with RESULT_OK and the screen
 * closes, so the caller can sign in directly.
 */
package com.obrinia.seven.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.dialog.AddrDialog;
import com.obrinia.seven.model.CityListData;
import com.obrinia.seven.model.YwpAddressBean;
import com.obrinia.seven.util.MD5Utils;
import com.obrinia.seven.util.TimeCount;

import java.util.HashMap;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_check_pass;
    EditText ed_auth_code,et_phone,et_pass;
    TextView tv_user_agreement,tv_send_code;
    StateButton submitBtn;
    /**
     * Same toggle rule as the login screen: true means the next eye click masks et_pass.
     */
    boolean isChecked = true;
    private static final int reqcode_send_code = 100;
    private static final int reqcode_auth_code = 200;
    private static final int reqcode_register = 300;
    TimeCount timeCount;
    /**
     * Phone and plain password kept when the sign-up request is sent, and put into the result
     * intent on success.
     */
    String telRec,pwdRec;
    /**
     * Address model built from the area list by CityListData.getAddrMark and handed to AddrDialog.
     */
    YwpAddressBean bean;
    private TextView tv_province;
    /**
     * Area ids set by the AddrDialog callback; while provinceCode is empty, register refuses to
     * submit.
     */
    String provinceCode,cityCode,districtCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    public void initView() {
        setTitle("用户注册");
        et_phone = findViewById(R.id.et_phone);
        et_pass = findViewById(R.id.et_pass);
        ed_auth_code = findViewById(R.id.ed_auth_code);
        tv_send_code = findViewById(R.id.tv_send_code);
        submitBtn = findViewById(R.id.submitBtn);
        iv_check_pass = findViewById(R.id.iv_check_pass);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        tv_province = findViewById(R.id.tv_province);
        tv_province.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        iv_check_pass.setOnClickListener(this);
    }

    /**
     * Checks phone, password, code and address in that order and stops at the first missing one
     * with a message.
     */
    public void register(){
        String phone = et_phone.getText().toString().trim();
        String authCode = ed_auth_code.getText().toString().trim();
        String pwd = et_pass.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showMessage("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            showMessage("请输入密码");
            return;
        }

        if(TextUtils.isEmpty(authCode)){
            showMessage("请输入验证码");
            return;
        }

        if(TextUtils.isEmpty(provinceCode)){
            showMessage("请选择地址");
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("pwd", MD5Utils.md5(pwd));
        params.put("code",authCode);
        params.put("consent","1");
        // Names come from splitting the dialog's display text on single spaces: for "A B C" the
        // province is A, the city B and the area C. The ids come from the fields set by the same
        // callback.
        params.put("province",tv_province.getText().toString().split(" ")[0]);
        params.put("city",tv_province.getText().toString().split(" ")[1]);
        params.put("area",tv_province.getText().toString().split(" ")[2]);
        params.put("provinceId",provinceCode);
        params.put("cityId",cityCode);
        params.put("areaId",districtCode);
        post("/api/user/signIn",params,"",reqcode_register);
        // Set only after the request is posted, so a failed check leaves the earlier values in
        // place.
        telRec = phone;
        pwdRec = pwd;
    }

    public void sendCode(){
        String phone = et_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showMessage("请输入手机号");
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        post("/api/code/sendCode",params,"正在发送验证码",reqcode_send_code);
    }

    public void getAreaLocation(){
        // Request code 400 routes the area-list response to handlerRespSuccess, which caches it
        // and opens the picker.
        post("/api/area/location",new HashMap<String,String>(),"",400);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_province:
                // Uses the cached area list when present; otherwise it fetches the list, and the
                // picker opens once the response arrives.
                if(sharedUtils.readString("address")!= null){
                    bean = CityListData.getAddrMark(JSON.parseArray(sharedUtils.readString("address"),CityListData.class));
                    AddrDialog dialog = new AddrDialog(mContext, bean, "register");
                    dialog.setmConfirmClickListener(new AddrDialog.OnConfirmClickListener() {
                        @Override
                        public void setDatas(String province_city_district, String province, String city, String area) {
                            tv_province.setText(province_city_district);
                            provinceCode = province;
                            cityCode = city;
                            districtCode = area;
                        }

                        @Override
                        public void setData(String data) {

                        }
                    }).show();
                }else{
                    getAreaLocation();
                }


                break;
            case R.id.iv_check_pass:
                if(isChecked){
                    isChecked = false;
                    et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isChecked = true;
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.submitBtn:
                register();
                break;
            case R.id.tv_user_agreement:
                UserAgreementActivity.laucherActivity(mContext);
                break;
        }
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String jsonObject,String msg) {
        super.handlerRespSuccess(requestCode, jsonObject, msg);
        // A successful send starts the countdown on tv_send_code and shows the server's message.
        if(requestCode == reqcode_send_code){
            timeCount = new TimeCount(mContext,60000,1000,tv_send_code);
            timeCount.start();
            showMessage(msg);
        }
        if(requestCode == reqcode_auth_code){
            register();
        }
        // Returns the credentials to the caller; LoginActivity signs in with them when it gets
        // RESULT_OK.
        if(requestCode == reqcode_register){
            Intent intent = new Intent();
            intent.putExtra("tel",telRec);
            intent.putExtra("pwd",pwdRec);
            setResult(RESULT_OK,intent);
            showMessage("注册成功");
            finish();
        }
        // The raw JSON is cached before the dialog is built, so the next tap on the address field
        // skips the request.
        if(requestCode == 400){
            List<CityListData> provinceListDataList = JSON.parseArray(jsonObject,CityListData.class);
            sharedUtils.writeString("address",jsonObject);
            bean = CityListData.getAddrMark(provinceListDataList);
            AddrDialog dialog = new AddrDialog(mContext, bean, "register");
            dialog.setmConfirmClickListener(new AddrDialog.OnConfirmClickListener() {
                @Override
                public void setDatas(String province_city_district, String province, String city, String area) {
                    tv_province.setText(province_city_district);
                    provinceCode = province;
                    cityCode = city;
                    districtCode = area;
                }

                @Override
                public void setData(String data) {

                }
            }).show();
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
     * Must be started for a result, since the outcome is only delivered through setResult.
     */
    public static void laucherActivity(Activity activity,int requestCode){
        activity.startActivityForResult(new Intent(activity,RegisterActivity.class),requestCode);
    }

    public void initData() {

    }

}
