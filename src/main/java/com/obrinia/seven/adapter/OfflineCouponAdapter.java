/*
 * Fills one row per offline coupon with its amount and the number of 菩提果 needed to redeem it, over
 * one fixed background image. Every row's action view shares the single click listener given to
 * the constructor. The row position is stored as a view tag so that one listener can tell the rows
 * apart.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.OfflineCoupon;

import java.util.List;

public class OfflineCouponAdapter extends BaseAdapter<OfflineCoupon> {

      View.OnClickListener onclick;

      public OfflineCouponAdapter(@Nullable List<OfflineCoupon> data, View.OnClickListener onclick) {
            super(R.layout.listitem_offline_coupon, data);
            this.onclick = onclick;
      }

      @Override
      protected void convert(BaseViewHolder helper, OfflineCoupon item) {
            helper.setText(R.id.tvAmount, String.valueOf(item.getMoney()));
            // A uNum of 50 gives "需要50颗菩提果进行兑换".
            helper.setText(R.id.tvDescribe, "需要" + item.getuNum() + "颗菩提果进行兑换");

            ImageView imageView = helper.getView(R.id.ivCover);
            // Every row loads the same enabled-coupon drawable, whatever the item holds.
            Glide.with(mContext).load(R.mipmap.bg_coupon_enable).into(imageView);

            View viewById = helper.getView(R.id.tvAction);
            // Reset on each bind, because recycled views would otherwise carry the tag of the row
            // they showed before.
            viewById.setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
            viewById.setOnClickListener(onclick);
      }


}
