/*
 * Shows a paged list of the user's homework with status 1, using SmartRefreshLayout for
 * pull-to-refresh and load-more. A refresh resets pageNum to 1 and load-more increments it.
 * getData then posts the current page and picks the request code from pageNum, so
 * handlerRespSuccess either replaces the adapter contents or appends to them. Load-more stays
 * enabled only while pages come back with 10 rows. The list also reloads from page 1 when event
 * 1039 arrives, which CommentTeacherActivity posts after a successful evaluation.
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

public class TaskNoFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * The two codes let one response handler tell a first-page reply from a later page.
     */
    private static final int reqcode_refresh = 200; // 作业列表刷新
    private static final int reqcode_load = 300; // 作业列表加载更多

    RecyclerView recyclerView;
    SmartRefreshLayout smartrefreshlayout;
    TaskListAdapter mAdapter;
    /**
     * Page counter starting at 1. Only onRefresh and onLoadMore change it, each just before
     * calling getData.
     */
    int pageNum = 1;
    int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    /**
     * Returning true makes the base class deliver events to onReceiveStickyEvent.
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
        // Passes 1 here, the same value sent as status in getData. TaskYesFragment uses 2 for
        // both.
        mAdapter = new TaskListAdapter(mList,1);
        recyclerView.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }

    public void getData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("status",String.valueOf(1));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // For example, pageNum 1 tags the reply reqcode_refresh. After one load-more, pageNum is 2
        // and the reply is tagged reqcode_load.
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
            // A page with fewer than 10 rows means the list is complete. A first page of 7 rows
            // turns load-more off, and a page of exactly 10 turns it on.
            if (array.size() < pageSize){
                smartrefreshlayout.setEnableLoadMore(false);
            }else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (requestCode == reqcode_load) {
            List<HomeWorkData> array = JSON.parseArray(response, HomeWorkData.class);
            // This branch can only turn load-more off. Only the next refresh reply can turn it
            // back on.
            if (array.size() < pageSize){
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(array);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is incremented before the request, so getData asks for the next page and
        // tags the reply as a load.
        pageNum++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        getData();
    }
}
