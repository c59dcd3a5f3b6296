package com.obrinia.seven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obrinia.seven.R;
import com.obrinia.seven.util.GlideUtil;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * A page of a volunteer entry's banner: one image url.
 */
public class SpirteerBannerViewHolder implements MZViewHolder<String> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = (ImageView) view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        GlideUtil.loadImageAllCircle(context, data, 0, 10, mImageView);
    }
}
