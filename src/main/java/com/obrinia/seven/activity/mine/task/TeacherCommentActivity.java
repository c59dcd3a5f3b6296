/*
 * Shows a teacher's review of one homework item, passed in as the "item" extra by laucherActivity.
 * The screen shows the title, the content and a rounded cover image, followed by two image grids.
 * The five-column grid shows the comma-separated URLs from getImgs. The three-column grid shows
 * those from getImages, and tapping one opens ImageBrowseActivity with the whole list at that
 * position. initView must run before initData, because initData reads item and the views that
 * initView finds.
 */
package com.obrinia.seven.activity.mine.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.adapter.TeacherCommentImageAdapter;
import com.obrinia.seven.model.HomeWorkData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.view.GridLayoutItemDecoration;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeacherCommentActivity extends BaseActivity {

    HomeWorkData item;
    ImageView iv_task_image;
    TextView tv_task_title, tv_content;
    /**
     * imageListView is bound to R.id.recyclerView and recyclerview to R.id.recyclerview. The two
     * ids differ only in letter case.
     */
    RecyclerView imageListView,recyclerview;
    TeacherCommentImageAdapter teacherCommentImageAdapter,mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment);
        initView();
        initData();
    }

    public void initView(){
        setTitle("老师点评");
        item = (HomeWorkData) getIntent().getSerializableExtra("item");
        imageListView = findViewById(R.id.recyclerView);
        recyclerview = findViewById(R.id.recyclerview);
        tv_content = findViewById(R.id.tv_content);
        iv_task_image = findViewById(R.id.iv_task_image);
        tv_task_title = findViewById(R.id.tv_task_title);
    }

    public void initData(){
        tv_task_title.setText(item.getTitle());
        tv_content.setText(item.getContent());
        GlideUtil.loadImageAllCircle(mContext,item.getImg(),0,10,iv_task_image);

        List<String> imageList = new ArrayList<>();
        // When getImgs has no value, the five-column grid gets an empty list and shows no cells.
        if (!TextUtils.isEmpty(item.getImgs())){
            // Arrays.asList returns a fixed-size list, so adding to it or removing from it throws
            // UnsupportedOperationException.
            imageList = Arrays.asList(item.getImgs().split(","));
        }
        teacherCommentImageAdapter = new TeacherCommentImageAdapter(imageList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false);
        imageListView.setLayoutManager(gridLayoutManager);
        imageListView.addItemDecoration(new GridSpacingItemDecoration(5, 1, true));
        imageListView.setAdapter(teacherCommentImageAdapter);


        // Each comma-separated entry becomes one cell. For example, "a.jpg,b.jpg,c.jpg,d.jpg"
        // fills one row of three plus one cell on a second row; no value shows no cells.
        List<String> reviewList = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getImages())) {
            reviewList = Arrays.asList(item.getImages().split(","));
        }
        mAdapter = new TeacherCommentImageAdapter(reviewList);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager2);
        recyclerview.addItemDecoration(new GridLayoutItemDecoration(3, 0, 6, 6));
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                Bundle bundle = new Bundle();
                // The cast relies on the adapter's data list being Serializable. The browser
                // receives every image, plus the tapped index under "curr_position".
                bundle.putSerializable("images", (Serializable) mAdapter.getData());
                bundle.putInt("curr_position", position);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Callers hand over the homework here, and initView reads it back under the same "item" key.
     */
    public static void laucherActivity(Context context, HomeWorkData item){
        Intent intent = new Intent(context,TeacherCommentActivity.class);
        intent.putExtra("item",item);
        context.startActivity(intent);
    }
}
