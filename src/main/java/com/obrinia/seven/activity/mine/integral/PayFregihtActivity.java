/*
 * Pays the freight for a points exchange whose shipping is not free. The item id, address id and
 * freight arrive as strings from the launcher, and the freight is shown as the total. payType
 * follows the radio group and starts at 2. Submit posts payFreight with that type, and the reply
 * goes to PayUtils. The payment result returns through the PayResultListener callbacks, which are
 * registered in initView and removed in onDestroy.
 */
package com.obrinia.seven.activity.mine.integral;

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
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.util.pay.PayListenerUtils;
import com.obrinia.seven.util.pay.PayResultListener;
import com.obrinia.seven.util.pay.PayUtils;

import java.util.HashMap;

public class PayFregihtActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PayResultListener {

    TextView tv_totalPrice;
    RadioGroup radiogroup;
    Button submitBtn;

    String goodId;
    String addrId;
    String freight;
    private static final int reqcode_get_data = 200;
    /**
     * Only 2 (radiobutton1) and 1 (radiobutton2) are ever set, so the else branch in
     * handlerRespSuccess always means 1.
     */
    int payType = 2;
    /**
     * The pay type sent with the last freight request; its reply is handled under this type.
     */
    int sentPayType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_freight);
        initView();
    }

    public void initView() {
        setTitle("支付");
        // Registering here is what routes the PayUtils result to onPaySuccess, onPayError and
        // onPayCancel; onDestroy removes it again.
        PayListenerUtils.getInstance(mContext).addListener(this);
        goodId = getIntent().getStringExtra("goodId");
        addrId = getIntent().getStringExtra("addrId");
        freight = getIntent().getStringExtra("freight");
        tv_totalPrice = findViewById(R.id.tv_totalPrice);
        radiogroup = findViewById(R.id.radiogroup);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(this);
        tv_totalPrice.setText("￥" + freight);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("addressIds", addrId);
        params.put("goodsIds", goodId);
        // The type is read when submit is clicked, so the latest radio choice is used.
        sentPayType = payType;
        params.put("type", String.valueOf(sentPayType));
        post("/api/creditsOrder/payFreight", params, "获取订单数据", reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int apiID, String resp, String msg) {
        super.handlerRespSuccess(apiID, resp, msg);
        if (apiID == reqcode_get_data) {
            // The type sent with the request decides, so changing the radio choice while a
            // request is in flight does not change how the reply is handled.
            if (sentPayType == 2) {
                // For type 2, only the orderPayInfo field of the reply is passed on; for type 1,
                // the whole raw reply is passed.
                String orderPayInfo = JSON.parseObject(resp).getString("orderPayInfo");
                PayUtils.getInstance(mContext);
                PayUtils.pay(sentPayType, orderPayInfo);
            } else {
                PayUtils.getInstance(mContext);
                PayUtils.pay(1, resp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                getData();
                break;
        }
    }

    public static void laucherActivity(Context context, String goodId, String addrId, String freight) {
        Intent it = new Intent(context, PayFregihtActivity.class);
        it.putExtra("goodId", goodId);
        it.putExtra("addrId", addrId);
        it.putExtra("freight", freight);
        context.startActivity(it);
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

    @Override
    public void onPaySuccess() {
        showMessage("支付成功");
        // Event code 1049 matches the direct exchange in IntegralDetailsActivity, so both ways of
        // redeeming notify the same listeners.
        EventBusUtils.post(new EventMessage(1049));
        finish();
    }

    @Override
    public void onPayError() {
        // The screen stays open on failure or cancel, so the user can submit again.
        showMessage("支付失败");
    }

    @Override
    public void onPayCancel() {
        showMessage("支付取消");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayListenerUtils.getInstance(mContext).removeListener(this);
    }
}
