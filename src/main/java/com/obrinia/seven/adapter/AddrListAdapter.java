/*
 * Binds address rows with the contact name, the phone, and the province text joined to the
 * detailed address. A status of 2 shows the selected icon on the default-address label. Tapping
 * that label posts event 1029 with the item's ids, and tapping edit opens AddAddressActivity with
 * the whole item.
 */
package com.obrinia.seven.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.order.AddAddressActivity;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddrListAdapter extends BaseAdapter<AddrListData> {
    public AddrListAdapter(@Nullable List<AddrListData> data) {
        super(R.layout.listitem_addr, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddrListData item) {
        TextView tv_default_addr = helper.getView(R.id.tv_default_addr);
        TextView tv_edit_addr = helper.getView(R.id.tv_edit_addr);

        helper.setText(R.id.tv_addr_name, item.getLinkman());
        helper.setText(R.id.tv_addr_phone, item.getPhone());
        // The two parts are joined with no separator, and a null part prints as the text null.
        helper.setText(R.id.tv_addr, item.getProvinces() + item.getDetailed());

        // Only status 2 counts as default, and the icon is set on every bind so a recycled row
        // never keeps a stale check.
        if (item.getStatus() == 2) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_check_selected);
            tv_default_addr.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_check_normal);
            tv_default_addr.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        }
        tv_default_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change status itself; the icon updates only when the list
                // is rebound with new data.
                EventBusUtils.post(new EventMessage<>(1029,
                        item.getIds()));
            }
        });

        tv_edit_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.laucherActivity(mContext, item);
            }
        });
    }
}
