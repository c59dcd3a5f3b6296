/*
 * A search screen for volunteer entries. Submitting a keyword, from the keyboard's search action
 * or the search button, stores it in currentSearchKey and starts the refresh layout's refresh.
 * onRefresh then requests page 1, and load-more requests the page after currentPage. Each response
 * comes back through handlerRespSuccess and is told apart by its request code. A refresh replaces
 * the list and resets paging, while a load appends rows and advances the page. Tapping a row opens
 * the details screen for that entry's id.
 */
package com.obrinia.seven.activity.home;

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
import com.obrinia.seven.adapter.SpiritedAdapter;
import com.obrinia.seven.model.SpirtedData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.StatusbarUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpiritedSearchActivity  extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener,OnLoadMoreListener, View.OnClickListener {
    View ivCancel;
    EditText etSearch;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    SpiritedAdapter mAdapter;
    /**
     * Request codes that tell the two kinds of response apart; reqPageList picks one from the page
     * it asks for.
     */
    private static final int reqcode_refresh = 100;
    private static final int reqcode_load = 200;
    /**
     * Last page accepted into the list. It is 0 before any response, set to 1 by a refresh and
     * raised by one on each successful load.
     */
    int currentPage = 0;
    String currentSearchKey;

    /**
     * Sent as pageSize and also used to detect the last page: a response with fewer than 10 rows
     * turns load-more off.
     */
    final int PAGE_SIZE = 10;

    public SpiritedSearchActivity(){

    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_spirite_search);
        initView();
        initData();
    }

    public void initView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusbarUtils.enableTranslucentStatusbar(this);
            StatusbarUtils.setStuBar(this, true);
            StatusbarUtils.initStatus(this, status_bar);
        }
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        etSearch = findViewById(R.id.etSearch);
        ivCancel = findViewById(R.id.ivCancel);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                attemptSearch();
            }
            // Returning false leaves the keyboard's own handling of the action in place.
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
                // The cancel icon is visible only while the field holds text.
                if(TextUtils.isEmpty(s.toString())){
                    ivCancel.setVisibility(View.GONE);
                }else{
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

    public void initData(){
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 10,getResources().getColor(R.color.background)));
        // The adapter starts empty, so the empty view set below shows until the first response
        // arrives.
        List<SpirtedData.VolunteerData> list = new ArrayList<>();
        mAdapter = new SpiritedAdapter(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The empty view is inflated without a parent, so its match-parent size has to be set by
        // hand.
        View v = getLayoutInflater().inflate(R.layout.helper_empty,null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(v);
    }

    @Override
    protected void handlerRespSuccess(int code, String data, String msg){
        super.handlerRespSuccess(code, data, msg);
        // A refresh replaces the whole list. Load-more is turned on only when a full page came
        // back, so a search with 7 hits leaves load-more off.
        if(code == reqcode_refresh){
            SpirtedData result = JSON.parseObject(data, SpirtedData.class);
            List<SpirtedData.VolunteerData> list = result.getVolunteer();
            mAdapter.clear();
            mAdapter.addAll(list);
            smartRefreshLayout.finishRefresh();
            if(list.size() < PAGE_SIZE) {
                smartRefreshLayout.setEnableLoadMore(false);
            }else{
                smartRefreshLayout.setEnableLoadMore(true);
            }
            currentPage = 1;
        }else  if (code == reqcode_load){
            SpirtedData result = JSON.parseObject(data, SpirtedData.class);
            List<SpirtedData.VolunteerData> list = result.getVolunteer();
            if(list.size() < PAGE_SIZE) {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartRefreshLayout.finishLoadMore();
            // For example, after a refresh currentPage is 1, onLoadMore asks for page 2, and this
            // line moves currentPage to 2.
            currentPage ++ ;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The entry's id is passed to the details screen as a string.
        SpiritedDetailsActivity.laucherActivity(mContext,String.valueOf(mAdapter.getItem(position).getIds()));
    }

    public static void laucherActivity(Context context){
        Intent intent = new Intent(context, SpiritedSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The key is reread from the field here, so pulling to refresh with an empty field sends
        // no title filter.
        currentSearchKey = etSearch.getText().toString();
        reqPageList(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        reqPageList(currentPage + 1);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_back){
            finish();
        }
        if(v.getId() == R.id.tvSearch){
            attemptSearch();
        }
        if(v.getId() == R.id.ivCancel){
            // Setting empty text fires afterTextChanged, which hides this icon again.
            etSearch.setText("");
        }
    }

    private void reqPageList(int targetPage) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(targetPage));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // With an empty key the title parameter is left out, so the request is not filtered by
        // title.
        if(!TextUtils.isEmpty(currentSearchKey)){
            params.put("title",currentSearchKey);
        }
        // The response handler follows from the page number: page 1 uses reqcode_refresh and any
        // other page uses reqcode_load. For example, reqPageList(3) posts with code 200.
        post("/api/volunteer/myvolunteer", params,"", targetPage == 1? reqcode_refresh:reqcode_load);
    }

    private void attemptSearch(){
        String searchKey = etSearch.getText().toString();
        LL.V("attemptSearch ---- ");
        // An empty keyword shows a prompt and starts no request.
        if(TextUtils.isEmpty(searchKey)){
            showMessage("请输入搜索关键字");
            return;
        }
        currentSearchKey = searchKey;
        // autoRefresh plays the refresh animation and calls onRefresh, which performs the actual
        // request.
        smartRefreshLayout.autoRefresh();
    }


}
