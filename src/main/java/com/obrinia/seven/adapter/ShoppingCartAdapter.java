/*
 * Binds shopping-cart rows and tracks which items are checked. Selection is kept in two places
 * that the methods update together: statusCheck maps row position to checked, and the static
 * checkList holds the checked items. initMap, AllSelect or RemoveAll should run for the current
 * data before rows are tapped, because the check toggle unboxes the map entry for its position.
 * Check and quantity taps post EventBus messages with codes 1043 and 1042.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.CartListData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter<CartListData> {
    public ShoppingCartAdapter(@Nullable List<CartListData> data) {
        super(R.layout.listitem_cartitem, data);
    }

    /**
     * Static, so the checked items are shared by every adapter instance and outlive any one of
     * them. initMap reads these old contents to carry a selection across a reload.
     */
    public static List<CartListData>checkList = new ArrayList<>();
    /**
     * Keyed by adapter position, so entries only match the list they were built from.
     */
    HashMap<Integer,Boolean> statusCheck = new HashMap<>();


    /**
     * Rebuilds both selections for a new list by matching ids, as strings, against the previously
     * checked items. Example: checked ids 5 and 7 with a new list [7, 8] give checkList [item 7]
     * and statusCheck {0: true, 1: false}. That posts one 1043 for the restored item, then a
     * single 1050. No redraw is requested here.
     */
    public void initMap(List<CartListData> dataList){
        List<String> oldCheckList = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            oldCheckList.add(checkList.get(i).getId()+"");
        }
        statusCheck.clear();
        checkList.clear();
        for (int i=0;i<dataList.size();i++){
            String id = dataList.get(i).getId()+"";
            if (oldCheckList.contains(id)){
                checkList.add(dataList.get(i));
                statusCheck.put(i,true);
                EventBusUtils.post(new EventMessage<>(1043));

            }else {
                statusCheck.put(i,false);
            }
        }
        EventBusUtils.post(new EventMessage<>(1050));
    }
    /**
     * Marks every position checked, copies the whole list into checkList and redraws. Unlike the
     * toggle, it posts no event.
     */
    public void AllSelect(List<CartListData> dataList){
        statusCheck.clear();
        checkList.clear();
        for (int i=0;i<dataList.size();i++){
            statusCheck.put(i,true);
        }
        checkList.addAll(dataList);
        notifyDataSetChanged();
    }
    /**
     * Clears checkList, marks every position unchecked and redraws, posting no event.
     */
    public void RemoveAll(List<CartListData> dataList){
        statusCheck.clear();
        checkList.clear();
        for (int i=0;i<dataList.size();i++){
            statusCheck.put(i,false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final CartListData item) {
        ImageView checkImage = helper.getView(R.id.iv_check);
        ImageView imageView = helper.getView(R.id.iv_img);
        ImageView addImage = helper.getView(R.id.iv_add);
        ImageView removeImage = helper.getView(R.id.iv_remove);
        // The view's tag remembers the loaded URL, so rebinding the same item skips the reload.
        // getImgUrl() must not be null.
        if (!item.getImgUrl().equals(imageView.getTag(R.id.iv_img))) {
            GlideUtil.loadImageAllCircle(mContext, item.getImgUrl(), 0, 10, imageView);
            imageView.setTag(R.id.iv_img, item.getImgUrl());
        }

        helper.setText(R.id.tv_title, item.getGoodsName());
        helper.setText(R.id.tv_price, "￥" + item.getNowGoodsPrice());
        helper.setText(R.id.tv_num, "" + item.getGoodsNum());
        helper.setText(R.id.tvGg,"规格： " + item.getSpec());

        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statusCheck.get returns null for a position that was never initialised, and
                // unboxing that throws NullPointerException. The full redraw afterwards refreshes
                // the check icon.
                if (statusCheck.get(helper.getLayoutPosition())){
                    statusCheck.put(helper.getLayoutPosition(),false);
                    checkList.remove(item);
                }else {
                    statusCheck.put(helper.getLayoutPosition(),true);
                    checkList.add(item);
                }
                EventBusUtils.post(new EventMessage<>(1043));
                notifyDataSetChanged();
            }
        });



        // Event 1042 carries the item id with 2 from the remove button and 1 from the add button.
        removeImage.setOnClickListener(v ->
                EventBusUtils.post(new EventMessage<>(1042, String.valueOf(item.getId()), 2))
        );

        addImage.setOnClickListener(v ->
                EventBusUtils.post(new EventMessage<>(1042, String.valueOf(item.getId()), 1))
        );

        // Unlike the click handler, a missing entry is treated as unchecked here.
        if (statusCheck.get(helper.getLayoutPosition())!=null&&statusCheck.get(helper.getLayoutPosition())){
            checkImage.setImageResource(R.mipmap.ic_check_selected);
        }else checkImage.setImageResource(R.mipmap.ic_check_normal);

    }
}
