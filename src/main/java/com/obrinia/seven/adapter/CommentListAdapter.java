/*
 * Shows product reviews with avatar, name, text, time, a star rating capped at five, and a
 * three-column grid of review photos. The grid is hidden when a review has no image string.
 * Tapping a photo opens a full-screen browser on the whole photo list, starting at the tapped one.
 */
package com.obrinia.seven.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.model.EvaluateListData;
import com.obrinia.seven.util.FormatUtils;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.view.RatingBar;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.List;

public class CommentListAdapter extends BaseAdapter<EvaluateListData> {

    public CommentListAdapter(@Nullable List<EvaluateListData> data) {
        super(R.layout.listitem_shopping_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateListData item) {
        ImageView iv_head_image = helper.getView(R.id.iv_head_image);
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        RatingBar ratingbar = helper.getView(R.id.ratingbar);
        // The rating bar is for display only and does not take taps.
        ratingbar.setClickable(false);

        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, iv_head_image);
        helper.setText(R.id.tv_user_name, item.getNickname());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getCreateTime());
        float star = item.getStar();
        // Ratings above five are cut down, so 7 shows as 5; values of five or less pass through
        // unchanged.
        if (star > 5) {
            star = 5;
        }

        ratingbar.setStar(star);

        // Visibility is set on every bind, so a recycled row does not keep the previous review's
        // grid.
        if (TextUtils.isEmpty(item.getImages())) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Splits the comma-separated string; the list may be null, which is checked only before
        // logging and is otherwise passed to ImageAdapter unchanged.
        List<String> images = FormatUtils.asList(item.getImages(), ",");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LL.V("list " + i + "  =" + images.get(i));
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        // Added on the row's first bind only, so spacing does not pile up on recycled rows.
        if (recyclerView.getItemDecorationCount() == 0) {
            // Three columns with 2 px spacing, edges included, added on the row's first bind only
            // so spacing does not pile up on recycled rows.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 2, true));
        }
        recyclerView.setAdapter(new ImageAdapter(images));

    }

    static class ImageAdapter extends BaseAdapter<String> {

        public ImageAdapter(@Nullable List<String> data) {
            super(R.layout.listitem_task_item_image, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            // Each cell is a square a quarter of the screen wide, so a 1080 px screen gives 270
            // px; RelativeLayout params assume the image's parent is a RelativeLayout.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.getScreenWidth(mContext)/4,UIUtils.getScreenWidth(mContext)/4));
            GlideUtil.loadImageAllCircle(mContext, item, R.mipmap.default_image, 10, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the full photo list and the tapped cell's layout position, so the
                    // browser opens on that photo.
                    bundle.putSerializable("images", (Serializable) mData);
                    bundle.putInt("curr_position", helper.getLayoutPosition());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
