/*
 * Shows the user's shipping addresses in a paged pull-to-refresh list that also serves as an
 * address picker. Refresh resets pageNum to 1 and load-more increments it. addrList then tags the
 * request as a refresh or a load by its page number, and handlerRespSuccess either replaces or
 * appends the rows, turning load-more off when a page comes back short. Sticky events change the
 * default address or trigger a refresh. When the activity was started with a type extra, tapping a
 * row returns the chosen item to the caller.
 */
package com.obrinia.seven.activity.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.order.AddAddressActivity;
import com.obrinia.seven.adapter.AddrListAdapter;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddrListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    Button addrBtn;
    AddrListAdapter mAdapter;

    /**
     * This 1-based page index is shared by onRefresh, onLoadMore and addrList; it is changed
     * before each request and read when the request is built.
     */
    int pageNum = 1;
    int pageSize = 10;

    private static final int reqcode_refresh = 100;
    private static final int reqcode_load = 200;
    private static final int reqcode_update_default_addr = 300;

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_list);
        initView();
        initData();
        // Calls the refresh callback directly, so the first page loads through the same path as a
        // pull-down.
        onRefresh(smartRefreshLayout);
    }

    public void initView() {
        this.setTitle("收货地址");
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        addrBtn = findViewById(R.id.addrBtn);
        addrBtn.setOnClickListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                20, getResources().getColor(R.color.background)));
        List<AddrListData> list = new ArrayList();
        mAdapter = new AddrListAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The empty view is inflated with no parent, which leaves it without layout params, so
        // full-size params are set by hand.
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addrBtn:
                AddAddressActivity.laucherActivity(mContext);
                break;
        }
    }

    public void addrList() {
        HashMap<String, String> params = new HashMap();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // Page 1 always maps to reqcode_refresh and any later page to reqcode_load, so a refresh
        // while deeper pages are shown replaces the whole list.
        post("/api/address/addressList", params, "", pageNum == 1 ? reqcode_refresh : reqcode_load);
    }

    public void updateDefault(Object object) {
        HashMap<String, String> params = new HashMap();
        // The payload is sent as text through String.valueOf; a null payload becomes the string
        // "null".
        params.put("addressIds", String.valueOf(object));
        post("/api/address/useDefault", params, "正在修改默认地址", reqcode_update_default_addr);
    }

    @Override
    protected void handlerRespSuccess(int requestId, String response, String msg) {
        super.handlerRespSuccess(requestId, response, msg);
        if(requestId == reqcode_refresh) {
            List<AddrListData> list = JSON.parseArray(response, AddrListData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartRefreshLayout.finishRefresh();
            // Fewer rows than a full page means the last page was reached. For example, 7 rows on
            // page 1 turn load-more off, while exactly 10 rows keep it on even if no further rows
            // exist.
            if(list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        } else if(requestId == reqcode_load) {
            List<AddrListData> list = JSON.parseArray(response, AddrListData.class);
            // Load-more is only ever switched off here, never back on; the next refresh decides
            // again.
            if(list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            // Appending keeps earlier pages in place; with pageSize 10, page 3 adds rows 21 to 30.
            mAdapter.addAll(list);
            smartRefreshLayout.finishLoadMore();
        } else if(requestId == reqcode_update_default_addr) {
            // After the default changes, page 1 is reloaded through reqcode_refresh, so all rows
            // are replaced with the server's new state.
            pageNum = 1;
            addrList();
        }
    }

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, AddrListActivity.class));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        addrList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is incremented before the request, so the first load-more after a
        // refresh asks for page 2.
        pageNum++;
        addrList();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        // Code 1029 passes its payload to updateDefault as the addressIds value; code 1030 only
        // reloads from page 1.
        if (eventMessage.getCode() == 1029) {
            updateDefault(eventMessage.getData());
        } else if (eventMessage.getCode() == 1030) {
            onRefresh(smartRefreshLayout);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap returns the tapped AddrListData as the "item" extra with RESULT_OK and closes the
        // screen only when the type extra is "integral" or "buy"; otherwise a tap does nothing.
        if(getIntent().hasExtra("type")) {
            String type = getIntent().getStringExtra("type");
            if(type.equals("integral")) {
                Intent intent = new Intent();
                intent.putExtra("item", mAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            } else if(type.equals("buy")) {
                Intent intent = new Intent();
                intent.putExtra("item", mAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }
}
