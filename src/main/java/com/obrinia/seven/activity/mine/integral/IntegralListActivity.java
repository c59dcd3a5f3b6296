/*
 * Shows the points records as a paged list with pull-to-refresh and load-more. Refresh resets
 * pageIndex to 1 and load-more increments it; getData then picks the request code from pageIndex.
 * That way handlerRespSuccess either replaces the adapter contents or appends to them. A page
 * holding fewer than 10 entries turns load-more off. onCreate starts the first load by calling
 * onRefresh itself.
 */
package com.obrinia.seven.activity.mine.integral;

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
import com.obrinia.seven.adapter.IntegralListAdapter;
import com.obrinia.seven.model.IntegralListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    RecyclerView recyclerview;
    SmartRefreshLayout smartrefreshlayout;
    IntegralListAdapter mAdapter;

    /**
     * pageIndex starts at 1. A reply holding fewer than pageSize entries turns load-more off in
     * handlerRespSuccess.
     */
    int pageIndex = 1, pageSize = 10;
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_list);
        initView();
        initData();
        // Runs after initData so the adapter exists before the first reply arrives.
        onRefresh(smartrefreshlayout);
    }

    public void initView() {
        setTitle("积分明细");
        recyclerview = findViewById(R.id.recyclerview);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
    }

    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        List<IntegralListData> dataList = new ArrayList<>();
        mAdapter = new IntegralListAdapter(dataList);
        recyclerview.setAdapter(mAdapter);

        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter starts with an empty list, and this view is handed to it for when there are
        // no records.
        mAdapter.setEmptyView(view);
    }

    public static void laucherActivity(Context context) {
        Intent it = new Intent(context, IntegralListActivity.class);
        context.startActivity(it);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // Page 1 shows a loading text and uses reqcode_refresh, while later pages load silently
        // with reqcode_load. For example, one refresh followed by two load-mores sends pages 1, 2
        // and 3 with codes 200, 300 and 300.
        post("/api/credits/integralList", params, pageIndex == 1 ? "正在获取" : "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int apiID, String resp, String msg) {
        super.handlerRespSuccess(apiID, resp, msg);
        if (apiID == reqcode_refresh) {
            List<IntegralListData> list = JSON.parseArray(resp, IntegralListData.class);
            // Clears before adding so that a refresh replaces the old rows instead of duplicating
            // them.
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            // A full page of exactly 10 leaves load-more on. If the total is a multiple of 10, the
            // next load returns fewer and switches it off.
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (apiID == reqcode_load) {
            List<IntegralListData> list = JSON.parseArray(resp, IntegralListData.class);
            // Load-more is turned off before the rows are added, so the last partial page still
            // shows.
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Increments before sending, so getData sees a page number above 1 and uses reqcode_load.
        pageIndex++;
        getData();
    }
}
