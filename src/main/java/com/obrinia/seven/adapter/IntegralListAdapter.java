/*
 * Lists points history entries, each with a description, a time and a signed, colored score.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.IntegralListData;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter<IntegralListData> {


    public IntegralListAdapter(@Nullable List<IntegralListData> data) {
        super(R.layout.listitem_integral_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralListData item) {
        // The view is fetched directly because both its text and its color are set.
        TextView textView = helper.getView(R.id.tv_integral_num);
        helper.setText(R.id.tv_title, item.getMatter());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // Status 1 is a gain shown as +score in the accent color. Any other status is a deduction
        // shown as -score in green, so a score of 20 gives +20 or -20.
        if (item.getStatus() == 1) {
            textView.setText("+" + item.getScore());
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            textView.setText("-" + item.getScore());
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }
    }
}
