/*
 * Binds coupon records to list rows with the amount, name, validity range and a status label. It
 * then picks an enabled or disabled card background and shows or hides the extra notice view. Both
 * choices depend on the constructor values tag and minAmount.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.CouponData;

import java.util.List;

public class CouponAdapter extends BaseAdapter<CouponData> {

    /**
     * Only 0 lets a coupon show the enabled background; any other value always gives the disabled
     * one.
     */
    int tag;
    float minAmount;//满减金额

    public CouponAdapter(@Nullable List<CouponData> data, int tag, float amount) {
        super(R.layout.listitem_coupon, data);
        this.tag = tag;
        this.minAmount = amount;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponData item) {
        int status = item.getStatus();
        helper.setText(R.id.tvAmount, String.valueOf(item.getAmount()));
        helper.setText(R.id.tvTitle, String.valueOf(item.getName()));
        helper.setText(R.id.tvDescribe, "首页视频课程和免费学习可用");
        helper.setText(R.id.tv_title, item.getStime() + "-" + item.getEtime());
        // Status 0 reads unused, 1 used and 2 expired; every other code falls through to invalid.
        helper.setText(R.id.tvStatus, status == 0 ? "未使用" : status == 1 ? "已使用" : status == 2 ? "已过期" : "已失效");
        // Only an exact float zero counts as no threshold. Every branch sets tvExtra explicitly
        // because a recycled row keeps the previous row's visibility.
        if (minAmount != 0) {
            //传入可用金额 -可用状态
            if (tag == 0) {
                // With minAmount 100, a coupon of 50 gets the enabled card and tvExtra gone. A
                // coupon of 150 gets the disabled card with tvExtra visible, because setGone(id,
                // true) makes the view visible.
                if (item.getAmount() <= minAmount) {
                    Glide.with(mContext).load(R.mipmap.bg_coupon_enable).into((ImageView) helper.getView(R.id.ivCover));
                    helper.setGone(R.id.tvExtra, false);
                } else {
                    Glide.with(mContext).load(R.mipmap.bg_coupon_unable).into((ImageView) helper.getView(R.id.ivCover));
                    helper.setGone(R.id.tvExtra, true);
                }
            } else {
                Glide.with(mContext).load(R.mipmap.bg_coupon_unable).into((ImageView) helper.getView(R.id.ivCover));
                helper.setGone(R.id.tvExtra, false);
            }
        } else {
            //没传入可用金额
            helper.setGone(R.id.tvExtra, false);
            if (tag == 0) {
                Glide.with(mContext).load(R.mipmap.bg_coupon_enable).into((ImageView) helper.getView(R.id.ivCover));
            } else {
                Glide.with(mContext).load(R.mipmap.bg_coupon_unable).into((ImageView) helper.getView(R.id.ivCover));
            }
        }
    }
}
