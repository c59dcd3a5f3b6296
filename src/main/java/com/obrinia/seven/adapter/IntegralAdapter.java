/*
 * Binds points-mall goods rows with a rounded image, the title and the credit price followed by
 * 积分.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.IntegralData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class IntegralAdapter extends BaseAdapter<IntegralData.GoodsIntegralData> {


    public IntegralAdapter(@Nullable List<IntegralData.GoodsIntegralData> data) {
        super(R.layout.listitem_integral, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralData.GoodsIntegralData item) {
        ImageView ivAvatar = helper.getView(R.id.iv_integral_image);
        // Passes default_image as the resource argument and 10 as the radius, like most adapters
        // here.
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, ivAvatar);
        helper.setText(R.id.tv_title, item.getTitle());
        // A credits value of 500 shows 500积分.
        helper.setText(R.id.tv_integral, item.getCredits() + "积分");
    }
}
