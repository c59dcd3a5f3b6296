/*
 * Shows the user's purchased courses in a paged, refreshable list and opens a course's detail
 * screen when a row is tapped. onRefresh and onLoadMore set the shared pageIndex, getData posts it
 * with a request code derived from it, and handlerRespSuccess replaces or appends adapter rows by
 * that code. Unlike the promotion-order screen, initData loads nothing, so onCreate starts the
 * first load itself by calling onRefresh.
 */
package com.obrinia.seven.activity.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.adapter.MyCurriculumAdapter;
import com.obrinia.seven.model.MyCurriculumData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCurriculumActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Matched in handlerRespSuccess: page 1 results use 200, and later pages use 300.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    SmartRefreshLayout smartRefreshLayout;

    RecyclerView recyclerView;

    MyCurriculumAdapter mAdapter;

    /**
     * Shared by onRefresh, onLoadMore and getData; the value sent is always the page just
     * requested.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_curriculum);
        initView();
        initData();
        // Placed after initData so the adapter that handlerRespSuccess fills already exists; it
        // fetches the first page without any pull gesture.
        onRefresh(smartRefreshLayout);
    }

    public void initView() {
        setTitle("我的课程");
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background)));
        // Starts the adapter with an empty list; rows come only from handlerRespSuccess.
        ArrayList<MyCurriculumData> list = new ArrayList<>();
        mAdapter = new MyCurriculumAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes the page number under the pageNum key, not the pageNo key used for
        // promotion orders.
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // After two load-more calls pageIndex is 3, so reqcode_load is sent and the returned rows
        // will be appended.
        post("/api/videoMe/myCourse", params, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }


    @Override
    protected void handlerRespSuccess(int type, String data, String msg) {
        super.handlerRespSuccess(type, data, msg);
        if (type == reqcode_refresh) {
            List<MyCurriculumData> list = JSON.parseArray(data, MyCurriculumData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartRefreshLayout.finishRefresh();
            // Fewer rows than pageSize means the last page: 4 rows of 10 disables load-more, while
            // a full 10 re-enables it after an earlier short page turned it off.
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        } else if (type == reqcode_load) {

            List<MyCurriculumData> list = JSON.parseArray(data, MyCurriculumData.class);
            // Once a short page arrives, load-more stays off until a refresh returns a full first
            // page.
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartRefreshLayout.finishLoadMore();
        }
    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, MyCurriculumActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Sends the tapped row's ids value as a string with a false flag; position indexes the
        // adapter's current rows, so it matches the row shown.
        CourseDetailsActivity.laucherActivity(mContext, false, String.valueOf(mAdapter.getItem(position).getIds()));
    }
}
