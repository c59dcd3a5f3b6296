/*
 * Shows each item of an order detail in the evaluation list. Each row has a rounded product image,
 * the title, the quantity prefixed by x and the price prefixed by a yuan sign.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.OrderDetailsData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class EvaluateOrderAdapter extends BaseAdapter<OrderDetailsData.ItemsData> {


    public EvaluateOrderAdapter(@Nullable List<OrderDetailsData.ItemsData> data) {
        super(R.layout.listitem_evaluate_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsData.ItemsData item) {
        ImageView ivAvatar = helper.getView(R.id.iv_order_image);
        // Passes default_image as the resource argument and 10 as the radius to the project's
        // GlideUtil helper.
        GlideUtil.loadImageAllCircle(mContext, item.getImage(), R.mipmap.default_image, 10, ivAvatar);
        helper.setText(R.id.tv_order_title, item.getTitle());
        // A number of 3 is shown as x3.
        helper.setText(R.id.tvNum, "x" + item.getNumber());
        helper.setText(R.id.tvPrice, "￥" + item.getPrice());
    }
}
