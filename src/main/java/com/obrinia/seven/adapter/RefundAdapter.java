/*
 * Binds refund rows with a title, a consecutive-upload day count, a total count and a refund
 * button. The button's text, text color and background follow the string fruitStatus. Only two
 * statuses react to taps: "2" forwards the row position to the listener set through
 * setmButtonClickListener, and "0" shows a toast.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.RefundData;
import com.obrinia.seven.util.share.util.ToastUtil;

import java.util.List;

public class RefundAdapter extends BaseAdapter<RefundData> {

    public RefundAdapter(@Nullable List<RefundData> data) {
        super(R.layout.listitem_refund, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RefundData data) {
        holder.setText(R.id.tvTitle, data.title);
        holder.setText(R.id.tvDay, String.format("您已连续上传作业 %s 天", data.continueDay));
        holder.setText(R.id.tvNum, String.format("累计菩提果 %s 颗", data.totalDay));
        TextView tvRefund = holder.getView(R.id.tvRefund);
        // fruitStatus is called with equals on itself, so it must not be null. "0" and "1" look
        // the same, and "2" and "4" use white text on the red background. Any value outside "0" to
        // "5" leaves the button looking as the recycled view had it.
        if (data.fruitStatus.equals("0")) {
            tvRefund.setText("申请退还学费");
            tvRefund.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tvRefund.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_refund_un_bg));

        } else if (data.fruitStatus.equals("1")) {
            tvRefund.setText("申请退还学费");
            tvRefund.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tvRefund.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_refund_un_bg));

        } else if (data.fruitStatus.equals("2")) {
            tvRefund.setText("申请退还学费");
            tvRefund.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvRefund.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_red_bg));

        } else if (data.fruitStatus.equals("3")) {
            tvRefund.setText("已退费");
            tvRefund.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tvRefund.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_refund_un_bg));

        } else if (data.fruitStatus.equals("4")) {
            tvRefund.setText("申请中");
            tvRefund.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvRefund.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_red_bg));

        } else if (data.fruitStatus.equals("5")) {
            tvRefund.setText("拒绝退费");
            tvRefund.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tvRefund.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_refund_un_bg));
        }
        // The listener field is read at tap time, so it must be set before a status "2" button is
        // pressed. getLayoutPosition() gives the row's position at the moment of the tap, not at
        // bind time.
        tvRefund.setOnClickListener(v -> {
            if(data.fruitStatus.equals("2")) {
                mButtonClickListener.onClick(holder.getLayoutPosition());
            }else if(data.fruitStatus.equals("0")){
                ToastUtil.showToast(mContext,"您还未上传到平台约定天数，继续用心吧",true);
            }
        });
    }

    private onButtonClickListener mButtonClickListener;

    public void setmButtonClickListener(onButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    public interface onButtonClickListener {
        void onClick(int position);
    }
}
