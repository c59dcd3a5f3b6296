/*
 * Shows the signed-in user's courses as a paged list with pull-to-refresh and load-more, and opens
 * a course's details when a row is tapped. onCreate builds the views and an empty adapter, then
 * calls onRefresh itself, so the first page loads without any gesture. onRefresh and onLoadMore
 * set pageIndex and call getMyCurriculum. That method tags page 1 with reqcode_refresh and later
 * pages with reqcode_load. handlerRespSuccess uses the tag to replace or append rows, and a page
 * shorter than ten rows turns load-more off until the next refresh.
 */
package com.obrinia.seven.activity.home;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.ClassRoomAdapter;
import com.obrinia.seven.model.MyCurriculumData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的课堂
public class ClassRoomActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes passed to post and matched in handlerRespSuccess, so a first-page reply can be
     * told apart from a next-page reply.
     */
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    RecyclerView recyclerView;
    SmartRefreshLayout smartrefreshlayout;

    ClassRoomAdapter mAdapter;

    /**
     * Page number starting at 1, sent as pageNum; onRefresh resets it to 1 and each onLoadMore
     * raises it by one before the request goes out.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_room);
        initView();
        initData();
        // Loads the first page directly; onRefresh never reads its layout argument, so passing the
        // view here only fills the listener signature.
        onRefresh(smartrefreshlayout);
    }

    public void initView() {
        setTitle("我的课堂");
        recyclerView = findViewById(R.id.recyclerview);
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(this);
        smartrefreshlayout.setOnLoadMoreListener(this);
    }

    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Thin divider between rows, drawn in the background colour.
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        List<MyCurriculumData> list = new ArrayList<>();
        mAdapter = new ClassRoomAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Empty view that the adapter shows while it holds no rows. It is inflated with a null
        // parent, so layout params are set by hand to make it fill the list.
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
    }

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, ClassRoomActivity.class));
    }

    public void getMyCurriculum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // Page 1 is tagged as a refresh and every later page as a load, so the reply handler knows
        // whether to replace or append rows. For example, after two load-mores pageIndex is 3 and
        // the reply takes the append branch.
        post("/api/videoMe/myCourse", params, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int code, String data, String message) {
        super.handlerRespSuccess(code, data, message);
        // Refresh reply: the parsed rows replace all adapter contents and the refresh spinner
        // stops. Load-more is enabled only when a full page of 10 came back; for example, 7 rows
        // disables it.
        if (code == reqcode_refresh) {
            List<MyCurriculumData> list = JSON.parseArray(data, MyCurriculumData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (code == reqcode_load) {
            // Load reply: a short page, for example 4 rows, disables load-more so no further page
            // is asked for. The rows are then appended after the existing ones.
            List<MyCurriculumData> list = JSON.parseArray(data, MyCurriculumData.class);
            if (list.size() < pageSize) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens details through the my-class entry point. That entry point sets the "tag" extra to
        // 1 and passes the row's remark, and isBuy false hides the purchase bar there.
        CourseDetailsActivity.actionStartForMineClass(mContext, false, String.valueOf(mAdapter.getItem(position).getIds()), 1, mAdapter.getItem(position).getRemark());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Going back to page 1 makes getMyCurriculum use the refresh code, so the reply clears
        // stale rows.
        pageIndex = 1;
        getMyCurriculum();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request, so getMyCurriculum sends the next page number and tags the
        // request as a load.
        pageIndex += 1;
        getMyCurriculum();
    }


}
