/*
 * Lists the user's collected courses and goods page by page, and lets entries be removed from the
 * collection. onCreate builds the list and then starts the first refresh. onRefresh and onLoadMore
 * set pageIndex and call getData, whose request code tells handlerRespSuccess whether to replace
 * or append the parsed rows. A sticky event with code 1036 sends the withdraw request, and when it
 * succeeds the list reloads from page one. Tapping a row opens either course details or goods
 * details, chosen by the row's type.
 */
package com.obrinia.seven.activity.mine;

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
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;
import com.obrinia.seven.adapter.CollectListAdapter;
import com.obrinia.seven.model.CollectionListData;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的收藏
public class CollectListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request codes are sent with each post and matched in the response handlers; page 1 is tagged
     * reqcode_refresh and every later page reqcode_load.
     */
    private static final int reqcode_refresh = 200;

    private static final int reqcode_load = 300;

    private static final int reqcode_un_collect =400;

    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;


    /**
     * Page numbers start at 1; onRefresh resets this to 1 and onLoadMore advances it before each
     * getData.
     */
    int pageIndex = 1;
    /**
     * Rows asked for per page; a page shorter than this is taken as the last one and turns
     * load-more off.
     */
    int pageSize = 10;


    CollectListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        initView();
        initData();

        // Calls the refresh handler directly so the first page loads without a pull gesture; it
        // must run after initView, which assigns smartRefreshLayout.
        onRefresh(smartRefreshLayout);
    }


    @Override
    protected boolean isRegisteredEventBus() {
        // Returns true, opting this screen into the event bus that delivers onReceiveStickyEvent.
        return true;
    }

    public void initView() {
        setTitle("我的收藏");
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);


        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    public void initData() {


        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);


        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background)));

        List<CollectionListData> list = new ArrayList<>();
        // The adapter starts empty; rows arrive only through handlerRespSuccess.
        mAdapter = new CollectListAdapter(list);

        recyclerView.setAdapter(mAdapter);


        // The adapter shows this layout while it has no rows; it is sized to fill the list area.
        View v = getLayoutInflater().inflate(R.layout.helper_empty, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(v);
        mAdapter.setOnItemClickListener(this);

    }

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, CollectListActivity.class));
    }


    public void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pageNum", String.valueOf(pageIndex));
        hashMap.put("pageSize", String.valueOf(pageSize));
        // The code chosen here routes the response: page 1 replaces the rows, and any other page
        // appends to them.
        post("/api/enshrine/myEnshrine", hashMap, "", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }




    /**
     * ids is sent unchanged as enshrineIds; its format is whatever the 1036 event carries.
     */
    public  void getUnCollection(String ids){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("enshrineIds", ids);
        post("/api/enshrine/callOff", hashMap, "正在取消收藏", reqcode_un_collect);
    }


    @Override
    protected void handlerRespSuccess(int code, String json, String message) {
        super.handlerRespSuccess(code, json, message);


        // The old rows are dropped before the new ones are added, so a refresh never duplicates
        // entries.
        if (code == reqcode_refresh) {
            List<CollectionListData> list = JSON.parseArray(json, CollectionListData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartRefreshLayout.finishRefresh();


            // With pageSize 10, a first page of 7 rows disables load-more, while a full page of 10
            // keeps it on because another page may exist.
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        }


        else if (code == reqcode_load) {
            // Later pages are appended after the current rows; a short page, such as 4 of 10,
            // turns load-more off until a refresh switches it back on.
            List<CollectionListData> list = JSON.parseArray(json, CollectionListData.class);
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartRefreshLayout.finishLoadMore();
        }

        else if(code == reqcode_un_collect){
            // After a withdraw the list reloads from page one, so the removed rows disappear.
            showMessage(message);
            onRefresh(smartRefreshLayout);

        }


    }

    @Override
    protected void handlerRespFailed(int code, int statusCode, String message) {
        super.handlerRespFailed(code, statusCode, message);
        // A failed first-page request stops the refresh indicator; a failed later page stops the
        // load-more indicator and steps pageIndex back, so the next load asks for that page again.
        if(code == reqcode_refresh){
            smartRefreshLayout.finishRefresh();
        } else if (code == reqcode_load) {
            pageIndex--;
            smartRefreshLayout.finishLoadMore(false);
        }


    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves pageIndex up by one, for example from 1 to 2, before the request, so getData tags
        // it reqcode_load.
        pageIndex++;
        getData();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);
        // For event code 1036, the string form of the event data is passed as the ids to withdraw.
        if(message.getCode()==1036){
            getUnCollection(message.getData().toString());

        }

    }


    //跳转到课程或商品详情
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Type 1 opens course details with true; any other type opens goods details with false.
        // Both are keyed by the row's course-or-goods id as a string.
        if(mAdapter.getItem(position).getType()==1){
            CourseDetailsActivity.laucherActivity(mContext,true,String.valueOf(mAdapter.getItem(position).getCourseOrGoodsIds()));
        }else{
            ShoppingDetailsActivity.laucherActivity(mContext,false,String.valueOf(mAdapter.getItem(position).getCourseOrGoodsIds()));
        }
    }
}
