/*
 * Renders distribution course rows with a cover image, section and learner counts, price and
 * earnable commission. Taps on the share view go to the listener stored by
 * setmButtonClickListener, which receives the item's ids value as a string. The listener must be
 * set before any share view is tapped.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.DistributionData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.UIUtils;

import java.util.List;

public class DisListAdapter extends BaseAdapter<DistributionData> {

    public void setmButtonClickListener(onButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    /**
     * One callback is shared by all rows, and each set call replaces it.
     */
    private onButtonClickListener mButtonClickListener;

    public interface onButtonClickListener {
        void onClick(String id);
    }


    public DisListAdapter(@Nullable List<DistributionData> data) {
        super(R.layout.listitem_dis, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DistributionData item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        // The image height is half the screen width while its width fills the row. A
        // 1080-pixel-wide screen gives a 540-pixel-high cover.
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.getScreenWidth(mContext)/2);
        ivImage.setLayoutParams(linearLayout);
        GlideUtil.loadImageCircle(mContext, item.getImg(), R.mipmap.default_image, 10, ivImage);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_num, String.format("共%s节     %s在学", item.getSection(), item.getStudy()));
        helper.setText(R.id.tv_price, "￥" + item.getPrice());
        helper.setText(R.id.tv_z_money, String.format("可赚￥%s", item.getBuy()));
        // A fresh listener is attached on every bind. A recycled row therefore reports the item it
        // currently shows, which is captured through the final parameter.
        helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonClickListener.onClick(String.valueOf(item.getIds()));
            }
        });
    }
}
