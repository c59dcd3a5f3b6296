/*
 * Same paged homework list as TaskNoFragment, but it requests status 2 and gives the adapter mode
 * 2. Pull-to-refresh sets pageNum to 1 and load-more increments it. getData's request code routes
 * each reply to either the replace branch or the append branch in handlerRespSuccess. Event 1039,
 * posted after a teacher evaluation succeeds, reloads the list from the first page.
 */
package com.obrinia.seven.activity.mine.task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.adapter.TaskListAdapter;
import com.obrinia.seven.model.HomeWorkData;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskYesFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    RecyclerView recyclerView;
    SmartRefreshLayout smartrefreshlayout;
    TaskListAdapter mAdapter;
    /**
     * Page counter starting at 1. It is changed only by onRefresh and onLoadMore, right before
     * getData reads it.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Separate codes so handlerRespSuccess knows whether to clear the adapter or append to it.
     */
    private static final int reqcode_refresh = 200; // 作业列表刷新
    private static final int reqcode_load = 300; // 作业列表加载更多

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    /**
     * Opting in lets onReceiveStickyEvent receive the 1039 reload signal.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        if (event.getCode() == 1039){
            onRefresh(smartrefreshlayout);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        initData();
        onRefresh(smartrefreshlayout);
    }

    public void initView(View view){
        recyclerView = view.findViewById(R.id.recyclerview);
        smartrefreshlayout = view.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
    }

    public void initData(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background)));
        ArrayList<HomeWorkData> mList = new ArrayList<>();
        // Mode 2 matches the status 2 that getData sends.
        mAdapter = new TaskListAdapter(mList,2);
        recyclerView.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }

    public void getData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("status",String.valueOf(2));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // The request code follows pageNum. Page 1 is treated as a refresh, and page 3 after two
        // load-mores is treated as a load.
        post("/api/homework/myHomework", params, "",
                pageNum == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_refresh) {
            List<HomeWorkData> array = JSON.parseArray(response, HomeWorkData.class);
            mAdapter.clear();
            mAdapter.addAll(array);
            smartrefreshlayout.finishRefresh();
            // A refresh reply of 10 rows re-enables load-more, even if an earlier load turned it
            // off. A reply with fewer rows, such as 4, turns it off.
            if (array.size() < pageSize){
                smartrefreshlayout.setEnableLoadMore(false);
            }else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (requestCode == reqcode_load) {
            List<HomeWorkData> array = JSON.parseArray(response, HomeWorkData.class);
            // The flag is updated before the rows are appended. A final page of 3 rows is still
            // shown, and no further load-more fires.
            if (array.size() < pageSize){
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(array);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number goes up before getData, so the request asks for the next page and is
        // tagged reqcode_load.
        pageNum++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes getData tag the reply reqcode_refresh, so the adapter is cleared
        // before the new rows are added.
        pageNum = 1;
        getData();
    }
}
