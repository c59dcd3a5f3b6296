/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more, plus per-order
 * actions: delete, confirm receipt, pay and share. Row actions arrive as event-bus messages that
 * carry the order ids. Each one turns into a post, and its request code picks the branch in
 * handlerRespSuccess. Delete, confirm and a successful payment all end in a reload from page 1.
 * Paging state lives in pageIndex: onRefresh sets it to 1, onLoadMore adds one, and getData picks
 * the request code from it so the reply either replaces the list or extends it. Payment results
 * come back through PayListenerUtils, which the activity joins in onCreate.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.OrderListAdapter;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.OrderListData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.util.pay.PayListenerUtils;
import com.obrinia.seven.util.pay.PayResultListener;
import com.obrinia.seven.util.pay.PayUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:订单列表
 */

public class OrderListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, PayResultListener {

    OrderListAdapter mAdapter;
    RecyclerView recyclerView;
    SmartRefreshLayout smartrefreshlayout;
    /**
     * pageIndex counts from 1, and pageSize is sent with every list request.
     */
    int pageIndex = 1, pageSize = 10;
    /**
     * Sent as payType with every pay request, and it also picks the PayUtils channel when the
     * prepay reply arrives.
     */
    int payType;

    /**
     * Each request code sends its reply to one branch of handlerRespSuccess, so the codes must
     * stay distinct.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    private static final int reqcode_delete_order = 400;
    private static final int reqcode_confirm_order = 500;
    private static final int reqcode_get_pay = 600;
    private static final int reqcode_get_share = 202;

    /**
     * 启动
     *
     * @param context
     */
    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }
    /**
     * Cached share data from the last share reply, and the order it was asked for. The row
     * listener reuses it only for that same order instead of asking again.
     */
    ShareData shareInfo;
    OrderListData shareOrder;

    /**
     * Row share taps come here. With no cached share data for this order, share fetches it, and
     * the dialog opens when the reply arrives.
     */
    OrderListAdapter.UiEventListener listener = data -> {
        if (shareInfo != null && shareOrder == data) {
            new ShareDialog(mContext, OrderListActivity.this, "分享", shareInfo, "").show();
        } else {
            share(data);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Registers for payment results so onPaySuccess, onPayError and onPayCancel are called
        // after PayUtils finishes.
        PayListenerUtils.getInstance(this).addListener(this);
        initView();
        initData();

        // The first load goes through onRefresh so that pageIndex starts at 1 and the reply takes
        // the replace-list branch.
        onRefresh(smartrefreshlayout);
    }

    public void initView() {
        setTitle("我的订单");

        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
    }

    public void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerViewDivider line = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background));
        recyclerView.addItemDecoration(line);
        ArrayList<OrderListData> orders = new ArrayList<>();
        mAdapter = new OrderListAdapter(orders);
        mAdapter.setUiEventListener(listener);
        recyclerView.setAdapter(mAdapter);

        // The adapter shows this view when it holds no orders, for example when the first page
        // comes back empty.
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }

    boolean isCourse(OrderListData data) {
        // Types 1 and 3 are treated as course orders and use the course share endpoint; every
        // other type uses the goods endpoint.
        return data.getType() == 1 || data.getType() == 3;
    }

    public void share(OrderListData data) {
        shareInfo = null;
        shareOrder = data;
        if (isCourse(data)) {//获取课程分享
            HashMap<String, String> param = new HashMap<>();
            // courseIds starts as the order's ids and is replaced by the first item's goodsIds
            // when items exist. For example, ids 7 with a first item of goodsIds 42 sends
            // courseIds=42.
            param.put("courseIds",String.valueOf(data.getIds()));
            if (data.getItems() != null && data.getItems().size() > 0) {
                param.put("courseIds", data.getItems().get(0).getGoodsIds() + "");
            }
            param.put("groupIds",String.valueOf(data.getGroupIds()));
            post("/api/share/courseShare", param, "获取分享数据", reqcode_get_share);

        } else {//商品订单
            HashMap<String, String> param = new HashMap<>();
            if (data.getItems() != null && data.getItems().size() > 0) {
                // The read sits in a try, so a failure there only leaves goodsIds out and the
                // request is still posted.
                try {
                    param.put("goodsIds", data.getItems().get(0).getGoodsIds() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            param.put("groupIds",String.valueOf( data.getGroupIds()));
            post("/api/share/goodsShare", param, "获取分享数据", reqcode_get_share);
        }

    }

    /**
     * 获取订单列表
     */
    public void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNum", String.valueOf(pageIndex));
        paramMap.put("pageSize", String.valueOf(pageSize));
        // The request code comes from the page. Page 1 uses reqcode_refresh and any later page
        // uses reqcode_load. For example, after two load-mores pageIndex is 3 and the reply is
        // appended. The empty message string means no loading text is given.
        post("/api/order/myOrder", paramMap, "", (pageIndex == 1) ? reqcode_refresh : reqcode_load);
    }

    /**
     * 删除订单
     *
     * @param orderItemIds
     */
    public void delete(String orderItemIds) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("orderItemIds", orderItemIds);
        post("/api/order/del", paramMap, "正在删除", reqcode_delete_order);
    }

    /**
     * 确认收货
     *
     * @param orderIds
     */
    public void confirmOrder(String orderIds) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("orderIds", orderIds);
        post("/api/order/confirmTake", paramMap, "正在确认收货", reqcode_confirm_order);
    }

    /**
     * 调起支付
     *
     * @param orderIds
     */
    public void pay(String orderIds) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("payType", payType+"");
        paramMap.put("orderIds", orderIds);
        post("/api/order/payOrder", paramMap, "正在获取支付信息", reqcode_get_pay);
    }


    @Override
    protected void handlerRespSuccess(int mCode, String data, String msg) {
        super.handlerRespSuccess(mCode, data, msg);
        if (mCode == reqcode_refresh) {
            List<OrderListData> orders = JSON.parseArray(data, OrderListData.class);
            mAdapter.clear();
            mAdapter.addAll(orders);
            smartrefreshlayout.finishRefresh();
            // A page with fewer than 10 orders is taken as the last one. For example, 7 rows turns
            // load-more off, while exactly 10 leaves it on.
            if (orders.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (mCode == reqcode_load) {
            List<OrderListData> orders = JSON.parseArray(data, OrderListData.class);
            // Load-more replies can only turn load-more off; the next refresh decides again from
            // the page size.
            if (orders.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(orders);
            smartrefreshlayout.finishLoadMore();
        } else if (mCode == reqcode_delete_order) {
            showMessage("删除成功");
            // After a delete, the list reloads from page 1 so removed rows disappear and paging
            // starts over.
            onRefresh(smartrefreshlayout);
        } else if (mCode == reqcode_confirm_order) {
            onRefresh(smartrefreshlayout);
        }
        else if (mCode == reqcode_get_pay) {
            // The prepay reply is parsed twice, once for each key. orderPayInfo is handed to
            // PayUtils only when pre_pay_order_status equals "success". Otherwise the status text
            // is shown.
            String iweChat =  JSON.parseObject(data).getString("orderPayInfo");
            String status =  JSON.parseObject(data).getString("pre_pay_order_status");
            if(status.equals("success")){
                // payType 2 passes channel 2 to PayUtils, and every other value passes channel 1.
                if (payType == 2){
                    PayUtils.getInstance(mContext).pay(2, iweChat);
                }else{
                    PayUtils.getInstance(mContext).pay(1,iweChat);
                }
            }else{
                showMessage("获取支付信息失败："+status);
            }
        }else if (mCode == reqcode_get_share) {
            // The reply is kept in shareInfo so later share taps on the same order open the dialog
            // without another request.
            shareInfo = JSON.parseObject(data, ShareData.class);
            new ShareDialog(mContext, OrderListActivity.this, "分享", shareInfo, "")
                    .show();
        }
    }

    @Override
    protected void handlerRespFailed(int mCode, int statusCode, String msg) {
        super.handlerRespFailed(mCode, statusCode, msg);
        // A failed page stops its indicator; a failed later page steps pageIndex back, so the next
        // load asks for that page again.
        if (mCode == reqcode_refresh) {
            smartrefreshlayout.finishRefresh();
        } else if (mCode == reqcode_load) {
            pageIndex--;
            smartrefreshlayout.finishLoadMore(false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex = pageIndex + 1;
        getData();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);
        // Event codes map to actions: 1037 deletes, 1044 confirms receipt, 1045 reloads and 1048
        // pays. For each one, the message data's toString is used as the ids.
        if (message.getCode() == 1037) {
            delete(message.getData().toString());
        } else if (message.getCode() == 1044) {
            confirmOrder(message.getData().toString());
        } else if (message.getCode() == 1045) {
            onRefresh(smartrefreshlayout);
        }else if (message.getCode() == 1048) {
            pay(message.getData().toString());
        }
    }

    @Override
    public void onPaySuccess() {
        showMessage("支付成功");
        // After a successful payment the list reloads from page 1 so the order shows its new
        // state.
        onRefresh(smartrefreshlayout);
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
    public void onDestroy() {
        super.onDestroy();
        PayListenerUtils.getInstance(this).removeListener(this);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true subscribes the screen to the event bus so row actions reach
        // onReceiveStickyEvent.
        return true;
    }
}
