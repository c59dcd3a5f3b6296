/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. onCreate
 * builds the views and an empty adapter, then calls onRefresh directly to fetch page 1. onRefresh
 * and onLoadMore set pageIndex and call getData, which posts it with a tag chosen from pageIndex.
 * The response returns through handlerRespSuccess, where page 1 replaces the list and any later
 * page is appended. The size of each returned page decides whether load-more stays enabled.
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
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.CashWithAdapter;
import com.obrinia.seven.model.DrawListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description :  提现记录
 */
public class CashWithDrawalActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    CashWithAdapter mAdapter;

    /**
     * Request tags passed to post and matched in handlerRespSuccess; getData picks the refresh tag
     * for page 1 and the load tag for any other page.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;



    /**
     * 1-based page number shared by onRefresh, onLoadMore and getData; reset to 1 on refresh,
     * incremented before each load-more and stepped back when that load-more fails.
     */
    int pageIndex= 1;
    int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_drawal);
        initView();
        initData();
        // Starts the first fetch without a pull gesture; initView must already have set
        // smartRefreshLayout, and initData must have created mAdapter, before the response
        // arrives.
        onRefresh(smartRefreshLayout);
    }

    public void initView() {
        setTitle("提现记录");
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background)));
        ArrayList<DrawListData> arrayList = new ArrayList<>();
        mAdapter = new CashWithAdapter(arrayList);
        recyclerView.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view shows whenever the adapter holds no records, both before the first
        // response and when page 1 comes back empty.
        mAdapter.setEmptyView(emptyView);
    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, CashWithDrawalActivity.class);
        context.startActivity(intent);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // Example: after two load-mores pageIndex is 3, so the tag is reqcode_load and the
        // response is appended.
        post("/api/withdraw/drawList", params, "", pageIndex ==1? reqcode_refresh:reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int tag, String response, String msg) {
        super.handlerRespSuccess(tag, response, msg);
        if (tag == reqcode_refresh) {
            List<DrawListData> drawList = JSON.parseArray(response, DrawListData.class);
            mAdapter.clear();
            mAdapter.addAll(drawList);
            smartRefreshLayout.finishRefresh();
            // A page shorter than 10 items is treated as the last one; e.g. 7 records on page 1
            // disable load-more, while exactly 10 keep it on.
            if (drawList.size() < 10) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        } else if (tag == reqcode_load) {
            List<DrawListData> drawList = JSON.parseArray(response, DrawListData.class);
            // Load-more is only ever disabled here; a later refresh that returns a full page turns
            // it back on.
            if (drawList.size() < 10){
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(drawList);
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void handlerRespFailed(int reqCode, int code, String errorMsg) {
        super.handlerRespFailed(reqCode, code, errorMsg);
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if (reqCode == reqcode_load) {
            pageIndex--;
            smartRefreshLayout.finishLoadMore();
        }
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
}
