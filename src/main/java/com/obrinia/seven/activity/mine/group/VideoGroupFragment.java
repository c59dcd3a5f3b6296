/*
 * Drives a pull-to-refresh list of video group-buys, keeping paging in one shared counter.
 * initView binds the views, subscribes this fragment to refresh and load-more gestures, and
 * triggers the first load itself. A refresh returns the counter to 1 and a load-more advances it
 * by one. getData then reads the counter in either case.
 */
package com.obrinia.seven.activity.mine.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class VideoGroupFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    RecyclerView recyclerview;
    SmartRefreshLayout smartrefreshlayout;

    final static private int reqcode_refresh = 200;
    final static private int reqcode_load = 300;

    /**
     * Starts at 1. A refresh is the only thing that resets it, so consecutive load-more gestures
     * keep incrementing from wherever paging stopped.
     */
    int pageNum = 1;
    int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        recyclerview = view.findViewById(R.id.recyclerview);
        smartrefreshlayout = view.findViewById(R.id.smartrefreshlayout);

        smartrefreshlayout.setOnRefreshListener(this);
        smartrefreshlayout.setOnLoadMoreListener(this);

        // Invoked by hand so the first page is fetched right after binding, before the user pulls.
        onRefresh(smartrefreshlayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        pageNum = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        getData();
    }

    public void getData() {
    }
}
