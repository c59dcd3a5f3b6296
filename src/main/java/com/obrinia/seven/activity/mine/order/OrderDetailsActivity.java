/*
 * Loads one order by id and fills a detail screen. getData posts the orderId extra to
 * /api/order/orderInfo. handlerRespSuccess parses the reply into the info field and calls
 * initDetails. initDetails fills in the address block or a no-address placeholder, the price,
 * order number and times, a status label chosen from the numeric status, and a new item adapter.
 * The activity registers with the event bus, and event 1045 calls getData again, so the whole
 * screen is rebuilt from a fresh reply.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.OrderDetailAdapter;
import com.obrinia.seven.model.OrderDetailsData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;

import java.util.HashMap;

/**
 * 功能描述:订单详情
 */

public class OrderDetailsActivity extends BaseActivity {

    /**
     * The labels are filled only in initDetails, after the detail request succeeds; until then
     * they show the layout's defaults.
     */
    private TextView tv_order_status, tv_name, tv_phone, tv_addr, tv_total_price, tv_order_id, tv_create_time, tv_pay_time,
            tv_over_time,tv_no_addr, tv_snHomework;
    private RecyclerView recyclerview;
    private RelativeLayout rl_addr;
    OrderDetailAdapter mAdapter;
    /**
     * Most recent parsed order. It is replaced on every successful detail reply and read by
     * initDetails.
     */
    OrderDetailsData info;

    /**
     * Request code that marks the detail call's reply in handlerRespSuccess.
     */
    private static final int reqcode_order_details = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initView();
        initData();
        getData();
    }

    public void initView() {
        setTitle("订单详情");
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_addr = findViewById(R.id.tv_addr);
        recyclerview = findViewById(R.id.recyclerview);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_over_time = findViewById(R.id.tv_over_time);
        rl_addr = findViewById(R.id.rl_y_addr);
        tv_no_addr = findViewById(R.id.tv_no_addr);
        tv_snHomework = findViewById(R.id.tv_snHomework);
    }

    public void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        RecyclerViewDivider line = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background));
        recyclerview.addItemDecoration(line);
    }

    public void getData(){
        HashMap<String, String> paramMap = new HashMap<>();
        // The Intent extra is named orderId, but the server parameter is orderIds.
        paramMap.put("orderIds", getIntent().getStringExtra("orderId"));
        post("/api/order/orderInfo", paramMap, "正在获取订单详情",reqcode_order_details);
    }

    @Override
    protected void handlerRespSuccess(int mCode, String data, String msg) {
        super.handlerRespSuccess(mCode, data, msg);
        if (mCode == reqcode_order_details) {
            // Parsing into the field rather than a local lets initDetails read the order without
            // taking a parameter.
            info = JSON.parseObject(data, OrderDetailsData.class);

            initDetails();
        }
    }

    public void initDetails() {
        // An address decides which block shows. A non-empty address fills name, phone and address
        // and shows rl_addr. Otherwise rl_addr becomes INVISIBLE, which keeps its space, and
        // tv_no_addr appears.
        if(!TextUtils.isEmpty(info.getAddress())){
            tv_name.setText(info.getLinkman());
            tv_phone.setText(info.getPhone());
            tv_addr.setText(info.getAddress());

            rl_addr.setVisibility(View.VISIBLE);
            tv_no_addr.setVisibility(View.GONE);
        }else{
            rl_addr.setVisibility(View.INVISIBLE);
            tv_no_addr.setVisibility(View.VISIBLE);
        }

        // Each value is dropped into a fixed prefix, for example money 9.9 prints the paid-amount
        // prefix followed by ￥9.9.
        tv_total_price.setText(String.format("实付金额：￥%s", info.getMoney()));
        tv_order_id.setText(String.format("订单编号：%s",info.getOrderNo()));
        tv_create_time.setText(String.format("创建时间：%s",info.getCreateTime()));
        tv_pay_time.setText(String.format("支付时间：%s",info.getPayTime()));
        tv_over_time.setText(String.format("完成时间：%s",info.getDealTime()));
        // The work-number row shows only when snHomework has text; otherwise it is removed with
        // GONE so it takes no space.
        if (!TextUtils.isEmpty(info.getSnHomework())){
            tv_snHomework.setText(String.format("作业编号：%s",info.getSnHomework()));
            tv_snHomework.setVisibility(View.VISIBLE);
        }else {
            tv_snHomework.setVisibility(View.GONE);
        }


        // Statuses 1 to 4 each get their own label. Every other value, for example 0 or 5, falls
        // through to the final completed-order text.
        if (info.getStatus() == 1) {
            tv_order_status.setText("订单待付款");
        } else if (info.getStatus()== 2) {
            tv_order_status.setText("订单待发货");
        } else if (info.getStatus() == 3) {
            tv_order_status.setText("订单待收货");
        } else if (info.getStatus() == 4) {
            tv_order_status.setText("订单已确认收货");
        }else {
            tv_order_status.setText("订单已完成，感谢您的使用");
        }

        LL.V(" size = " +info.getItems().size());
        // A new adapter is built on every reply and is given the order status as well as the
        // items, so each row can depend on the order's state.
        mAdapter = new OrderDetailAdapter(info.getItems(),info.getStatus());
        recyclerview.setAdapter(mAdapter);
        LL.V(" adapter size = " +mAdapter.getData().size());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 启动
     *
     * @param ctx
     */
    public static void laucherActivity(Context ctx, String orderId) {
        Intent intent = new Intent(ctx, OrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        ctx.startActivity(intent);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true subscribes this screen to the event bus, which is how
        // onReceiveStickyEvent gets the reload event.
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);

        // Event 1045 asks for the order again, and the reply reruns initDetails with fresh data.
        if (message.getCode() == 1045) {
            getData();
        }
    }
}
