/*
 * Collects a withdrawal request from four text fields (name, card number, amount and opening bank)
 * and sends it when the button is tapped. applyDraw checks each field in a fixed order: bank, then
 * name, then card, then amount. It stops at the first blank field and shows a prompt for it. If
 * all four have text, it posts the form through the base class's post method with a request code.
 * The reply comes back through handlerRespSuccess, which matches that code, broadcasts an event,
 * shows the server message and closes the screen.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.util.MoneyTextWatcher;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.HashMap;

/**
 * 功能描述:提现页面
 */

public class DrawingActivity extends BaseActivity implements View.OnClickListener {

    private StateButton drawingBtn;
    private EditText ed_name,ed_money,ed_card,ed_open_bank;
    /**
     * Request code passed to post and compared in handlerRespSuccess, so only the withdrawal reply
     * triggers the finish logic.
     */
    private static final int reqcode_apply_draw = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        initView();
    }

    public void initView() {
        setTitle("提现");
        drawingBtn = findViewById(R.id.drawingBtn);
        ed_name = findViewById(R.id.ed_name);
        ed_money = findViewById(R.id.ed_money);
        ed_card = findViewById(R.id.ed_card);
        ed_open_bank = findViewById(R.id.ed_open_bank);

        // The button is the only view routed to onClick, which forwards it to applyDraw.
        drawingBtn.setOnClickListener(this);
        ed_money.addTextChangedListener(new MoneyTextWatcher(ed_money));
    }


    public static void laucherActivity(Context ctx) {
        Intent intent = new Intent(ctx, DrawingActivity.class);
        ctx.startActivity(intent);
    }

    public void applyDraw(){
        // Every field is trimmed first, so text made only of spaces counts as empty and fails the
        // checks below.
        String name = ed_name.getText().toString().trim();
        String no = ed_card.getText().toString().trim();
        String money = ed_money.getText().toString().trim();
        String accountBank = ed_open_bank.getText().toString().trim();

        if(TextUtils.isEmpty(accountBank)){
            showMessage("请输入开户行");
            return;
        }
        if(TextUtils.isEmpty(name)){
            showMessage("请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(no)){
            showMessage("请输入银行卡号");
            return;
        }
        if(TextUtils.isEmpty(money)){
            showMessage("请输入提现金额");
            return;
        }
        // The body keys are name, no, money and accountBank, and the amount is sent as the trimmed
        // text, not as a parsed number.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("name", name);
        paramMap.put("no", no);
        paramMap.put("money", money);
        paramMap.put("accountBank", accountBank);
        post("/api/withdraw/applyDraw", paramMap, "正在申请提现", reqcode_apply_draw);
    }

    @Override
    protected void handlerRespSuccess(int mCode, String data, String msg) {
        super.handlerRespSuccess(mCode, data, msg);
        if (mCode == reqcode_apply_draw){
            // Event 1035 is posted before finish so that subscribers elsewhere can react to the
            // new withdrawal.
            EventBusUtils.post(new EventMessage<>(1035));
            showMessage(msg);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.drawingBtn:
                applyDraw();
                break;
        }
    }
}
