/*
 * Binds a volunteer row with a rounded image that falls back to the default image, a title and a
 * remark text.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.SpirtedData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class SpiritedAdapter extends BaseAdapter<SpirtedData.VolunteerData> {
    public SpiritedAdapter(@Nullable List<SpirtedData.VolunteerData> data) {
        super(R.layout.listitem_spirited, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpirtedData.VolunteerData item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        GlideUtil.loadImageAllCircle(mContext,item.getImg(),R.mipmap.default_image,10,imageView);
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getRemark());
    }
}
