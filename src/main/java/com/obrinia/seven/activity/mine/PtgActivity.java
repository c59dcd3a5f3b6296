/*
 * Shows the user's fruit balance, fetched with request 101, and a list of coupons that can be
 * exchanged for fruit. The list loads page by page with pull-to-refresh, using request 105, and a
 * coupon is exchanged after confirmation with request 106. All replies arrive in
 * handlerRespSuccess, keyed by request id. Paging state lives in currentPage, which only advances
 * when the page directly after it arrives. Load-more is re-enabled on every first-page reply and
 * turned off once the page number reaches the reported total. After a successful exchange only the
 * balance is refreshed, not the coupon list.
 */
package com.obrinia.seven.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.OfflineCouponAdapter;
import com.obrinia.seven.model.OfflineCoupon;
import com.obrinia.seven.model.OfflineCouponPageData;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.share.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class PtgActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    RecyclerView recyclerView;
    OfflineCouponAdapter mAdapter;
    SmartRefreshLayout smartRefreshLayout;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, PtgActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptg);
        initView();
        initData();
    }

    private void initData() {
        refreshPtg();
    }

    private void refreshPtg() {
        HashMap<String, String> map = new HashMap<>();
        post("/api/user/getBodhiFruit",map,"",101);
    }

    TextView tvNum;

    public void initView() {
        setTitle("我的菩提果");
        recyclerView = findViewById(R.id.recyclerView);
        tvNum = findViewById(R.id.tvNum);
        findViewById(R.id.layMineOfflineCoupon).setOnClickListener(view ->
                OfflineCouponActivity.actionStart(mContext)
        );
        mAdapter = new OfflineCouponAdapter(null,onclick);
        recyclerView.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        // This is the list's initial load. currentPage stays 0 until this reply sets it to 1.
        reqPageList(primaryPage);
    }

    View.OnClickListener onclick = v -> {
        int position = (int) v.getTag(R.id.TAG_POSITION);
        OfflineCoupon data = mAdapter.getData().get(position);
        // The cost is concatenated into the prompt. For example, a getuNum of 30 gives
        // "需要花费30颗菩提果,是否进行兑换?".
        createAlertDialog(mContext, "温馨提示", "需要花费"+data.getuNum()+"颗菩提果,是否进行兑换?", (dialog, which) -> {
            dialog.dismiss();
            reqRedeemCoupons(data.getId());
        }).show();
    };

    private void reqRedeemCoupons(int couponId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("couponId", String.valueOf(couponId));
        post("/api/couponUser/redeemCoupons",map,"正在提交",106);
    }

    float currentPtgAmount;
    int currentPage;
    /**
     * Page 1 is the number used for both the first load and pull-to-refresh. Because currentPage
     * starts at 0, a load-more before any reply would also ask for page 1.
     */
    final int primaryPage = 1;

    @Override
    protected void handlerRespSuccess(int requestId, String response, String msg) {
        super.handlerRespSuccess(requestId, response, msg);
        if (requestId == 101) {
            if (!TextUtils.isEmpty(response)) {
                // The balance arrives as a decimal string and is shown truncated toward zero, so
                // "12.9" displays as 12. An empty body leaves the previous value on screen.
                currentPtgAmount = Float.parseFloat(response);
                tvNum.setText(String.valueOf((int) currentPtgAmount));
            }
        }
        if (requestId == 105) {
            OfflineCouponPageData coupon = JSON.parseObject(response,OfflineCouponPageData.class);
            // current is the page number the reply says it holds, not the number that was
            // requested. The branches below route on it.
            int current = coupon.getCurrent();
            /**
             * 第一页时替换原有数据并重新开启加载更多,否则只追加紧接当前页的下一页数据
             */
            if (current == primaryPage) {
                // A first-page reply replaces all rows and resets currentPage. finishRefresh(500)
                // ends the refresh indicator after a 500 ms delay. Re-enabling load-more undoes an
                // earlier disable from reaching the last page.
                currentPage = current;
                mAdapter.setNewData(coupon.getRecords());
                smartRefreshLayout.finishRefresh(500);
                smartRefreshLayout.setEnableLoadMore(true);
            } else {
                // Example: with currentPage 2, a page-3 reply with records is appended and
                // currentPage becomes 3. A repeated page-3 reply then fails the current ==
                // currentPage + 1 check and is dropped, so rows are not doubled. An empty page
                // leaves currentPage unchanged. The load-more indicator is finished in every case.
                if (coupon.getRecords() != null && coupon.getRecords().size() > 0 && current == currentPage + 1) {
                    mAdapter.getData().addAll(coupon.getRecords());
                    mAdapter.notifyDataSetChanged();
                    currentPage = current;
                }
                smartRefreshLayout.finishLoadMore(true);
            }
            // This check also runs for page 1, so a result whose reported total is 1 keeps
            // load-more off right after the refresh. If getTotal returns 3, the page-3 reply turns
            // loading off.
            if (current >= coupon.getTotal()) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
        }
        if (requestId == 106) {
            // Only the balance is fetched again. The coupon rows stay as they are.
            refreshPtg();
            ToastUtil.showToast(mContext, "兑换成功!", true);
        }
    }

    /**
     * 请求第 page 页的线下优惠券列表
     *
     * @param page 页码
     */
    private void reqPageList(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(page));
        // The page size is fixed at 10 rows per request.
        map.put("pageSize", String.valueOf(10));
        post("/api/couponUser/getOfflineCouponList",map,"",105);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Asks for the page after the last accepted one. Because currentPage only moves on an
        // accepted append, an empty or dropped reply means the next load-more asks for the same
        // number again.
        reqPageList(currentPage + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Refresh always restarts at page 1. Its reply replaces the list and resets currentPage.
        reqPageList(primaryPage);
    }



    /**
     * Builds the dialog without showing it. It matches OfflineCouponActivity's builder except that
     * the positive label is "兑换".
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("兑换", onClickListener)
                .create();
        final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextSize(DensityUtils.dp2px(16.0F));
        }

        final Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setTextSize(DensityUtils.dp2px(16.0F));
        }

        return dialog;
    }
}
