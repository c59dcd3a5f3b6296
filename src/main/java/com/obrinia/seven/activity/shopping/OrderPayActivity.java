/*
 * Pays for one or more orders and then moves to the next screen. The launch intent supplies the
 * order ids, the amount shown, the group flags and the group id. The activity registers itself
 * with PayListenerUtils in onCreate and unregisters in onDestroy, so payment results come back
 * through onPaySuccess, onPayError and onPayCancel. The submit button posts the chosen payType,
 * and handlerRespSuccess passes the reply to PayUtils.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.home.CourseGroupDetailsActivity;
import com.obrinia.seven.activity.mine.order.OrderListActivity;
import com.obrinia.seven.util.pay.PayListenerUtils;
import com.obrinia.seven.util.pay.PayResultListener;
import com.obrinia.seven.util.pay.PayUtils;

import java.util.HashMap;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener, PayResultListener, RadioGroup.OnCheckedChangeListener {
    Button submitBtn;
    boolean isGroup;
    RadioGroup radiogroup;
    TextView tv_totalPrice;
    String ids;
    /**
     * Stays 2 until the radio group reports a change: radiobutton1 sets it to 2 and radiobutton2
     * sets it to 1.
     */
    int payType = 2;
    int isGood;
    int groupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // Registered before anything can start a payment, so the result callbacks reach this
        // activity; onDestroy removes it.
        PayListenerUtils.getInstance(this).addListener(this);
        initView();
        initData();
    }

    public void initView() {
        setTitle("立即支付");
        ids = getIntent().getStringExtra("ids");
        // isGood and groupId fall back to -1 when the extras are absent. onPaySuccess treats any
        // isGood other than 1 as the goods group screen.
        isGood = getIntent().getIntExtra("isGood", -1);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        groupId = getIntent().getIntExtra("groupId", -1);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        radiogroup.setOnCheckedChangeListener(this);
        submitBtn.setOnClickListener(this);
    }

    public void initData() {
        tv_totalPrice.setText("￥" + getIntent().getStringExtra("money"));
    }

    public static void laucherActivity(Context context, boolean isGroup, String ids, String money, int isGood, int groupid) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("ids", ids);
        intent.putExtra("money", money);
        intent.putExtra("isGood", isGood);
        intent.putExtra("groupId", groupid);
        context.startActivity(intent);
    }


    public void pay() {
        HashMap<String, String> map = new HashMap<>();
        map.put("payType", payType + "");
        map.put("orderIds", ids);
        post("/api/order/goodsGroupPay", map, "正在获取支付信息", reqcode_get_pay);
    }

    private static final int reqcode_get_pay = 200;

    @Override
    protected void handlerRespSuccess(int requestCode, String responseString, String message) {
        super.handlerRespSuccess(requestCode, responseString, message);
        if (reqcode_get_pay == requestCode) {
            // For payType 2 the reply must hold orderPayInfo and pre_pay_order_status. Only the
            // status "success" passes orderPayInfo to PayUtils; any other status is shown to the
            // user.
            if (payType == 2) {
                String data = JSON.parseObject(responseString).getString("orderPayInfo");
                String pre_order = JSON.parseObject(responseString).getString("pre_pay_order_status");
                if (pre_order.equals("success")) {
                    PayUtils.getInstance(mContext);
                    PayUtils.pay(2, data);
                } else {
                    showMessage("获取支付信息失败：" + pre_order);
                }
            } else {
                PayUtils.getInstance(mContext);
                // For payType 1 the whole reply string is passed to PayUtils unchanged.
                PayUtils.pay(1, responseString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                pay();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayListenerUtils.getInstance(this).removeListener(this);
    }


    @Override
    public void onPaySuccess() {
        showMessage("支付成功");
        // Group orders go back to a detail screen chosen by isGood and receive the same ids, which
        // GroupDetailsActivity then sends as orderIds. Other orders go to the order list. In both
        // cases this screen finishes.
        if (isGroup) {
            if (isGood == 1) {
                CourseGroupDetailsActivity.laucherActivity(mContext, true, ids, groupId);
            } else {
                GroupDetailsActivity.laucherActivity(mContext, true, ids, groupId);
            }
            finish();
        } else {
            OrderListActivity.laucherActivity(mContext);
            finish();
        }
    }

    @Override
    public void onPayError() {
        showMessage("支付失败");
    }

    @Override
    public void onPayCancel() {
        showMessage("取消");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radiobutton1:
                payType = 2;
                break;
            case R.id.radiobutton2:
                payType = 1;
                break;
        }
    }
}
