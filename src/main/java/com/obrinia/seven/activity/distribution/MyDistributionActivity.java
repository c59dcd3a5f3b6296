/*
 * Shows the user's distribution balance and two earnings figures, and links to the course list,
 * promotion orders, withdrawal and drawing screens. getData posts an empty request,
 * handlerRespSuccess writes the parsed figures into three text views, and onClick routes each
 * tapped view to its screen's launcher. A sticky event with code 1035 repeats getData, so the
 * figures refresh without recreating the activity.
 */
package com.obrinia.seven.activity.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.order.DrawingActivity;
import com.obrinia.seven.model.MyDistributionData;
import com.obrinia.seven.util.event.EventMessage;

import java.util.HashMap;

public class MyDistributionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The single request code, checked in handlerRespSuccess so that responses to other codes
     * leave the figures untouched.
     */
    private static final int reqcode_get_data = 100;
    TextView tv_my_curriculum;
    TextView tv_my_order;
    TextView tv_cash_withdrawal;
    Button drawingBtn;
    TextView tv_balance;
    TextView tv_yEarnings;
    TextView tv_tEarnings;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_distribution);
        initView();
        // Runs after initView so the text views that the response fills are already bound.
        getData();
    }

    public void initView() {
        setTitle("我的分销");
        tv_my_curriculum = findViewById(R.id.tv_my_curriculum);
        tv_my_order = findViewById(R.id.tv_my_order);
        tv_cash_withdrawal = findViewById(R.id.tv_cash_withdrawal);
        drawingBtn = findViewById(R.id.drawingBtn);
        tv_balance = findViewById(R.id.tv_balance);
        tv_yEarnings = findViewById(R.id.tv_yEarnings);
        tv_tEarnings = findViewById(R.id.tv_tEarnings);

        drawingBtn.setOnClickListener(this);
        tv_my_curriculum.setOnClickListener(this);
        tv_my_order.setOnClickListener(this);
        tv_cash_withdrawal.setOnClickListener(this);
    }

    public void getData() {
        // Sends no parameters, and passes a non-empty message argument where MyCurriculumActivity
        // passes an empty one.
        post("/api/videoPlace/myPlice", new HashMap(), "正在获取", reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int type, String data, String msg) {
        super.handlerRespSuccess(type, data, msg);
        if (type == reqcode_get_data) {
            MyDistributionData myDistributionData= JSON.parseObject(data,MyDistributionData.class);
            // String.valueOf turns each figure into text, so if a getter returns an int, setText
            // does not treat it as a string resource id.
            tv_balance.setText(String.valueOf(myDistributionData.getBalance()));
            tv_yEarnings.setText(String.valueOf(myDistributionData.getyEarnings()));
            tv_tEarnings.setText(String.valueOf(myDistributionData.gettEarnings()));
        }
    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, MyDistributionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the four views wired in initView reach this method; any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.tv_my_curriculum:
                MyCurriculumActivity.laucherActivity(mContext);
                break;
            case R.id.tv_my_order:
                ExtensionOrderActivity.laucherActivity(mContext);
                break;
            case R.id.tv_cash_withdrawal:
                CashWithDrawalActivity.laucherActivity(mContext);
                break;
            case R.id.drawingBtn:
                DrawingActivity.laucherActivity(mContext);
                break;
        }
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        // 1035: distribution data changed, reload
        if (event.getCode() == 1035) {
            getData();
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Always returns true; onReceiveStickyEvent below relies on this activity being registered
        // for events.
        return true;
    }
}
