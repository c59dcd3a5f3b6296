/*
 * Shows two course lists loaded from the same endpoint. One is a fixed first page of type 1 in a
 * vertical list; the other is a paged type 2 list in a two-column grid with pull-to-refresh and
 * load-more. Each request goes through the inherited post with a request code, and
 * handlerRespSuccess routes every response by that code to the matching adapter or, for share
 * data, to a ShareDialog. pageNum is shared state: onRefresh resets it, onLoadMore raises it, a
 * failed load-more lowers it, and getData derives its request code from it.
 */
package com.obrinia.seven.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.activity.distribution.DistributionDetailsActivity;
import com.obrinia.seven.activity.distribution.MyDistributionActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.DisListAdapter;
import com.obrinia.seven.adapter.DistributionListAdapter;
import com.obrinia.seven.dialog.ShareDialog;
import com.obrinia.seven.model.DistributionData;
import com.obrinia.seven.model.ShareData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener,
        BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    RecyclerView recyclerview;
    RecyclerView tRecyclerView;
    SmartRefreshLayout smartrefreshlayout;
    DistributionListAdapter mAdapter;
    DisListAdapter mDisAdapter;
    /**
     * These four codes are the only link between a request and its response handling, so they must
     * stay distinct.
     */
    final static int reqcode_getdata = 100;
    final static int reqcode_refresh = 200;
    final static int reqcode_load = 300;
    final static int reqcode_get_share = 400;
    /**
     * One-based page of the grid list, sent as pageNum by getData.
     */
    int pageNum = 1;
    /**
     * Used both as the requested page size and as the end-of-list threshold in handlerRespSuccess.
     */
    int pageSize = 10;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initToolbar(view, "分销赚钱", R.menu.menu_distribution);
        initView(view);
        initData();
        getDistribution();
        // Starts the first load directly rather than through the refresh header; onRefresh resets
        // pageNum to 1 and requests both lists.
        onRefresh(smartrefreshlayout);
    }

    public void initView(View view) {
        smartrefreshlayout = view.findViewById(R.id.smartrefreshlayout);
        recyclerview = view.findViewById(R.id.recyclerview);
        // Differs from the field above only by letter case in the id; this one is the two-column
        // grid, the other is the vertical list.
        tRecyclerView = view.findViewById(R.id.recyclerView);
        mToolbar.setOnMenuItemClickListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
        smartrefreshlayout.setOnLoadMoreListener(this);
    }

    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10,
                getResources().getColor(R.color.background)));
        List<DistributionData> dataList = new ArrayList<>();
        mAdapter = new DistributionListAdapter(dataList);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        tRecyclerView.setLayoutManager(layoutManager);
        tRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 2, true));
        List<DistributionData> list = new ArrayList<>();
        mDisAdapter = new DisListAdapter(list);
        tRecyclerView.setAdapter(mDisAdapter);
        mDisAdapter.setOnItemClickListener(this);
        // The share buttons of both adapters lead to the same sharefx request, keyed by the course
        // id they report.
        mDisAdapter.setmButtonClickListener(new DisListAdapter.onButtonClickListener() {
            @Override
            public void onClick(String id) {
                sharefx(id);
            }
        });
        mAdapter.setmButtonClickListener(new DistributionListAdapter.onButtonClickListener() {
            @Override
            public void onClick(String id) {
                sharefx(id);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_distribution;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_distribution:
                if (MyApplication.getInstance().isLogin()) {
                    MyDistributionActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The adapter is chosen by type so the index is read from the list that was actually
        // tapped; every adapter other than DistributionListAdapter falls to mDisAdapter.
        if (adapter instanceof DistributionListAdapter)
            DistributionDetailsActivity.laucherActivity(mContext, String.valueOf(mAdapter.getItem(i).getClassifyIds()));
        else
            DistributionDetailsActivity.laucherActivity(mContext, String.valueOf(mDisAdapter.getItem(i).getClassifyIds()));
    }


    /**
     * Always asks for page 1 with 20 items of type 1. There is no paging here; the response
     * replaces the whole vertical list.
     */
    public void getDistribution() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(20));
        params.put("type", String.valueOf(1));
        post("/api/videoPlace/placeCourse", params, "", reqcode_getdata);
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", String.valueOf(2));
        // Page 1 maps to reqcode_refresh, which replaces the grid, and any later page maps to
        // reqcode_load, which appends. For example, after a refresh and two load-mores pageNum is
        // 3, so the response is appended.
        post("/api/videoPlace/placeCourse", params, "", pageNum == 1 ? reqcode_refresh : reqcode_load);
    }

    public void sharefx(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("courseIds", id);
        post("/api/share/salesShare", params, "获取分享数据", reqcode_get_share);
    }

    @Override
    protected void handlerRespSuccess(int callbackCode, String respBody, String showTip) {
        // The base class handles the response first, before it is routed by code below.
        super.handlerRespSuccess(callbackCode, respBody, showTip);
        if (callbackCode == reqcode_refresh) {
            List<DistributionData> list = JSON.parseArray(respBody, DistributionData.class);
            mDisAdapter.clear();
            mDisAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            // With pageSize 10, a refresh that returns 7 items turns load-more off, while one that
            // returns 10 turns it back on.
            if (list.size() < pageSize)
                smartrefreshlayout.setEnableLoadMore(false);
            else
                smartrefreshlayout.setEnableLoadMore(true);
        } else if (callbackCode == reqcode_load) {
            // A load-more appends; a short page, down to an empty one, turns load-more off. A
            // failed request steps pageNum back in handlerRespFailed.
            List<DistributionData> list = JSON.parseArray(respBody, DistributionData.class);
            if (list.size() < pageSize)
                smartrefreshlayout.setEnableLoadMore(false);
            mDisAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        } else if (callbackCode == reqcode_getdata) {
            List<DistributionData> list = JSON.parseArray(respBody, DistributionData.class);
            // Cleared before adding, so each response replaces the previous contents.
            mAdapter.clear();
            mAdapter.addAll(list);
        } else if (callbackCode == reqcode_get_share) {
            // Passing an empty path makes the dialog share the header image of the returned data
            // rather than a big image.
            ShareData data = JSON.parseObject(respBody, ShareData.class);
            ShareDialog dialog = new ShareDialog(mContext, getActivity(), "分享", data, "");
            dialog.show();
        }
    }


    @Override
    protected void handlerRespFailed(int reqCode, int code, String errorinfo) {
        super.handlerRespFailed(reqCode, code, errorinfo);
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if (reqCode == reqcode_load) {
            // For example, if the request for page 3 fails, pageNum drops to 2 and the next
            // onLoadMore asks for 3 again.
            pageNum--;
            // Closes the load-more indicator on failure as well as on success.
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Reset before getData runs so the request is sent as page 1 and comes back under
        // reqcode_refresh.
        pageNum = 1;
        getDistribution();
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Raised before the request so getData asks for the next page under reqcode_load.
        pageNum++;
        getData();
    }
}
