/*
 * Shows the user's offline coupons in a list and lets them use one. On creation the activity
 * builds the adapter with a shared click listener and sends request 105 for the list. A row click
 * opens a confirmation dialog whose positive button sends request 106 with that row's coupon id.
 * Replies come back through handlerRespSuccess, keyed by request id: 105 replaces the whole list,
 * and 106 shows a success message and sends 105 again, so the list reloads after every successful
 * use.
 */
package com.obrinia.seven.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.UserOfflineCouponAdapter;
import com.obrinia.seven.model.MineOfflineCoupon;
import com.obrinia.seven.util.DensityUtils;

import java.util.HashMap;
import java.util.List;

public class OfflineCouponActivity extends BaseActivity {

    RecyclerView recyclerView;
    UserOfflineCouponAdapter mAdapter;
    TextView tvNum;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, OfflineCouponActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_coupon);
        initView();
    }

    public void initView() {
        setTitle("线下优惠券");
        recyclerView = findViewById(R.id.recyclerView);
        tvNum = findViewById(R.id.tvNum);

        // The adapter starts with null data. Rows are filled in only when the request 105 reply is
        // handled. The shared listener is passed in so every row click reaches onclick below.
        mAdapter = new UserOfflineCouponAdapter(null,onclick);
        recyclerView.setAdapter(mAdapter);
        // The placeholder is sized to fill the list area and is handed to the adapter as its empty
        // view, for example before the first reply arrives or when the server returns no records.
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
        reqPageList();
    }

    View.OnClickListener onclick = v -> {
        // Each row carries its adapter position as a tag under TAG_POSITION. That position is used
        // to look up the coupon in the adapter's current data.
        int position = (int) v.getTag(R.id.TAG_POSITION);
        // The coupon is captured before the dialog opens, so the id sent later belongs to the row
        // that was tapped, even if the list reloads while the dialog is up.
        MineOfflineCoupon data = mAdapter.getData().get(position);
        createAlertDialog(mContext, "温馨提示", "是否确认使用该优惠券?", (dialog, which) -> {
            dialog.dismiss();
            reqUserCoupon(data.getId());
        }).show();
    };

    private void reqUserCoupon(int id) {
        HashMap<String, String> map = new HashMap<>();
        // The id is sent as a string under "userCouponId". Request id 106 lets handlerRespSuccess
        // tell this reply apart from a list reply.
        map.put("userCouponId", String.valueOf(id));
        post("/api/couponUser/useOfflineCoupon",map,"正在提交",106);
    }

    @Override
    protected void handlerRespSuccess(int requestId, String response, String msg) {
        super.handlerRespSuccess(requestId, response, msg);
        if (requestId == 105) {
            // The body is parsed as a JSON array. Clearing first means each reply replaces the
            // list and never appends to it. If parsing yields null, the list stays empty and the
            // empty view is shown.
            List<MineOfflineCoupon> records = JSON.parseArray(response, MineOfflineCoupon.class);
            mAdapter.getData().clear();
            if (records != null) {
                mAdapter.getData().addAll(records);
            }
            mAdapter.notifyDataSetChanged();
        }
        if (requestId == 106) {
            showMessage("抵扣券使用成功!");
            // The list is reloaded after a successful use so the display matches the server again.
            reqPageList();
        }
    }

    private void reqPageList() {
        HashMap<String, String> map = new HashMap<>();
        // The list is always requested with typeId 1, and no page number or page size is sent.
        map.put("typeId", String.valueOf(1));
        post("/api/couponUser/getAllUserCoupon",map,"",105);
    }

    /**
     * Builds the dialog but does not show it, so callers must call show(). The cancel button only
     * dismisses. The "使用" button runs the caller's listener, which must dismiss the dialog itself.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener onClickListener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("使用", onClickListener)
                .create();
        final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(positive != null){
            positive.setTextSize(DensityUtils.dp2px(16.0F));
        }

        final Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(negative != null){
            negative.setTextSize(DensityUtils.dp2px(16.0F));
        }

        return dialog;
    }
}
