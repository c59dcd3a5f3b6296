/*
 * Shows the user's coupons for one status, with pull-to-refresh and load-more. instance stores
 * status and minAmount as arguments; initView reads them, builds the list and requests page one.
 * Every request uses code 100, and handlerRespSuccess tells a refresh from a load by the page
 * number returned in the response. When minAmount is non-zero, tapping an unused coupon returns it
 * as the host activity's result and closes that activity.
 */
package com.obrinia.seven.activity.mine;

import android.app.Activity;
import android.content.Intent;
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
import com.obrinia.seven.adapter.CouponAdapter;
import com.obrinia.seven.model.CouponData;
import com.obrinia.seven.model.CouponPageData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

/**
 * 优惠券列表
 */
public class CouponListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Coupon status sent with each request and passed to the adapter; CouponActivity uses 0, 1 and
     * 2.
     */
    int status ;
    /**
     * With 0, taps are ignored; with any other value, a tap on the unused tab picks the coupon.
     */
    float minAmount;
    /**
     * Last page merged into the list; a loaded page is appended only when it is exactly the next
     * one.
     */
    int currentPage;
    CouponAdapter mAdapter;
    /**
     * First page number, used by both the first load and refresh.
     */
    final int primaryPage =1;



    public static CouponListFragment instance(int status,float minAmount) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putFloat("minAmount", minAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments, status and minAmount keep their default of 0; if reading them throws,
        // both are set to 0 as well.
        if (getArguments() != null) {
            try {
                status = getArguments().getInt("status");
                minAmount = getArguments().getFloat("minAmount");
            }catch (Exception e){
                status = 0;
                minAmount = 0.f;
            }
        }

        LL.V("amount ++++  ="+minAmount);

        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

        // initData needs the views found above, and the adapter must exist before the first
        // response arrives.
        initData();
        reqPageList(primaryPage);


    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        // Created with null data; the first page-one response fills it through setNewData.
        mAdapter = new CouponAdapter(null,status,minAmount);
        recyclerView.setAdapter(mAdapter);

        View v = getLayoutInflater().inflate(R.layout.helper_empty, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(v);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void handlerRespSuccess(int code, String json, String msg) {
        super.handlerRespSuccess(code, json, msg);
        if(code==100){
            CouponPageData data = JSON.parseObject(json, CouponPageData.class);
            int current = data.getCurrent();
            // A response for page one replaces every row, resets currentPage and turns load-more
            // back on, whether it came from a refresh or from the first load.
            if(current==primaryPage){
                currentPage  = current;
                mAdapter.setNewData(data.getRecords());
                smartRefreshLayout.finishRefresh(500);
                smartRefreshLayout.setEnableLoadMore(true);
            }else{
                if(data.getRecords()!=null && data.getRecords().size()>0 ){
                    // With currentPage 2, a response for page 3 is appended and currentPage
                    // becomes 3; a repeated or out-of-order page is dropped, and an empty page
                    // adds nothing.
                    if(current==currentPage+1){
                        mAdapter.getData().addAll(data.getRecords());
                        mAdapter.notifyDataSetChanged();
                        currentPage = current;
                    }
                }
                smartRefreshLayout.finishLoadMore(true);
            }
            // Once the returned current page is at least getTotal(), for example current 3 with
            // total 3, load-more is turned off.
            if(current>=data.getTotal() ){
                smartRefreshLayout.setEnableLoadMore(false);
            }

        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the page after the last merged one, so a page that was dropped or never arrived
        // is requested again on the next load.
        reqPageList(currentPage+1);
    }

    /** 请求列表数据 **/
    private void reqPageList(int page){

        HashMap<String, String> map = new HashMap<>();
        map.put("status", String.valueOf(status));
        map.put("currentPage", String.valueOf(page));
        map.put("pageSize", String.valueOf(10));
        // Every list request shares code 100, which handlerRespSuccess matches.
        post("/api/couponUser/getUserCoupon", map, "", 100);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reqPageList(primaryPage);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A zero minimum amount, or a used or expired tab (status 1 or 2), makes taps do nothing,
        // so the host is not closed.
        if(minAmount==0 || status!=0){
            return;
        }
        CouponData data = mAdapter.getData().get(position);

        Intent intent = new Intent();
        // The coupon is sent back under the key "data", and finishing the host CouponActivity
        // delivers it to the caller's onActivityResult.
        intent.putExtra("data",data);
        mActivity.setResult(Activity.RESULT_OK,intent);
        mActivity.finish();
    }
}
