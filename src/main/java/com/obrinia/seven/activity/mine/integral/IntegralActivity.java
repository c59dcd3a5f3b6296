/*
 * Shows the user's points balance above a paged list of points goods, with entries to the exchange
 * and points history screens. onRefresh and onLoadMore set pageIndex and call getData, which picks
 * the request code from it. A refresh response stores the whole IntegralData in info, replaces the
 * rows and sets the balance, while a load response only appends rows. A sticky event with code
 * 1049 restarts from page 1.
 */
package com.obrinia.seven.activity.mine.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.IntegralAdapter;
import com.obrinia.seven.model.IntegralData;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    RecyclerView recyclerview;
    TextView tv_integral_list;
    TextView tv_exchange;
    TextView tv_total_integra;
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Holds the last first-page response. Later pages are parsed into a local and never replace
     * it, so the balance shown and the credits passed to the detail screen both come from page 1.
     */
    IntegralData info;

    int pageIndex = 1;
    int pageSize = 10;

    IntegralAdapter mAdapter;

    private final static int reqcode_refresh = 200;
    private final static int reqcode_load = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);

        initView();
        initData();
        // Runs after initData because the first response writes into mAdapter.
        onRefresh(smartRefreshLayout);
    }

    public void initView(){

        setTitle("我的积分");

        recyclerview = findViewById(R.id.recyclerview);
        tv_integral_list = findViewById(R.id.tv_integral_list);
        tv_exchange = findViewById(R.id.tv_exchange);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        tv_total_integra = findViewById(R.id.tv_total_integra);

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        tv_exchange.setOnClickListener(this);
        tv_integral_list.setOnClickListener(this);
    }

    public void initData(){

        List<IntegralData.GoodsIntegralData> data = new ArrayList<>();
        mAdapter = new IntegralAdapter(data);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext,LinearLayoutManager.HORIZONTAL,15,getResources().getColor(R.color.background)));
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        View viewEmpty = getLayoutInflater().inflate(R.layout.helper_empty,null);
        viewEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(viewEmpty);
    }

    public static void laucherActivity(Context context){
        Intent intent = new Intent(context,IntegralActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Hands the detail screen the row's ids along with the balance held in info. info is
        // filled by the refresh response, the same response that first puts rows into the list.
        IntegralDetailsActivity.laucherActivity(mContext,String.valueOf(mAdapter.getItem(position).getIds()),info.getCredits());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_exchange:
                // Both buttons open the login screen instead of their target when the user is not
                // logged in.
                if (MyApplication.getInstance().isLogin()){
                    ExChangeListActivity.laucherActivity(mContext);
                }else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;

            case R.id.tv_integral_list:
                if (MyApplication.getInstance().isLogin()){
                    IntegralListActivity.laucherActivity(mContext);
                }else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
        }
    }

    public void getData(){

        HashMap<String,String> map = new HashMap<>();
        map.put("pageNum",String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));
        // Same paging rule as the exchange list. Page 1 sends a loading text with reqcode_refresh,
        // and any later page sends an empty text with reqcode_load.
        post("/api/goodsIntegral/integral",map,pageIndex == 1?"正在获取":"",pageIndex == 1?reqcode_refresh:reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int reqcode, String result, String msg) {
        super.handlerRespSuccess(reqcode, result, msg);

        if (reqcode == reqcode_refresh){
            info = JSON.parseObject(result,IntegralData.class);
            mAdapter.clear();
            mAdapter.addAll(info.getGoodsIntegral());
            smartRefreshLayout.finishRefresh();
            // Counts goods rows against pageSize, so a short page ends paging. For example, 7 rows
            // turn load-more off. A full first page re-enables it after an earlier
            // short one.
            if (info.getGoodsIntegral().size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
            // Appending an empty string makes the credits value a String, so the text overload of
            // setText is used. A bare int would be read as a resource id.
            tv_total_integra.setText(info.getCredits() + "");
        }else if (reqcode == reqcode_load){
            // Parsed into a local so that info, and with it the balance, keep the first page's
            // values.
            IntegralData data = JSON.parseObject(result,IntegralData.class);
            if (data.getGoodsIntegral().size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(data.getGoodsIntegral());
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        pageIndex ++;
        getData();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);

        switch (message.getCode()){
            // Code 1049 reloads page 1, refreshing both the balance and the list. Other codes only
            // get the base handling.
            case 1049:
                onRefresh(smartRefreshLayout);
                break;
        }
    }
}
