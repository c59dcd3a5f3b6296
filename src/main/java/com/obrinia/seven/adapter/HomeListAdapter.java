/*
 * Binds home course rows with a rounded image, title, price and a line that combines video length
 * in minutes with the learner count.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.HomeListData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class HomeListAdapter extends BaseAdapter<HomeListData> {

    public HomeListAdapter(@Nullable List<HomeListData> data) {
        super(R.layout.listitem_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListData item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, ivImage);
        helper.setText(R.id.tv_title, item.getTitle());
        // A videoTime of 45 and a study count of 120 give 时长：45分钟      120人在学.
        helper.setText(R.id.tv_time, String.format("时长：%s分钟      %s人在学", item.getVideoTime(), item.getStudy()));
        helper.setText(R.id.tv_price, "￥" + item.getPrice());
    }
}
