/*
 * Fills each offline coupon row with its amount, name, validity period and a fixed background, and
 * sends the action button of every row to one listener supplied by the caller.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.MineOfflineCoupon;

import java.util.List;

public class UserOfflineCouponAdapter extends BaseAdapter<MineOfflineCoupon> {
    View.OnClickListener onclick;
    public UserOfflineCouponAdapter(@Nullable List<MineOfflineCoupon> data, View.OnClickListener listener) {
        super(R.layout.listitem_user_offline_coupon, data);
        this.onclick = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineOfflineCoupon item) {

        helper.setText(R.id.tvAmount, String.valueOf(item.getAmount()));
        helper.setText(R.id.tvTitle, String.valueOf(item.getName()));
        helper.setText(R.id.tvTime, item.getStime() + "至" + item.getEtime());

        Glide.with(mContext).load(R.mipmap.bg_coupon_enable).into((ImageView) helper.getView(R.id.ivCover));

        View btn = helper.getView(R.id.tvAction);
        // The same listener serves every row, so the row position is stored under TAG_POSITION for
        // the listener to find which coupon was tapped.
        btn.setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
        btn.setOnClickListener(onclick);
    }
}
