/*
 * Turns one shop banner entry into an MZBanner page. createView inflates banner_item and keeps its
 * ImageView, and onBind loads the entry's img url into that view through GlideUtil.
 */
package com.obrinia.seven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obrinia.seven.R;
import com.obrinia.seven.model.ShopListData;
import com.obrinia.seven.util.GlideUtil;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * A page of the shop tab's banner: the banner's image.
 */
public class BannerViewHolder implements MZViewHolder<ShopListData.BannerBean> {
    /**
     * Set only in createView, so onBind works only on the holder whose view createView built.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, int position, ShopListData.BannerBean data) {
        GlideUtil.loadImageAllCircle(context, data.getImg(), 0, 10, mImageView);
    }
}
