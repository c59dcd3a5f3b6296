/*
 * Searches introduce articles by title with a paged list. A search from the keyboard action or the
 * search button goes through attemptSearch, which rejects empty input, stores the key and triggers
 * a refresh. onRefresh reads the box again and fetches page 1, sending the key as title when it is
 * non-empty. Load-more asks for currentPage + 1. currentPage changes only when a reply arrives, so
 * it always reflects the pages already shown. The clear button is shown only while the box has
 * text.
 */
package com.obrinia.seven.activity.home.introduce;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.IntroduceListAdapter;
import com.obrinia.seven.model.IntroduceData;
import com.obrinia.seven.util.StatusbarUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntroduceSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private static final int reqcode_refresh = 100;
    private static final int reqcode_load = 200;
    /**
     * Count of pages currently shown: 0 before any reply, set to 1 by a refresh reply and raised
     * by 1 for each appended page.
     */
    int currentPage = 0;
    final int PAGE_SIZE = 10;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    EditText etSearch;
    View ivCancel;
    IntroduceListAdapter mAdapter;
    /**
     * Sent as the title filter; when it is null or empty no filter is sent and all articles are
     * listed.
     */
    String currentSearchKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_search);
        initView();
        initData();
    }


    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusbarUtils.enableTranslucentStatusbar(this);
            StatusbarUtils.setStuBar(this, true);
            StatusbarUtils.initStatus(this, status_bar);
        }
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        etSearch = findViewById(R.id.etSearch);
        ivCancel = findViewById(R.id.ivCancel);
        // Returning false lets the editor's default action handling run after the search starts.
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                attemptSearch();
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button's visibility follows the text, including when ivCancel empties
                // the box.
                if (TextUtils.isEmpty(s.toString())) {
                    ivCancel.setVisibility(View.GONE);
                } else {
                    ivCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        ivCancel.setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.background)));
        mAdapter = new IntroduceListAdapter(new ArrayList<IntroduceData>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
        // The first automatic refresh reads an empty search box, so the screen opens with an
        // unfiltered first page.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_refresh) {
            List<IntroduceData> mData = JSON.parseArray(response, IntroduceData.class);
            mAdapter.clear();
            mAdapter.addAll(mData);
            smartRefreshLayout.finishRefresh();
            // A full page of PAGE_SIZE items keeps load-more enabled; for example, 4 items turns
            // it off.
            if (mData.size() < PAGE_SIZE) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
            // A refresh reply always means page 1 is the only page shown.
            currentPage = 1;
        } else if (requestCode == reqcode_load) {
            List<IntroduceData> mData = JSON.parseArray(response, IntroduceData.class);
            if (mData.size() < PAGE_SIZE) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(mData);
            smartRefreshLayout.finishLoadMore();
            // The page count advances only when the appended page arrives, so a request that never
            // succeeds leaves it unchanged and the next load asks for the same page.
            currentPage++;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IntroduceDetailsActivity.laucherActivity(mContext, String.valueOf(mAdapter.getItem(position).getIds()));
    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, IntroduceSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshly) {
        // The key is taken from the box on every refresh, so a pull-to-refresh uses the current
        // text even if it was not submitted; empty text clears the filter.
        currentSearchKey = etSearch.getText().toString();
        getIntroduce(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshly) {
        // With currentPage 2 this requests page 3, which getIntroduce sends with reqcode_load.
        getIntroduce(currentPage + 1);
    }

    @Override
    public void onClick(View v) {
        // The handled ids are distinct, so each click runs at most one branch.
        if (v.getId() == R.id.ll_back) {
            finish();
        }

        if (v.getId() == R.id.tvSearch) {
            attemptSearch();
        }

        if (v.getId() == R.id.ivCancel) {
            // Clearing the text hides the button through afterTextChanged but does not rerun the
            // search.
            etSearch.setText("");
        }
    }

    private void getIntroduce(int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(index));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // The title parameter is omitted for an empty key rather than sent as an empty value.
        if (!TextUtils.isEmpty(currentSearchKey)) {
            params.put("title", currentSearchKey);
        }
        // Page 1 is tagged as a refresh so its reply replaces the list; any other page is
        // appended.
        post("/api/article/introduce", params, "", index == 1 ? reqcode_refresh : reqcode_load);
    }

    private void attemptSearch() {
        String searchKey = etSearch.getText().toString();
        // Empty input shows a message and leaves both the stored key and the list unchanged.
        if (TextUtils.isEmpty(searchKey)) {
            showMessage("请输入搜索关键字");
            return;
        }
        currentSearchKey = searchKey;
        // The refresh reaches onRefresh, which reads the box again and requests page 1.
        smartRefreshLayout.autoRefresh();
    }
}
