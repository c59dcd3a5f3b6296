/*
 * Renders each home menu entry with its icon, name and an unread-count badge.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.HomeData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class HomeMenuItemAdapter extends BaseAdapter<HomeData.MenusBean> {

    public HomeMenuItemAdapter(@Nullable List<HomeData.MenusBean> data){
        super(R.layout.listitem_home_menu,data);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeData.MenusBean item) {
        // The badge is visible only for a positive count. setVisible makes it invisible rather
        // than gone, so the row layout keeps its space. The text is still set even when the count
        // is zero.
        helper.setVisible(R.id.tvNum, item.getUnreadNum() > 0);
        helper.setText(R.id.tvNum, String.valueOf(item.getUnreadNum()));
        TextView txt = helper.getView(R.id.tv_homeItem);
        ImageView imageView = helper.getView(R.id.iv_menu_image);
        GlideUtil.loadImage(mContext, item.getImage(), R.mipmap.default_image,imageView);
        txt.setText(item.getName());
    }
}
