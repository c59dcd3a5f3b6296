/*
 * Binds trial course data to rows with a rounded image, title, price and homework count. Each row
 * also has a line giving the voucher amount that can be earned.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.TyCourseData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class ExperienceAdapter extends BaseAdapter<TyCourseData> {


    public ExperienceAdapter(@Nullable List<TyCourseData> data) {
        super(R.layout.listitem_experience, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TyCourseData item) {
        ImageView ivImage = helper.getView(R.id.iv_order_image);
        // Passes resource argument 0 and radius 5, whereas most adapters here pass default_image
        // and 10.
        GlideUtil.loadImageAllCircle(mContext, item.img, 0, 5, ivImage);
        helper.setText(R.id.tv_order_title, item.title);
        helper.setText(R.id.tv_price, "￥" + item.price);
        //设置次数
        helper.setText(R.id.tv_order_status, item.homework + "次");
        // A couponsMoney of 20 shows 可得代金券20元.
        helper.setText(R.id.tvCoupon,"可得代金券"+item.getCouponsMoney()+"元");
    }
}
