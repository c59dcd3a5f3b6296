/*
 * Drives a pull-to-refresh list of goods group-buys by paging through its own page counter.
 * initView binds the list and refresh layout, registers this fragment for both gestures, then
 * starts the first load itself. onRefresh goes back to page 1 and onLoadMore moves one page on.
 * Both then call getData, which reads the shared counter.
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

public class GoodGroupFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    RecyclerView recyclerview;
    SmartRefreshLayout smartrefreshlayout;

    final static private int reqcode_refresh = 200;
    final static private int reqcode_load = 300;

    /**
     * One-based page counter. Only onRefresh resets it, so repeated load-more gestures keep
     * counting up from the last page.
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

        // Called directly so page 1 is requested as soon as the view is bound, without waiting for
        // a pull gesture.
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
