/*
 * Binds introduction article rows with an image loaded through Glide, the title and the creation
 * time. radiusOptions builds Glide request options that round image corners by a radius passed
 * through DensityUtils.dp2px.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.IntroduceData;
import com.obrinia.seven.util.DensityUtils;

import java.util.List;

public class IntroduceListAdapter extends BaseAdapter<IntroduceData> {


    public IntroduceListAdapter(@Nullable List<IntroduceData> data) {
        super(R.layout.listitem_introduce, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntroduceData item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        // The image is loaded with no placeholder or transformation.
        Glide.with(mContext).load(item.getImage()).into(ivImage);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvTime, item.getCreateTime());
    }

    /**
     * The radius goes through DensityUtils.dp2px before reaching RoundedCorners, whose argument
     * Glide treats as pixels. bitmapTransform applies only that one transformation.
     */
    public RequestOptions radiusOptions(int radius) {
        return RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(radius)));
    }


}
