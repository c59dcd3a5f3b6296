/*
 * Search screen that shows one of three result lists, chosen by the searchType extra. Types 1 and
 * 3 show course-style items in a vertical list, and type 2 shows goods in a two-column grid.
 * initView reads the launch extras and wires up the refresh layout, the back button and the
 * toolbar menu. initData runs on the first onResume, builds the matching layout manager and
 * adapter, and for types 2 and 3 sends the first query. The query methods post the trimmed search
 * text with pageIndex, and handlerRespSuccess uses the request code either to replace the list
 * (page 1) or to append to it.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.home.introduce.IntroduceDetailsActivity;
import com.obrinia.seven.adapter.OpenClassListAdapter;
import com.obrinia.seven.adapter.ShoppingListAdapter;
import com.obrinia.seven.model.OpenClassData;
import com.obrinia.seven.model.ShopListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingSearchActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    EditText etSearch;
    LinearLayout ll_back;

    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerview;
    OpenClassListAdapter mAdapter;
    String content;

    /**
     * pageIndex starts at 1 and is shared by both query methods; 1 makes a request use
     * reqcode_refresh, and any higher value uses reqcode_load.
     */
    int pageIndex = 1, pageSize = 10;

    ShoppingListAdapter goodAdapter;
    /**
     * Request codes are passed to post and come back in handlerRespSuccess, which uses them to
     * choose between replacing and appending results.
     */
    private static final int reqcode_refresh = 200, reqcode_load = 300;

    /**
     * Read once from the launch intent. The default 0 matches no branch, so no list, query or item
     * click is set up.
     */
    int searchType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume builds the list: coming back from a detail screen keeps the
        // pages already loaded.
        if (recyclerview.getAdapter() == null) {
            initData();
        }
    }

    public void initView() {
        mToolbarTitle.setVisibility(View.GONE);
        // content only pre-fills the search box, and it is null when the extra is missing.
        content = getIntent().getStringExtra("content");
        searchType = getIntent().getIntExtra("searchType", 0);
        rl_search.setVisibility(View.VISIBLE);
        etSearch = findViewById(R.id.etSearch);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerview = findViewById(R.id.recyclerview);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        ll_back.setOnClickListener(this);
        mToolbar.setOnMenuItemClickListener(this);
        // Pre-filling matters because every query reads its text from etSearch, not from content,
        // so the first search uses this value.
        etSearch.setText(content);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void initData() {
        if (searchType == 1) {
            etSearch.setHint("视频/汉字搜索");
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(manager);
            recyclerview.addItemDecoration(new RecyclerViewDivider(
                    mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
            // Type 1 starts with an empty list and sends no query here, so it stays empty until a
            // refresh or the search menu item.
            List<OpenClassData> list = new ArrayList<>();

            mAdapter = new OpenClassListAdapter(list);
            recyclerview.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
        } else if (searchType == 2) {
            etSearch.setHint("请输入商品名称");
            // Goods use a two-column vertical grid instead of the divided vertical list used by
            // the other two types.
            GridLayoutManager manager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            recyclerview.setLayoutManager(manager);
            recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 2, true));
            List<ShopListData.GoodsBean> list = new ArrayList<>();
            goodAdapter = new ShoppingListAdapter(list);
            recyclerview.setAdapter(goodAdapter);
            goodAdapter.setOnItemClickListener(this);
            goodsSearch();
        } else if (searchType == 3) {
            etSearch.setHint("请输入视频名称");
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(manager);
            recyclerview.addItemDecoration(new RecyclerViewDivider(
                    mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
            List<OpenClassData> list = new ArrayList<>();

            mAdapter = new OpenClassListAdapter(list);
            recyclerview.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            openClass();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopping, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The search action goes through the pull-to-refresh path, so a new term always
            // restarts at page 1 and replaces the list. Returning false leaves the click
            // unconsumed.
            onRefresh(smartRefreshLayout);
        }
        return false;
    }

    /**
     * Starts this screen. content pre-fills the search box and searchType picks the list mode; any
     * value other than 1, 2 or 3 shows nothing.
     */
    public static void laucherActivity(Context context, String content, int searchType) {
        Intent intent = new Intent(context, ShoppingSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("searchType", searchType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Builds the paged request for types 1 and 3. Type 1 queries courseSeek and type 3 queries
     * openClass, and both responses are parsed as OpenClassData lists.
     */
    private void openClass() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("name", etSearch.getText().toString().trim());
        String url = "/api/index/courseSeek";
        if (searchType == 3) {
            url = "/api/article/openClass";
        }
        // Example: pageIndex 1 sends reqcode_refresh (200), and pageIndex 3 sends reqcode_load
        // (300).
        post(url, params, "正在获取", pageIndex == 1 ? reqcode_refresh : reqcode_load);
    }

    /**
     * Goods version of the same request, always sent to goodsSeek. An empty search box sends an
     * empty name.
     */
    public void goodsSearch() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("name", etSearch.getText().toString().trim());
        post("/api/goods/goodsSeek", params, "正在获取", pageIndex == 1 ?
                reqcode_refresh : reqcode_load);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String response, String msg) {
        super.handlerRespSuccess(reqCode, response, msg);
        // A refresh response clears the adapter before adding items. Load-more is turned on only
        // when a full page of 10 arrives: 7 results turn it off, while 10 keep it on so the next
        // pull asks for page 2.
        if (reqCode == reqcode_refresh) {
            if (searchType == 1) {
                List<OpenClassData> list = JSON.parseArray(response, OpenClassData.class);
                mAdapter.clear();
                mAdapter.addAll(list);
                smartRefreshLayout.finishRefresh();
                // The literal 10 matches pageSize; both must change together or the last page will
                // be detected wrongly.
                if (list.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            } else if (searchType == 2) {
                List<ShopListData.GoodsBean> list = JSON.parseArray(response, ShopListData.GoodsBean.class);
                goodAdapter.clear();
                goodAdapter.addAll(list);
                smartRefreshLayout.finishRefresh();
                if (list.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            } else if (searchType == 3) {
                List<OpenClassData> list = JSON.parseArray(response, OpenClassData.class);
                mAdapter.clear();
                mAdapter.addAll(list);
                smartRefreshLayout.finishRefresh();
                if (list.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            }
        } else if (reqCode == reqcode_load) {
            if (searchType == 1) {
                List<OpenClassData> list = JSON.parseArray(response, OpenClassData.class);
                if (list.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                }
                mAdapter.addAll(list);
                smartRefreshLayout.finishLoadMore();
            } else if (searchType == 2) {
                List<ShopListData.GoodsBean> list = JSON.parseArray(response,
                        ShopListData.GoodsBean.class);
                if (list.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                }
                goodAdapter.addAll(list);
                smartRefreshLayout.finishLoadMore();
            } else if (searchType == 3) {
                List<OpenClassData> list = JSON.parseArray(response, OpenClassData.class);
                if (list.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                }
                mAdapter.addAll(list);
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    protected void handlerRespFailed(int reqCode, int code, String message) {
        super.handlerRespFailed(reqCode, code, message);
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (reqCode == reqcode_load) {
            pageIndex--;
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 下拉加载
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the response arrive as reqcode_refresh and replace the list.
        // The refreshLayout argument is unused, which is why onMenuItemClick can call this
        // directly.
        pageIndex = 1;
        if (searchType == 1) {
            openClass();
        } else if (searchType == 2) {
            goodsSearch();
        } else if (searchType == 3) {
            openClass();
        }
    }

    /**
     * 上拉加载
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is incremented before the query, so after the first page pageIndex becomes 2
        // and its response is appended as reqcode_load.
        pageIndex++;
        if (searchType == 1) {
            openClass();
        } else if (searchType == 2) {
            goodsSearch();
        } else if (searchType == 3) {
            openClass();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped row, passing its ids as a string. Types 1 and 3
        // both read from mAdapter but open different screens.
        if (searchType == 1) {
            CourseDetailsActivity.laucherActivity(mContext, true, String.valueOf(mAdapter.getItem(position).getIds()));
        } else if (searchType == 2) {
            // For goods, the flag passed to ShoppingDetailsActivity is true only when the item's
            // type equals 1.
            if (goodAdapter.getItem(position).getType() == 1) {
                ShoppingDetailsActivity.laucherActivity(mContext, true, String.valueOf(goodAdapter.getItem(position).getIds()));
            } else {
                ShoppingDetailsActivity.laucherActivity(mContext, false, String.valueOf(goodAdapter.getItem(position).getIds()));
            }
        } else if (searchType == 3) {
            IntroduceDetailsActivity.laucherActivity(mContext, String.valueOf(mAdapter.getItem(position).getIds()));
        }
    }
}
