/*
 * Shows one points-exchange order fetched from the server. The launcher puts the order id into the
 * intent, and onCreate binds every view before getData sends that id. The success response reaches
 * handlerRespSuccess, which parses it into ExChangeDetailsData and writes each field into its
 * label behind a fixed prefix. The binding has to happen first, because the response handler
 * writes straight into those views.
 */
package com.obrinia.seven.activity.mine.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.model.ExChangeDetailsData;
import com.obrinia.seven.util.GlideUtil;

import java.util.HashMap;

public class ExChangeDetailsActivity extends BaseActivity {

    /**
     * Tags the single request so handlerRespSuccess can tell its response apart from any other
     * success the base class forwards.
     */
    private final static int reqcode_get_data = 200;

    ImageView iv_collect_image;
    TextView tv_collect_title;
    TextView tv_jf;
    TextView tv_order_num;
    TextView tv_create_time;
    TextView tv_pay_time;
    TextView tv_over_time;
    TextView tv_shr;
    TextView tv_phone;
    TextView tv_addr;
    TextView tv_trackingNum;
    TextView tv_order_kd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_details);

        initView();
        getData();
    }

    public void initView(){

        setTitle("订单详情");

        iv_collect_image = findViewById(R.id.iv_collect_image);
        tv_collect_title = findViewById(R.id.tv_collect_title);
        tv_jf = findViewById(R.id.tv_jf);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_over_time = findViewById(R.id.tv_over_time);
        tv_shr = findViewById(R.id.tv_shr);
        tv_phone = findViewById(R.id.tv_phone);
        tv_addr = findViewById(R.id.tv_addr);
        tv_trackingNum = findViewById(R.id.tv_trackingNum);
        tv_order_kd = findViewById(R.id.tv_order_kd);
    }

    public void getData(){
        HashMap<String ,String> map = new HashMap<>();
        // The id is read from the "orderId" extra but sent under the parameter name "orderIds".
        // The extra key must match laucherActivity, and the parameter name must match what the
        // endpoint expects.
        map.put("orderIds",getIntent().getStringExtra("orderId"));
        post("/api/creditsOrder/info",map,"加载中",reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int reqcode, String result, String msg) {
        super.handlerRespSuccess(reqcode, result, msg);

        // Both string concatenation and the %s format turn a null field into the text null in
        // these labels.
        if (reqcode == reqcode_get_data){
            ExChangeDetailsData data = JSON.parseObject(result,ExChangeDetailsData.class);
            GlideUtil.loadImageAllCircle(mContext,data.img,0,5,iv_collect_image);
            tv_collect_title.setText(data.title);
            tv_jf.setText(data.credits + "积分");
            tv_order_num.setText("订单编号：" + data.orderNo);
            tv_create_time.setText("创建时间：" + data.createTime);
            tv_pay_time.setText("成交时间：" + data.payTime);
            tv_over_time.setText("完成时间：" + data.fullTime);
            tv_shr.setText("收货人：" + data.linkman);
            tv_phone.setText("联系电话：" + data.phone);
            tv_addr.setText("收货地址：" + data.address);
            // The tracking label is written only when a number is present. Otherwise it keeps
            // whatever text the layout gave it.
            if (!TextUtils.isEmpty(data.trackingNum)){
                tv_trackingNum.setText("运单号：" + data.trackingNum);
            }
            tv_order_kd.setText(String.format("快递公司：%s",data.logistics));
        }
    }

    /**
     * The caller supplies the order id. getData reads it back from this same extra, so the key
     * here and there must stay identical.
     */
    public static void laucherActivity(Context context,String orderId){
        Intent intent = new Intent(context,ExChangeDetailsActivity.class);
        intent.putExtra("orderId",orderId);
        context.startActivity(intent);
    }
}
