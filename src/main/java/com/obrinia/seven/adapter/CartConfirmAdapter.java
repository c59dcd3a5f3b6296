/*
 * Binds one order-confirmation row per goods entry: a rounded image with the default placeholder,
 * the goods name, the current price after a yuan sign, and the quantity after an x, so 2 items
 * show as x2. No click handling is set.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.CartOrderData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

/**
 * 确认订单列表适配器
 */
public class CartConfirmAdapter extends BaseAdapter<CartOrderData.GoodsData> {
    public CartConfirmAdapter(@Nullable List<CartOrderData.GoodsData> data) {
        super(R.layout.listitem_cart_confirm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartOrderData.GoodsData item) {
        ImageView iv_img = helper.getView(R.id.iv_img);

        GlideUtil.loadImageAllCircle(mContext, item.getImgUrl(), R.mipmap.default_image,
                10, iv_img);

        helper.setText(R.id.tv_title, item.getGoodsName());
        helper.setText(R.id.tv_price, "￥" + item.getNowGoodsPrice());
        helper.setText(R.id.tv_num, "x" + item.getGoodsNum());
    }
}
