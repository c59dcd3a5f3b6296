/*
 * Shows saved items with their cover, title and purchase count. Tapping un-collect only posts
 * event 1036 with the item's ids as a string; the adapter does not change its own data.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.CollectionListData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.List;

public class CollectListAdapter extends BaseAdapter<CollectionListData> {


    public CollectListAdapter(@Nullable List<CollectionListData> data) {
        super(R.layout.listitem_collect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionListData item) {
        TextView tv_unCollect = helper.getView(R.id.tv_unCollect);
        ImageView imageView = helper.getView(R.id.iv_collect_image);
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, imageView);
        helper.setText(R.id.tv_collect_title, item.getTitle());
        // The purchase total fills "%s已购", so 30 shows as "30已购".
        helper.setText(R.id.tv_buy_num, String.format("%s已购", item.getTotalBuy()));
        tv_unCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are sent as a String, not a number.
                EventBusUtils.post(new EventMessage<>(1036,String.valueOf(item.getIds())));
             }
        });
    }
}
