/*
 * Shows shipment tracking for one parcel. laucherActivity puts a tracking number and a tel value
 * into the Intent. onCreate builds the views, sets up an empty list adapter and at once requests
 * /api/order/logistics with those two extras. The success handler reads two JSON payloads: data
 * gives the delivery address, and msg gives the route result, whose status, courier name and trace
 * list fill the rest of the screen. initData must run before getLogistics because the handler
 * appends traces into mAdapter.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.LogisticsAdapter;
import com.obrinia.seven.adapter.LogisticsData2;
import com.obrinia.seven.adapter.RoutEntity;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.view.RecyclerViewDivider;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:物流信息
 */

public class LogisticsDetailsActivity extends BaseActivity {

    private TextView tv_status_name,tv_kd_name,tv_kd_phone,tv_addr;
    private RecyclerView recyclerview;
    private LogisticsAdapter mAdapter;
    /**
     * Request code that marks the tracking call's reply in handlerRespSuccess.
     */
    private static final int reqcode_logistics = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_details);
        initView();
        initData();
        getLogistics();
    }

    public void initView() {
        setTitle("物流详情");
        tv_status_name = findViewById(R.id.tv_status_name);
        tv_kd_name = findViewById(R.id.tv_kd_name);
        tv_kd_phone = findViewById(R.id.tv_kd_phone);
        tv_addr = findViewById(R.id.tv_addr);
        recyclerview = findViewById(R.id.recyclerview);
    }

    public void initData(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        RecyclerViewDivider line = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.background));
        recyclerview.addItemDecoration(line);
        // The adapter starts with a null list, and trace entries are added later by addAll when
        // the reply arrives.
        mAdapter = new LogisticsAdapter(null);
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * 启动
     * @param ctx
     */
    public static void laucherActivity(Context ctx,String number,String tel) {
        Intent intent = new Intent(ctx, LogisticsDetailsActivity.class);
        intent.putExtra("number",number);
        intent.putExtra("tel",tel);
        ctx.startActivity(intent);
    }

    public void getLogistics(){
        HashMap<String, String> paramMap = new HashMap<>();
        // These extras are the ones laucherActivity sets; if the screen is started without them,
        // getStringExtra yields null and null goes into the map.
        paramMap.put("number",getIntent().getStringExtra("number"));
        paramMap.put("tel",getIntent().getStringExtra("tel"));
        post("/api/order/logistics",paramMap,"正在获取物流详情",reqcode_logistics);
    }

    @Override
    protected void handlerRespSuccess(int mCode, String data, String msg) {
        super.handlerRespSuccess(mCode, data, msg);
        if (mCode == reqcode_logistics){
            // Both payloads are parsed before any check, so the address can still show even when
            // the route part is missing.
            LogisticsData2 info = JSON.parseObject(data,LogisticsData2.class);
            RoutEntity routEntity = JSON.parseObject(msg,RoutEntity.class);
            LL.V("msg="+msg);
            // The status label is set to the same fixed text whatever the route result says.
            tv_status_name.setText("运输中");

            if(info != null){
                tv_addr.setText(info.getAddress());
            }
            // A null route result means msg held nothing parseable; the screen keeps the address
            // and shows a retry prompt instead of the trace list.
            if (routEntity == null){
                showMessage("没有获取到物流信息,请稍后再试！");
                return;
            }

            // Only status 0 fills the courier line, as typeName and number joined by a colon, for
            // example "X:123", and appends the trace list. Any other status shows the route's own
            // msg text.
            if (routEntity.getStatus() == 0){
                tv_kd_name.setText(String.format("%s:%s",routEntity.getResult().getTypeName(),routEntity.getResult().getNumber()));

                List list = routEntity.getResult().getList();
                LL.V("traces ="+list.size());
                mAdapter.addAll(list);
            }else{
                showMessage(routEntity.getMsg());
            }



        }
    }
}
