/*
 * Binds withdrawal records: the item text, the amount as text, the creation time, and a status
 * label for codes 1, 2 and 3.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.DrawListData;

import java.util.List;

/**
 * 提现申请列表适配器
 */
public class CashWithAdapter extends BaseAdapter<DrawListData> {
    public CashWithAdapter(@Nullable List<DrawListData> data) {
        super(R.layout.listitem_cash_with, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawListData item) {
        helper.setText(R.id.tv_items, item.getItems());
        // Appending an empty string makes this a string, so the text overload of setText is used.
        helper.setText(R.id.tv_money, item.getMoney() + "");
        helper.setText(R.id.tv_create_time, item.getCreateTime());
        // Any other status leaves tv_status untouched, so a recycled row keeps whatever label it
        // showed before.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_status, "已提交");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tv_status, "已完成");
        } else if (item.getStatus() == 3) {
            helper.setText(R.id.tv_status, "提现失败");
        }
    }
}
