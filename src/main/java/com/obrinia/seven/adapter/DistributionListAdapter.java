/*
 * Renders distribution course rows with cover image, title, section and learner counts, price and
 * earnable commission. Taps on the share view are forwarded to the listener set through
 * setmButtonClickListener. Unlike DisListAdapter, the image is loaded straight through Glide with
 * no rounding or resizing.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.DistributionData;

import java.util.List;

public class DistributionListAdapter extends BaseAdapter<DistributionData> {

    public void setmButtonClickListener(onButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    private onButtonClickListener mButtonClickListener;

    /**
     * Receives the tapped item's ids value converted with String.valueOf.
     */
    public interface onButtonClickListener {
        void onClick(String id);
    }


    public DistributionListAdapter(@Nullable List<DistributionData> data) {
        super(R.layout.listitem_distribution, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DistributionData item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        Glide.with(mContext).load(item.getImg()).into(ivImage);
        helper.setText(R.id.tv_title, item.getTitle());
        // The two %s slots take the section count and the learner count. For example, 12 and 300
        // give 共12节     300在学.
        helper.setText(R.id.tv_num, String.format("共%s节     %s在学", item.getSection(), item.getStudy()));
        helper.setText(R.id.tv_price, "￥" + item.getPrice());
        helper.setText(R.id.tv_z_money, String.format("可赚￥%s", item.getBuy()));
        // Rebinding replaces the previous listener, so a recycled row never reports a stale item.
        helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonClickListener.onClick(String.valueOf(item.getIds()));
            }
        });
    }
}
