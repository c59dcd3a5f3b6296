/*
 * Binds exchange records to rows showing a rounded cover image, a title and a status label mapped
 * from the record's status code.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.ExChangeListData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class ExChangeListAdapter extends BaseAdapter<ExChangeListData> {

    public ExChangeListAdapter(@Nullable List<ExChangeListData> data) {
        super(R.layout.listitem_exchange, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ExChangeListData item) {
        ImageView ivImage = helper.getView(R.id.iv_collect_image);
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, ivImage);
        helper.setText(R.id.tv_collect_title, item.getTitle());
        // Status 1 shows paid and 2 shows shipped. Every other value, including 0 or unknown
        // codes, shows completed.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_status, "已付款");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tv_status, "已发货");
        } else {
            helper.setText(R.id.tv_status, "已完成");
        }
    }
}
