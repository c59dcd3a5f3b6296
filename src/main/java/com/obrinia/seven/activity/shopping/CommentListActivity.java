/*
 * Shows a paged list of evaluations for one goods item, with pull-to-refresh and load-more.
 * onCreate triggers the first refresh directly, and that refresh resets pageIndex to 1. evaluation
 * posts the goods id, page number and page size, and it tags the request as a refresh when
 * pageIndex is 1 and as a load otherwise. handlerRespSuccess either replaces or appends the parsed
 * list, and it turns load-more off once a page comes back with fewer than ten items. pageIndex is
 * shared state between the two listeners and the request.
 */
package com.obrinia.seven.activity.shopping;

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
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.CommentListAdapter;
import com.obrinia.seven.model.EvaluateListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener
{
    /**
     * The code tells handlerRespSuccess whether to replace the list or append to it.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;

    RecyclerView recyclerview;
    CommentListAdapter mAdapter;
    SmartRefreshLayout smartrefreshlayout;
    String goodsId;
    /**
     * Page numbers start at 1; onRefresh resets the value, and onLoadMore advances it before
     * requesting.
     */
    int pageIndex = 1;
    int pageSize = 10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initView();
        initComment();
        // Calls the refresh listener directly to fetch page 1; the layout argument is not used by
        // onRefresh.
        onRefresh(smartrefreshlayout);
    }

    public void initView()
    {
        setTitle("全部评价");
        // Read before the first request, because evaluation sends it as goodsIds.
        goodsId = getIntent().getStringExtra("goodsId");
        recyclerview = findViewById(R.id.recyclerview);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnLoadMoreListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
    }

    public void initComment()
    {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background));

        recyclerview.addItemDecoration(recyclerViewDivider);
        ArrayList<EvaluateListData> mList = new ArrayList<>();
        mAdapter = new CommentListAdapter(mList);

        recyclerview.setAdapter(mAdapter);
        // The empty view is given match_parent params so that it fills the list area whenever the
        // adapter has no items.
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }


    public static void laucherActivity(Context context, String goodsId)
    {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }


    public void evaluation()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", goodsId);
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // Page 1 is tagged as a refresh, so its reply replaces the list; every later page is
        // tagged as a load and appended. For example, after two loads pageIndex is 3 and the
        // request uses reqcode_load.
        post("/api/goodsEvaluate/evaluate", params, "", (pageIndex == 1 ? reqcode_refresh : reqcode_load));
    }

    @Override
    protected void handlerRespSuccess(int method, String json, String msg)
    {
        super.handlerRespSuccess(method, json, msg);

        if (method == reqcode_refresh)
        {
            List<EvaluateListData> list = JSON.parseArray(json, EvaluateListData.class);
            // Clearing first makes a refresh drop the pages loaded earlier.
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();

            // A short first page means there is nothing more to load. For example, 7 items turns
            // load-more off, while exactly 10 leaves it on.
            if (list.size() < 10)
            {
                smartrefreshlayout.setEnableLoadMore(false);
            } else
            {
                smartrefreshlayout.setEnableLoadMore(true);
            }


        } else if (method == reqcode_load)
        {
            List<EvaluateListData> list = JSON.parseArray(json, EvaluateListData.class);
            // Load-more is only ever turned off here. A later refresh that returns a full page
            // turns it back on.
            if (list.size() < 10)
            {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout)
    {
        // Advances before the request, so going from 1 to 2 tags it as a load.
        pageIndex += 1;
        evaluation();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout)
    {
        pageIndex = 1;
        evaluation();
    }
}
