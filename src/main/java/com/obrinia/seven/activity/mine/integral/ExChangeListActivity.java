/*
 * Pages through the user's exchange records and opens the detail screen for a tapped row. onCreate
 * binds the views, and initData sets up the list and adapter before onRefresh asks for page 1.
 * onRefresh and onLoadMore set pageIndex and call getData, which derives the request code from it.
 * handlerRespSuccess uses that code to decide between replacing and appending rows, and whether
 * load-more stays on.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.ExChangeListAdapter;
import com.obrinia.seven.model.ExChangeListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExChangeListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    RecyclerView recyclerview;
    SmartRefreshLayout smartrefreshlayout;

    ExChangeListAdapter mAdapter;

    /**
     * One-based page number. Its value when getData runs decides both the page requested and the
     * request code.
     */
    int pageIndex = 1;
    int pageSize = 10;

    private final static int reqcode_refresh = 200;
    private final static int reqcode_load = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list);

        initView();
        initData();
        // Must follow initData, since the refresh response clears and fills mAdapter.
        onRefresh(smartrefreshlayout);
    }

    public void initView(){

        setTitle("兑换记录");

        recyclerview = findViewById(R.id.recyclerview);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);

        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
    }

    public void initData(){

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext,LinearLayoutManager.HORIZONTAL,1,getResources().getColor(R.color.background)));

        List<ExChangeListData> data = new ArrayList<>();
        mAdapter = new ExChangeListAdapter(data);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        View viewEmpty = getLayoutInflater().inflate(R.layout.helper_empty,null);
        viewEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter shows this full-size view whenever it holds no rows, for example before the
        // first page arrives or when that page comes back empty.
        mAdapter.setEmptyView(viewEmpty);
    }

    public static void laucherActivity(Context context){
        Intent intent = new Intent(context,ExChangeListActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Passes the row's ids as a string. ExChangeDetailsActivity sends it to the server as the
        // order id.
        ExChangeDetailsActivity.laucherActivity(mContext,String.valueOf(mAdapter.getItem(position).getIds()));
    }


    public void getData(){

        HashMap<String,String> map = new HashMap<>();
        map.put("pageNum",String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));
        // Page 1 gets a loading text and reqcode_refresh, while any later page gets an empty text
        // and reqcode_load. For example, after two load-more gestures pageIndex is 3, so the
        // request carries pageNum 3 and reqcode_load.
        post("/api/creditsOrder/forRecord",map,pageIndex == 1?"正在获取":"",pageIndex == 1?reqcode_refresh:reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int reqcode, String result, String msg) {
        super.handlerRespSuccess(reqcode, result, msg);

        if (reqcode == reqcode_refresh){
            List<ExChangeListData> data = JSON.parseArray(result,ExChangeListData.class);
            mAdapter.clear();
            mAdapter.addAll(data);
            smartrefreshlayout.finishRefresh();
            // A page shorter than 10 rows, matching pageSize, is treated as the last one. For
            // example, 23 records arrive as 10, 10, 3, so load-more turns off after the third
            // page. Only a full first page on refresh turns it back on.
            if (data.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        }else if (reqcode == reqcode_load){
            List<ExChangeListData> data = JSON.parseArray(result,ExChangeListData.class);
            // A load response can only switch load-more off. Re-enabling is left to the refresh
            // branch.
            if (data.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(data);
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

        // Incremented before getData so the request asks for the next page. The only reset is in
        // onRefresh.
        pageIndex ++;
        getData();
    }

}
