/*
 * Fills one row per open class with its cover image, title and view count. The cover comes from
 * whichever of the item's two image fields is filled.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.OpenClassData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class OpenClassListAdapter extends BaseAdapter<OpenClassData> {

    public OpenClassListAdapter(@Nullable List<OpenClassData> data) {
        super(R.layout.listitem_openclass, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenClassData item) {
        ImageView ivImage = helper.getView(R.id.iv_collect_image);
        // TextUtils.isEmpty is true for both null and "", so getImage is used whenever getImg
        // gives nothing.
        String url = TextUtils.isEmpty(item.getImg()) ? item.getImage() : item.getImg();
        GlideUtil.loadImageAllCircle(mContext, url, R.mipmap.default_image, 10, ivImage);
        helper.setText(R.id.tv_collect_title, item.getTitle());
        // A total view count of 120 shows as "已有120人观看".
        helper.setText(R.id.tv_num, String.format("已有%s人观看", item.getTotalView()));
    }
}
