/*
 * Binds free course data to rows with a rounded image, title, price and homework count. It follows
 * ExperienceAdapter's binding but leaves out the voucher line.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.GratisData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class GratisAdapter extends BaseAdapter<GratisData> {


    public GratisAdapter(@Nullable List<GratisData> data) {
        super(R.layout.listitem_gratis, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GratisData item) {
        ImageView ivImage = helper.getView(R.id.iv_order_image);
        // Uses resource argument 0 and radius 5, the same values as ExperienceAdapter.
        GlideUtil.loadImageAllCircle(mContext, item.img, 0, 5, ivImage);
        helper.setText(R.id.tv_order_title, item.title);
        helper.setText(R.id.tv_price, "￥" + item.price);
        //设置次数
        helper.setText(R.id.tv_order_status, item.homework + "次");
    }
}
