/*
 * Fragment listing a course's catalog entries. getInstance puts the course id, and optionally tag,
 * remark and mold, into the arguments, and initView reads them back. It then builds an empty
 * adapter with an empty view and posts one request for every entry of the course. When mold is 1
 * the reply is filtered against the comma-separated ids in remark. The first entry is marked
 * expanding and the list goes into the adapter.
 */
package com.obrinia.seven.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.adapter.CatalogListAdapter;
import com.obrinia.seven.model.CatalogData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description:课程目录列表
 */
public class CatalogListFragment extends BaseFragment {


    /**
     * mold starts at 2, but initView overwrites it with getInt, which gives 0 when absent. So the
     * one-argument getInstance yields mold 0 and no filtering.
     */
    int tag, mold = 2;
    String remark;
    /**
     * remark split on commas; filterData keeps only entries whose ids appear here.
     */
    String[] splitRemark;
    CatalogListAdapter mAdapter;
    RecyclerView recyclerview;
    private static final int reqcode_catalog = 100;

    public CatalogListFragment() {
    }


    public static CatalogListFragment getInstance(String id) {
        CatalogListFragment fragment = new CatalogListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    public static CatalogListFragment getInstance(String id, int tag, String remark, int mold) {
        CatalogListFragment fragment = new CatalogListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("tag", tag);
        args.putInt("mold", mold);
        args.putString("remark", remark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerview = view.findViewById(R.id.recyclerview);
        mold = getArguments().getInt("mold");
        // If reading the arguments throws, tag falls back to 0 and remark to empty, which disables
        // filtering.
        try {
            tag = getArguments().getInt("tag");
            remark = getArguments().getString("remark");
            LL.V("remark = " + remark);
            // Left null when remark is empty; isCatalogViewAble then returns false for every
            // entry.
            if (!TextUtils.isEmpty(remark))
                splitRemark = remark.split(",");
        } catch (Exception e) {
            tag = 0;
            remark = "";
        }
        initData();
        catalog();
    }

    public void initData() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLinearLayoutManager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        List<CatalogData> list = new ArrayList<>();
        // The tag is handed to the adapter along with the initially empty list.
        mAdapter = new CatalogListAdapter(list,tag);
        recyclerview.setAdapter( mAdapter);

        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        // A full-size layout is set as the adapter's empty view, for when there are no entries.
        mAdapter.setEmptyView( emptyView);
    }


    public void catalog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseIds", getArguments().getString("id"));
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        post("/pai/videoStage/course", params, "", reqcode_catalog);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String result, String msg) {
        super.handlerRespSuccess(requestCode, result, msg);
        if (requestCode == reqcode_catalog) {
            List<CatalogData> data = JSON.parseArray(result, CatalogData.class);
            if (mold == 1) {
                data = filterData(data);
            }
            // The guard keeps get(0) from failing when the list is empty or the reply had none.
            if (data != null && !data.isEmpty()) {
                data.get(0).setExpanding(true);
            }
            mAdapter.addAll(data);
        }
    }

    private List<CatalogData> filterData(List<CatalogData> data) {
        List<CatalogData> mData = new ArrayList<>();
        // Filters only when tag is 1 and remark is non-empty; otherwise the list is returned
        // unchanged, null included. Example: remark "4,9" keeps only the entries with ids 4 and 9.
        if (data != null && tag == 1 && !TextUtils.isEmpty(remark)) {
            for (CatalogData item : data) {
                if (isCatalogViewAble(item))
                    mData.add(item);
            }
        } else {
            return data;
        }
        return mData;
    }

    private boolean isCatalogViewAble(CatalogData item) {
        // Compares string forms exactly, so a remark part like " 4" with a space does not match id
        // 4.
        String id = String.valueOf(item.getIds());
        if (splitRemark != null) {
            for (String s : splitRemark) {
                if (id.equals(s))
                    return true;
            }
        }
        return false;
    }
}
