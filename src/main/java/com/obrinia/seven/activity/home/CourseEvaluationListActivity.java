/*
 * Lists the reviews for one course, ten at a time, with pull-to-refresh and load-more. The course
 * id comes from the "id" extra set by laucherActivity. onCreate loads the first page by calling
 * getData directly while pageIndex is still 1. getData tags page 1 as a refresh and later pages as
 * loads. handlerRespSuccess replaces or appends rows by that tag and turns load-more off once a
 * page returns fewer than ten rows.
 */
package com.obrinia.seven.activity.home;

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
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.CommentListAdapter;
import com.obrinia.seven.model.EvaluateListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseEvaluationListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Request codes passed to post and matched in handlerRespSuccess to tell a first-page reply
     * from a next-page reply.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    RecyclerView recyclerview;
    SmartRefreshLayout smartrefreshlayout;
    CommentListAdapter mAdapter;
    /**
     * Page number starting at 1, sent as pageNum; reset by onRefresh and raised by onLoadMore.
     */
    int pageIndex = 1;
    int pageSize = 10;

    /**
     * Read once in initView and sent with every page request.
     */
    String courseIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initView();
        initData();
        // pageIndex still holds its initial 1 here, so the first reply takes the refresh branch.
        getData();
    }

    public void initView() {
        setTitle("评价");
        courseIds = getIntent().getStringExtra("id");
        recyclerview = findViewById(R.id.recyclerview);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
    }

    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        List<EvaluateListData> list = new ArrayList<>();
        mAdapter = new CommentListAdapter(list);
        recyclerview.setAdapter(mAdapter);

        // Empty view that the adapter shows while no reviews are loaded. It is inflated without a
        // parent, so fill-parent params are set by hand.
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseIds", courseIds);
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // The request code follows the page number: page 1 means replace, any other page means
        // append. For example, pageIndex 2 sends reqcode_load.
        post("/api/videoEvaluate/course", params, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int code, String data, String message) {
        super.handlerRespSuccess(code, data, message);
        // Refresh reply: rows replace the adapter contents and the spinner stops. Load-more is
        // enabled only when a full page of 10 arrived.
        if (code == reqcode_refresh) {
            List<EvaluateListData> list = JSON.parseArray(data, EvaluateListData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (code == reqcode_load) {
            // Load reply: a page of 10 keeps load-more on, while 6 rows turns it off before they
            // are appended.
            List<EvaluateListData> list = JSON.parseArray(data, EvaluateListData.class);
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        }
    }

    /**
     * The id is stored under "id", which initView reads back into courseIds.
     */
    public static void laucherActivity(Context context, String id) {
        Intent intent = new Intent(context, CourseEvaluationListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request, so getData sends the next page and tags it as a load.
        pageIndex += 1;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Back to page 1, so getData uses the refresh code and the reply clears the old rows.
        pageIndex = 1;
        getData();
    }


}
