/*
 * Shows one pageable course list for a single top-level class, handed in by newInstants and
 * filtered by one of its sub-classes. initView reads the class from the arguments, builds the list
 * in initData and loads page 1 at once; later pages come through load-more. getData posts the page
 * number, page size, class id and sub-class id, tagging the request as a refresh when pageIndex is
 * 1 and as a load otherwise, and handlerRespSuccess replaces or appends items by that tag. Event
 * 1034 from the home screen reloads from page 1, after possibly switching the sub-class.
 */
package com.obrinia.seven.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.adapter.HomeListAdapter;
import com.obrinia.seven.model.HomeData;
import com.obrinia.seven.model.HomeListData;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    RecyclerView recyclerview;
    SmartRefreshLayout smartrefreshlayout;
    HomeListAdapter mAdapter;
    /**
     * pageIndex is 1-based and is the page the next getData asks for; pageSize 10 is also the
     * cutoff that decides whether more pages may exist.
     */
    int pageIndex = 1, pageSize = 10;
    HomeData.ClassifyBean item;
    /**
     * Sub-class filter sent with every request; by default the first sub-class's id, or 0 when the
     * class has none.
     */
    int classifyIds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    public static HomeListFragment newInstants(HomeData.ClassifyBean item) {
        HomeListFragment homeListFragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        // The class bean is stored in the arguments, so a page the fragment manager recreates
        // still has it.
        bundle.putSerializable("item", item);
        homeListFragment.setArguments(bundle);
        return homeListFragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        item = (HomeData.ClassifyBean) getArguments().getSerializable("item");
        recyclerview = view.findViewById(R.id.recyclerview);
        smartrefreshlayout = view.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
        // This page's own pull-to-refresh is off; refreshes come from page setup and from event
        // 1034.
        smartrefreshlayout.setEnableRefresh(false);
        initData();
        // Loads page 1 right away.
        onRefresh(smartrefreshlayout);
    }

    public void initData() {
        if (item.getClassifys().size() != 0) {
            classifyIds = item.getClassifys().get(0).getIds();
        }
        List<HomeListData> list = new ArrayList<>();
        mAdapter = new HomeListAdapter(list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.background)));
        recyclerview.setAdapter(mAdapter);
        // The adapter shows this view whenever the list has no items, sized to fill the list area.
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
        mAdapter.setOnItemClickListener(this);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("topClassIds", String.valueOf(item.getIds()));
        params.put("classifyIds", String.valueOf(classifyIds));
        // A refresh tag makes handlerRespSuccess replace the list; a load tag makes it append.
        post("/api/index/courseList", params, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String result, String extra) {
        super.handlerRespSuccess(reqCode, result, extra);
        if (reqCode == reqcode_refresh) {
            List<HomeListData> list = JSON.parseArray(result, HomeListData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            // A short page means no more data: e.g. 7 items with pageSize 10 turns load-more off,
            // exactly 10 keeps it on.
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (reqCode == reqcode_load) {
            List<HomeListData> list = JSON.parseArray(result, HomeListData.class);
            // Load-more is only ever turned off here; the next refresh decides whether it comes
            // back.
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
        // Opens the details screen for the tapped course's id.
        CourseDetailsActivity.laucherActivity(mContext, true, String.valueOf(mAdapter.getItem(position).getIds()));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is advanced before the request, so getData asks for the next page and
        // tags it as a load.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        if (eventMessage.getCode() == 1034) {
            // Every page reloads from page 1; the id from the event replaces the page's filter
            // only when it is one of this page's own sub-classes.
            for (HomeData.ClassifyBean.ClassifysBean sub : item.getClassifys()) {
                // E.g. with sub-classes 3 and 4, an event id of 4 switches the filter to 4, while
                // an event id of 9 keeps the current filter.
                if (sub.getIds() == (int) eventMessage.getData()) classifyIds = sub.getIds();
            }
            onRefresh(smartrefreshlayout);
        }
    }
}
