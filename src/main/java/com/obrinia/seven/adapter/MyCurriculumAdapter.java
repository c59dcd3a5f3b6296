/*
 * Fills one row per course with its image, its title and a payment label derived from the course
 * status.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.MyCurriculumData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class MyCurriculumAdapter extends BaseAdapter<MyCurriculumData> {

    public MyCurriculumAdapter(@Nullable List<MyCurriculumData> data) {
        super(R.layout.listitem_curriculum, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCurriculumData item) {
        ImageView ivImage = helper.getView(R.id.iv_collect_image);
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, ivImage);
        helper.setText(R.id.tv_collect_title, item.getTitle());
        // Only status 1 shows 已购买 (purchased). Every other value, such as 0 or 2, shows 未支付
        // (unpaid).
        if(item.getStatus() == 1){
            helper.setText(R.id.tv_status,"已购买");
        }else {
            helper.setText(R.id.tv_status,"未支付");
        }
    }
}
