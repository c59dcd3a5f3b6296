/*
 * Lists the current user's volunteer entries as a paged list, with pull-to-refresh and load-more.
 * `pageIndex` is shared by both gestures: a refresh resets it to 1 and a load-more increments it,
 * and `getData` picks the request code from it. The response handler then either replaces or
 * appends the adapter items and turns load-more on or off, based on how full the page was. Tapping
 * an item opens its details, and the header opens search or closes the screen.
 */
package com.obrinia.seven.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.SpiritedAdapter;
import com.obrinia.seven.model.SpirtedData;
import com.obrinia.seven.util.StatusbarUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的公益
 */
public class SpiritedActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener, View.OnClickListener {

    /**
     * Refresh and load-more responses use separate codes so the handler knows whether to replace
     * or append.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    SpiritedAdapter mAdapter;

    RecyclerView recyclerview;
    SmartRefreshLayout smartRefreshLayout;
    TextView tv_into;
    /**
     * Pages are numbered from 1, and a page holding fewer than pageSize entries is treated as the
     * last one.
     */
    int pageIndex = 1, pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spirited);
        initView();
        initData();
        // The first load goes through onRefresh so the page is reset to 1 and the refresh code is
        // used.
        onRefresh(smartRefreshLayout);
    }

    public void initView() {
        setTitle("我的公益");
        // The translucent status bar is set up only on API 19 and above; `status_bar` comes from
        // BaseActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusbarUtils.enableTranslucentStatusbar(this);
            StatusbarUtils.setStuBar(this, true);
            StatusbarUtils.initStatus(this, status_bar);
        }

        tv_into = findViewById(R.id.tv_into);
        recyclerview = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);

        findViewById(R.id.laySearch).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

    }

    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.background)));
        // The adapter starts with an empty list and shows the full-size empty view until entries
        // are added.
        List<SpirtedData.VolunteerData> list = new ArrayList<>();
        mAdapter = new SpiritedAdapter(list);

        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mAdapter.setEmptyView(emptyView);

    }

    public static void laucherActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, SpiritedActivity.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // The tapped entry's ids is passed to the details screen as a string.
        SpiritedDetailsActivity.laucherActivity(mContext, String.valueOf(mAdapter.getItem(position).getIds()));
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // Page 1 maps to the refresh code and any later page to the load code; for example, after
        // two load-mores `pageIndex` is 3 and the load code is used.
        post("/api/volunteer/myvolunteer", params, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String response, String msg) {
        super.handlerRespSuccess(reqCode, response, msg);
        if (reqCode == reqcode_refresh) {//刷新
            SpirtedData spirtedData = JSON.parseObject(response, SpirtedData.class);
            // Clearing before adding makes a refresh replace the list instead of appending to it.
            mAdapter.clear();
            mAdapter.addAll(spirtedData.getVolunteer());
            smartRefreshLayout.finishRefresh();
            // A short page ends paging: 7 entries with pageSize 10 turns load-more off, while
            // exactly 10 keeps it on even if the next page turns out to be empty.
            if (spirtedData.getVolunteer().size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
            tv_into.setText(spirtedData.getIntro());

        } else if (reqCode == reqcode_load) {
            SpirtedData spirtedData = JSON.parseObject(response, SpirtedData.class);
            // The load path only ever turns load-more off; it is turned back on only by a refresh
            // that returns a full page.
            if (spirtedData.getVolunteer().size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(spirtedData.getVolunteer());
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The page number is advanced before the request, so `getData` sends the next page and
        // selects the load code.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs, so each view id is handled on its own.
        if (v.getId() == R.id.laySearch) {
            SpiritedSearchActivity.laucherActivity(mContext);
        }
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
