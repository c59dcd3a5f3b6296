/*
 * Lists the user's promotion orders in a paged list with pull-to-refresh and load-more. pageIndex
 * is the shared state: onRefresh resets it to 1, onLoadMore increments it, and getData posts it to
 * the server with a request code chosen from it. handlerRespSuccess then uses that code either to
 * replace the adapter's contents or to append to them, and decides whether more pages can be
 * loaded.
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
import com.obrinia.seven.adapter.ExtensionOrderAdapter;
import com.obrinia.seven.model.MyGeneraData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class ExtensionOrderActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Request codes passed to post and matched in handlerRespSuccess to tell a first-page result
     * from a later page.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;

    SmartRefreshLayout smartRefreshLayout;

    RecyclerView recyclerView;

    ExtensionOrderAdapter mAdapter;

    /**
     * 1-based page number; 1 always means a refresh, and any higher value means an append.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_order);
        initView();
        initData();
    }

    public void initView() {
        setTitle("推广订单");
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);

        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background)));
        // Starts with no data; the first page arrives through the getData call at the end of
        // initData, so onCreate needs no separate refresh.
        mAdapter = new ExtensionOrderAdapter(null);
        recyclerView.setAdapter(mAdapter);


        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);

        getData();

    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // The code follows pageIndex: page 1 sends reqcode_refresh (200), and page 3 sends
        // reqcode_load (300).
        post("/api/generalize/myGeneralize", params, pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int type, String data, String msg) {
        super.handlerRespSuccess(type, data, msg);
        if (type == reqcode_refresh) {
            List<MyGeneraData> list = JSON.parseArray(data, MyGeneraData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartRefreshLayout.finishRefresh();
            // A short page marks the end: 7 items against a pageSize of 10 turns load-more off,
            // while exactly 10 keeps it on even if no further page exists.
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        } else if (type == reqcode_load) {
            List<MyGeneraData> list = JSON.parseArray(data, MyGeneraData.class);
            // This branch only turns load-more off; it is turned back on solely by a full first
            // page in the refresh branch.
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartRefreshLayout.finishLoadMore();
        }
    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, ExtensionOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 also makes getData pick reqcode_refresh, so the list is cleared rather
        // than appended to.
        pageIndex = 1;
        getData();
    }
}
