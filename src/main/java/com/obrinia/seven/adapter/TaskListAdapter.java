/*
 * Binds homework entries to list rows, each with a title, cover, update time and a nested
 * three-column grid built from the entry's comma-separated media URLs. Each grid cell comes from
 * ImageAdapter, whose type flag decides whether a cell is a picture that opens a browser over the
 * whole list or a video thumbnail with a play button. fragmentType, fixed at construction,
 * controls the two comment entries: both appear only when it is 2, and the "comment teacher" entry
 * also needs the item state to be 1.
 */
package com.obrinia.seven.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.activity.mine.task.CommentTeacherActivity;
import com.obrinia.seven.activity.mine.task.TeacherCommentActivity;
import com.obrinia.seven.activity.mine.task.VideoPlayActivity;
import com.obrinia.seven.model.HomeWorkData;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.view.GridLayoutItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskListAdapter extends BaseAdapter<HomeWorkData> {

    /**
     * Screen kind passed by the caller; only the value 2 is tested, and any other value hides both
     * comment entries.
     */
    int fragmentType;

    public TaskListAdapter(@Nullable List<HomeWorkData> data,int type) {
        super(R.layout.listitem_task, data);
        this.fragmentType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeWorkData item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        TextView teacherCommentTv = helper.getView(R.id.tv_teacher_comment);
        TextView commentTeacherTv = helper.getView(R.id.tv_comment_teacher);
        ImageView img = helper.getView(R.id.iv_task_image);
        helper.setText(R.id.tv_task_title, item.getTitle());
        String urls = item.getImages();
        helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
        // 根据界面类型筛选是否显示老师点评和我的点评
        if(fragmentType==2){
            helper.getView(R.id.tv_teacher_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_comment_teacher).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.tv_teacher_comment).setVisibility(View.GONE);
            helper.getView(R.id.tv_comment_teacher).setVisibility(View.GONE);
        }

        GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, img);

        // A null or empty string gives an empty grid; otherwise "a,b" becomes two URLs in a
        // fixed-size list that is later handed as is to the image browser.
        List<String> mImages = TextUtils.isEmpty(urls) ? new ArrayList<String>() : Arrays.asList(urls.split(","));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        // Rows are recycled, so the nested RecyclerView may already carry the spacing decoration;
        // adding it only when none exists keeps spacing from stacking on each rebind, while the
        // layout manager and adapter are replaced every time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridLayoutItemDecoration(3, 0, 6, 6));
        }
        ImageAdapter adapter = new ImageAdapter(mImages, item.getType());
        recyclerView.setAdapter(adapter);

        helper.setText(R.id.tvTime, item.getUpdateTime());

        // 点评状态：1可点评
        if (item.getState() == 1 && fragmentType==2) {
            commentTeacherTv.setVisibility(View.VISIBLE);
        } else {
            commentTeacherTv.setVisibility(View.GONE);
        }
        //老师点评和我的点评点击事件，进行界面详情显示
        teacherCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherCommentActivity.laucherActivity(mContext,item);
            }
        });
        commentTeacherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentTeacherActivity.laucherActivity(mContext,item);
            }
        });

    }

    /**
     * One square cell per URL; type 1 treats the URLs as images, any other value as videos.
     */
    static class ImageAdapter extends BaseAdapter<String> {

        int type;
        int imgLength;

        public ImageAdapter(@Nullable List<String> data, int type) {
            super(R.layout.listitem_task_item_image, data);
            this.type = type;
            imgLength = getImageLength();
        }

        /**
         * Splits the screen width, less 100 dp of padding and 2 dp of gaps, into three; 1080 px at
         * density 3.0 gives (1080 - 300 - 6) / 3 = 258 px.
         */
        private int getImageLength() {
            DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics();
            int screenWidth = DensityUtils.getScreenWidth();
            float density = displayMetrics.density;
            int padding = 100;
            int expectWidth = (int) (screenWidth - padding * density - 2 * density);
            return expectWidth / 3;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView img = helper.getView(R.id.iv_image);
            ImageView playerImg = helper.getView(R.id.iv_player);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(imgLength, imgLength);
            img.setLayoutParams(lps);
            GlideUtil.loadImageAllCircle(mContext, item, R.mipmap.default_image, 1, img);
            if (type == 1) {
                playerImg.setVisibility(View.GONE);
            } else {
                playerImg.setVisibility(View.VISIBLE);
            }
            // The play listener is attached in every mode, but the icon is hidden for type 1, so
            // only videos can reach it.
            playerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", item);
                    mContext.startActivity(intent);
                }
            });

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //图片点击事件
                    if (type == 1) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("images", (Serializable) mData);
                        bundle.putInt("curr_position", helper.getLayoutPosition());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
