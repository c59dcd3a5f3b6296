/*
 * Shows the shop tab: a banner carousel above a two-column grid of hot goods with pull-to-refresh
 * and load-more paging. After binding views and building the adapter, creation fires two requests:
 * the shop-mall data for the banner, and the first page of hot goods through onRefresh. Replies
 * arrive in handlerRespSuccess keyed by request code. pageNum is shared by onRefresh, onLoadMore,
 * getShopHot and the failure handler, and it decides whether a reply replaces the list or is
 * appended to it. info keeps the last banner data, and banner clicks read from it.
 */
package com.obrinia.seven.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;
import com.obrinia.seven.activity.shopping.ShoppingSearchActivity;
import com.obrinia.seven.adapter.BannerViewHolder;
import com.obrinia.seven.adapter.ShoppingListAdapter;
import com.obrinia.seven.model.ShopListData;
import com.obrinia.seven.util.DensityUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShoppingFragment extends BaseFragment implements MZBannerView.BannerPageClickListener, BaseQuickAdapter.OnItemClickListener, Toolbar.OnMenuItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * The refresh and load codes both hit the hot-goods endpoint. getShopHot chooses between them
     * from pageNum.
     */
    private static final int reqcode_shop_mall = 100;
    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    MZBannerView banner;        //Banner
    RecyclerView recyclerview;    //热销商品
    SmartRefreshLayout smartrefreshlayout;

    ShoppingListAdapter mAdapter;

    /**
     * Pages count from 1. pageSize goes out with every hot-goods request.
     */
    int pageNum = 1;
    int pageSize = 10;

    /**
     * Filled by the shop-mall reply; onPageClick reads its banner list by position.
     */
    ShopListData info;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initToolbar(view, "", R.menu.menu_shopping);
        initView(view);
        initData();
        getShopMall();
        // Calling onRefresh directly loads page 1. The layout argument is not used by onRefresh.
        onRefresh(smartrefreshlayout);
    }

    public void initView(View view) {
        banner = view.findViewById(R.id.banner);
        // Banner height is screen width divided by 2.27. For a 1080-pixel screen that is 1080 /
        // 2.27 ≈ 475.77, stored as 475.
        resetBannerHeight(2.27F, banner);

        recyclerview = view.findViewById(R.id.recyclerview);
        smartrefreshlayout = view.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(this);
        smartrefreshlayout.setOnLoadMoreListener(this);
        mToolbar.setOnMenuItemClickListener(this);
        banner.setBannerPageClickListener(this);
    }


    void resetBannerHeight(float ratio, View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (DensityUtils.getScreenWidth() / ratio);
        view.setLayoutParams(lp);
    }

    public void initData() {
        etSearch.setHint("请输入商品名称");
        // Two columns, scrolling vertically. The spacing decoration is given the same span count
        // of 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 2, true));
        // The adapter starts with an empty list, so the empty view shows until the first page
        // arrives.
        ArrayList<ShopListData.GoodsBean> list = new ArrayList<>();
        mAdapter = new ShoppingListAdapter(list);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Inflated with no parent, so match-parent layout params are set by hand before it is
        // handed to the adapter.
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel is paused while the fragment is not in front and started again in onResume.
        banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.start();
    }

    @Override
    public void onPageClick(View view, int position) {
        // genre 为 "1" 或 "0" 时进入商品详情
        if (TextUtils.isEmpty(info.getBanner().get(position).getContentId())) {
            return;
        }
        // genre is turned into a string for the comparison. "1" opens details with true, "0" opens
        // them with false, and any other genre does nothing.
        String genre = String.valueOf(info.getBanner().get(position).getGenre());
        if (TextUtils.equals("1", genre)) {
            ShoppingDetailsActivity.laucherActivity(mContext, true, String.valueOf(info.getBanner().get(position).getContentId()));
        } else if (TextUtils.equals("0", genre)) {
            ShoppingDetailsActivity.laucherActivity(mContext, false, String.valueOf(info.getBanner().get(position).getContentId()));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A goods type of 1 passes true and any other type passes false. The ids value is passed
        // on as a string.
        if (mAdapter.getItem(position).getType() == 1) {
            ShoppingDetailsActivity.laucherActivity(mContext, true, String.valueOf(mAdapter.getItem(position).getIds()));
        } else {
            ShoppingDetailsActivity.laucherActivity(mContext, false, String.valueOf(mAdapter.getItem(position).getIds()));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) { // 搜索
            // The keyword comes from the base class search box, trimmed. If it is empty, a prompt
            // is shown instead of opening the search screen with it and the argument 2.
            String keyword = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                mActivity.showMessage("请输入搜索关键字");
            } else {
                ShoppingSearchActivity.laucherActivity(mContext, keyword, 2);
            }
        }
        return false;
    }

    public void getShopMall() {
        HashMap<String, String> map = new HashMap<>();
        post("/api/goods/shopMall", map, "", reqcode_shop_mall);
    }

    public void getShopHot() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        // Page 1 uses the refresh code, which replaces the list; any later page uses the load
        // code, which appends. After two load-mores pageNum is 3, so the load code is sent.
        post("/api/goods/isHot", map, "", pageNum == 1 ? reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int reqcode, String resultStr, String message) {
        super.handlerRespSuccess(reqcode, resultStr, message);
        if (reqcode == reqcode_shop_mall) {
            // The banner reply also ends the refresh indicator. A parse or setup exception is
            // printed, and the carousel keeps its previous pages.
            smartrefreshlayout.finishRefresh();
            // banner
            try {
                info = JSON.parseObject(resultStr, ShopListData.class);
                banner.setPages(info.getBanner(), new MZHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (reqcode == reqcode_refresh) {  // 热销商品 刷新
            // The list is cleared and refilled. Fewer than 10 items marks the last page, so 7
            // items turn load-more off and 10 turn it back on.
            List<ShopListData.GoodsBean> list = JSON.parseArray(resultStr, ShopListData.GoodsBean.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            if (list.size() < 10) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (reqcode == reqcode_load) {  // 热销商品 加载
            List<ShopListData.GoodsBean> list = JSON.parseArray(resultStr, ShopListData.GoodsBean.class);
            // A short appended page turns load-more off; otherwise it stays as it was.
            if (list.size() < 10) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    protected void handlerRespFailed(int reqcode, int code, String message) {
        super.handlerRespFailed(reqcode, code, message);
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (reqcode == reqcode_load) {
            pageNum--;
            // The load-more footer is closed even when the request fails.
            smartrefreshlayout.finishLoadMore();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes getShopHot send the refresh code, so the reply replaces the grid.
        pageNum = 1;
        getShopHot();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum goes up before the request; handlerRespFailed takes it back if the load fails.
        pageNum++;
        getShopHot();
    }
}
