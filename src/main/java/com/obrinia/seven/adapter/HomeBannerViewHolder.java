/*
 * Turns one home banner entry into an MZBanner page. createView inflates banner_item and keeps its
 * ImageView, and onBind loads the entry's image url into that view through GlideUtil.
 */
package com.obrinia.seven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obrinia.seven.R;
import com.obrinia.seven.model.HomeData;
import com.obrinia.seven.util.GlideUtil;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * A page of the home banner: the banner entry's image.
 */
public class HomeBannerViewHolder implements MZViewHolder<HomeData.BannerBean> {
    /**
     * Assigned in createView, so onBind relies on createView having run first on this same holder.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, int position, HomeData.BannerBean data) {
        GlideUtil.loadImageAllCircle(context, data.getImage(), 0, 10, mImageView);
    }
}
