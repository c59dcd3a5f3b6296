/*
 * Fills promotion order rows with the member's nickname, creation time, phone number and money.
 * The rows have no images or click handling.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.MyGeneraData;

import java.util.List;

public class ExtensionOrderAdapter extends BaseAdapter<MyGeneraData> {


    public ExtensionOrderAdapter(@Nullable List<MyGeneraData> data) {
        super(R.layout.listitem_extension_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGeneraData item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_create_time, item.getCreateTime());
        helper.setText(R.id.tv_phone, item.getPhone());
        // Appending an empty string turns the money value into text before it is set.
        helper.setText(R.id.tv_money,item.getMoney()+"");

    }
}
