/*
 * Turns one goods image url into an MZBanner page. createView inflates banner_item and keeps its
 * ImageView, and onBind hands the url string itself to GlideUtil.
 */
package com.obrinia.seven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obrinia.seven.R;
import com.obrinia.seven.util.GlideUtil;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * A page of a goods's banner: one of its images.
 */
public class ShopDetailsBannerViewHolder implements MZViewHolder<String> {
    /**
     * Filled by createView, which must run before onBind on this holder.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        GlideUtil.loadImageAllCircle(context, data, 0, 10, mImageView);
    }
}
