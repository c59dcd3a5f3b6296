/*
 * Fills one row per online course with its image, title, yuan-prefixed price and area. The area
 * text is read straight from the item's address field.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.TyCourseData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class OnlineListAdapter extends BaseAdapter<TyCourseData> {

    public OnlineListAdapter(@Nullable List<TyCourseData> data) {
        super(R.layout.listitem_online, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TyCourseData item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, ivImage);
        helper.setText(R.id.tv_title, item.getTitle());
        // A price of 99 shows as "￥99".
        helper.setText(R.id.tv_price, "￥" + item.getPrice());
        helper.setText(R.id.tvArea, item.address);
    }
}
