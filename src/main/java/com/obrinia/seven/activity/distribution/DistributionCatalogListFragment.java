/*
 * Lists a course's catalog entries in a fragment created through newInstance, which stores
 * courseIds in its arguments. initView reads the ids back, sets up the list with an empty view,
 * then posts one request for all entries. The response expands the first entry and adds everything
 * to the adapter.
 */
package com.obrinia.seven.activity.distribution;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.adapter.CatalogListAdapter;
import com.obrinia.seven.model.CatalogData;
import com.obrinia.seven.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 目录界面
 */
public class DistributionCatalogListFragment extends BaseFragment {
    RecyclerView recyclerview;
    CatalogListAdapter mAdapter;
    String courseIds;

    private static final int reqcode_get_data = 100;

    /**
     * Passing courseIds through the arguments Bundle lets a fragment recreated by the system still
     * read it in initView.
     */
    public static DistributionCatalogListFragment newInstance(String courseIds) {
        DistributionCatalogListFragment fragment = new DistributionCatalogListFragment();
        Bundle args = new Bundle();
        args.putString("courseIds", courseIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        courseIds = getArguments().getString("courseIds");
        recyclerview = root.findViewById(R.id.recyclerview);
        // initData must run before catalog so mAdapter exists when the response arrives.
        initData();
        catalog();
    }

    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        ArrayList<CatalogData> arrayList = new ArrayList<>();
        mAdapter = new CatalogListAdapter(arrayList, 0);
        recyclerview.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * 目录
     */
    public void catalog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseIds", courseIds);
        params.put("pageNum", String.valueOf(1));
        // Requesting Integer.MAX_VALUE items on page 1 loads the whole catalog in one response, so
        // this list has no paging.
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        post("/pai/videoStage/course", params, "", reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int tag, String response, String msg) {
        super.handlerRespSuccess(tag, response, msg);
        if (tag == reqcode_get_data) {
            List<CatalogData> list = JSON.parseArray(response, CatalogData.class);
            // The emptiness check keeps get(0) from failing on an empty list; when there are
            // entries, only the first starts expanded. addAll appends without clearing, so each
            // response adds to what is already shown.
            if (!list.isEmpty()) {
                list.get(0).setExpanding(true);
            }
            mAdapter.addAll(list);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog_list;
    }
}
