/*
 * Shows a paged list of introduce articles and opens the detail screen for a tapped item. On
 * create, autoRefresh fires onRefresh, which resets pageIndex to 1. getIntroduce then posts the
 * page request. Each request carries a code chosen by page number, so handlerRespSuccess knows
 * whether to replace the list or append to it. The refresh layout's load-more gesture advances
 * pageIndex and fetches the next page. Load-more stays enabled only while full pages keep
 * arriving.
 */
package com.obrinia.seven.activity.home.introduce;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.obrinia.seven.adapter.IntroduceListAdapter;
import com.obrinia.seven.model.IntroduceData;
import com.obrinia.seven.util.StatusbarUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntroduceActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Codes that tell handlerRespSuccess whether a response is a first page, which replaces the
     * list, or a later page, which is appended.
     */
    private static final int reqcode_refresh = 100;
    private static final int reqcode_load = 200;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    IntroduceListAdapter mAdapter;

    /**
     * One-based page number sent as pageNum; onRefresh resets it to 1 and onLoadMore increments it
     * before each request.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        initView();
        initData();
        // Runs after initView registered the refresh listener and initData created the adapter,
        // because the refresh callback issues the request and the response fills mAdapter.
        smartRefreshLayout.autoRefresh();
    }


    public void initView() {
        setTitle("七端介绍");
        // The translucent status bar setup is only applied on API level 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusbarUtils.enableTranslucentStatusbar(this);
            StatusbarUtils.setStuBar(this, true);
            StatusbarUtils.initStatus(this, status_bar);
        }
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.laySearch).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.background)));
        mAdapter = new IntroduceListAdapter(new ArrayList<IntroduceData>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The empty view fills the list area whenever the adapter holds no items, such as before
        // the first response or after an empty page.
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
    }

    private void getIntroduce() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // The request code follows the page: pageIndex 1 sends reqcode_refresh, while pageIndex 3
        // sends reqcode_load so its items are appended.
        post("/api/article/introduce", params, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        // A refresh replaces all rows, then enables load-more only for a full page: 10 items
        // enables it, 7 disables it.
        if (requestCode == reqcode_refresh) {
            List<IntroduceData> mData = JSON.parseArray(response, IntroduceData.class);
            mAdapter.clear();
            mAdapter.addAll(mData);
            smartRefreshLayout.finishRefresh();
            if (mData.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        } else if (requestCode == reqcode_load) {
            // A short page means no more data, so load-more is turned off before the rows are
            // appended and the spinner stops.
            List<IntroduceData> mData = JSON.parseArray(response, IntroduceData.class);
            if (mData.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(mData);
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item's ids value is passed as text and becomes the article id the detail screen
        // requests.
        IntroduceDetailsActivity.laucherActivity(mContext, String.valueOf(mAdapter.getItem(position).getIds()));
    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, IntroduceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshly) {
        pageIndex = 1;
        getIntroduce();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Incremented before the request so getIntroduce sends the next page number and picks
        // reqcode_load.
        pageIndex++;
        getIntroduce();
    }

    @Override
    public void onClick(View v) {
        // The two view ids are distinct, so at most one branch runs per click.
        if (v.getId() == R.id.laySearch) {
            IntroduceSearchActivity.laucherActivity(mContext);
        }
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
    
}
