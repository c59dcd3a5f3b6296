/*
 * Checkable price list. The checked state is kept by row position in checkStatus, and the checked
 * items are collected in checkList. initMap marks every position checked and empties checkList,
 * which the caller then fills with every item. Each tap flips the flag for that position,
 * adds or removes the item, posts event 1040 and rebinds all rows. isGroup decides whether the buy
 * or the price field is shown.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.AlonePayData;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlonePayAdapter extends BaseAdapter<AlonePayData.StageBean> {
    /**
     * Public so callers can read the selection, which is kept in tap order.
     */
    public List<AlonePayData.StageBean> checkList = new ArrayList<>();
    boolean isGroup;
    /**
     * Keys are layout positions, so initMap must rebuild the map whenever the list changes.
     */
    HashMap<Integer, Boolean> checkStatus = new HashMap<>();

    public AlonePayAdapter(@Nullable List<AlonePayData.StageBean> data, boolean isGroup) {
        super(R.layout.listitem_alone_pay, data);
        this.isGroup = isGroup;
    }

    /**
     * 初始化集合
     *
     * @param list
     */
    public void initMap(List<AlonePayData.StageBean> list) {
        checkStatus.clear();
        checkList.clear();
        for (int i = 0; i < list.size(); i++) {
            checkStatus.put(i, true);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AlonePayData.StageBean item) {
        ImageView check = helper.getView(R.id.check);
        helper.setText(R.id.tv_catalogTitle, item.getName());
        if (isGroup) {
            helper.setText(R.id.tv_price, "￥" + item.getBuy());
        } else {
            helper.setText(R.id.tv_price, "￥" + item.getPrice());
        }

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing entry counts as unchecked, so tapping a position initMap never saw
                // adds the item.
                Boolean checked = checkStatus.get(helper.getLayoutPosition());
                if (checked != null && checked) {
                    checkStatus.put(helper.getLayoutPosition(), false);
                    checkList.remove(item);
                } else {
                    checkStatus.put(helper.getLayoutPosition(), true);
                    checkList.add(item);
                }
                EventBusUtils.post(new EventMessage<>(1040));
                // Rebinding every row redraws all icons from checkStatus.
                notifyDataSetChanged();

            }
        });

        if (checkStatus.get(helper.getLayoutPosition()) != null
                && checkStatus.get(helper.getLayoutPosition())) {
            check.setImageResource(R.mipmap.ic_check_selected);
        } else {
            check.setImageResource(R.mipmap.ic_check_normal);
        }
    }
}
