/*
 * Lists the user's courses with cover, title, buyer count and payment status. The evaluate button
 * opens the review screen for that course.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.order.AddEvaluateActivity2;
import com.obrinia.seven.model.MyCurriculumData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class ClassRoomAdapter extends BaseAdapter<MyCurriculumData> {


    public ClassRoomAdapter(@Nullable List<MyCurriculumData> data) {
        super(R.layout.listitem_classroom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCurriculumData item) {
        ImageView imageView = helper.getView(R.id.iv_collect_image);
        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, imageView);
        helper.setText(R.id.tv_collect_title, item.getTitle());
        // The study count fills "%s已购", so 12 shows as "12已购".
        helper.setText(R.id.tvbuy, String.format("%s已购", item.getStudy()));
        //status 1已支付，其他未支付
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_status, "已购买");
        } else {
            helper.setText(R.id.tv_status, "未支付");
        }

        // The listener is replaced on every bind, so a recycled row opens the review screen for
        // the course it shows now.
        helper.getView(R.id.tv_evaluate).setOnClickListener(view->{
            AddEvaluateActivity2.actionStart(mContext,item);
        });
    }
}
