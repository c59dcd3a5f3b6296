/*
 * Fills one listitem_logistics row per tracking entry with its status text and time, in list
 * order.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter<DQLogisticsItemNewModel> {

    public LogisticsAdapter(@Nullable List<DQLogisticsItemNewModel> data) {
        super(R.layout.listitem_logistics, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DQLogisticsItemNewModel item) {
        helper.setText(R.id.tv_logistics_msg, item.getStatus());
        helper.setText(R.id.tvTime, item.getTime());
    }
}
