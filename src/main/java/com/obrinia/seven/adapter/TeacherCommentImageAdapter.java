/*
 * Shows a list of image URLs as square cells with rounded corners, each sized so three fit across
 * the screen.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class TeacherCommentImageAdapter extends BaseAdapter<String> {

    public TeacherCommentImageAdapter(@Nullable List<String> data) {
        super(R.layout.listitem_task_item_image, data);
    }

    /**
     * Instance initializers run right after the superclass constructor, so this size is ready
     * before any row is bound; 1080 px at density 3.0 gives (1080 - 270) / 3 = 270 px, the screen
     * less 90 dp split in three.
     */
    int imgLength = getImageLength();

    private int getImageLength() {
        DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics();
        int screenWidth = DensityUtils.getScreenWidth();
        float density = displayMetrics.density;
        int padding = 90;
        int expectWidth = (int) (screenWidth - padding * density);
        return expectWidth / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView img = helper.getView(R.id.iv_image);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imgLength, imgLength);
        img.setLayoutParams(lps);
        GlideUtil.loadImageAllCircle(mContext, item, R.mipmap.default_image, 1, img);
    }
}
