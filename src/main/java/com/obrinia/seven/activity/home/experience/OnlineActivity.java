/*
 * A paged list of courses filtered by the user's province, city and area, kept in
 * currentAddressArray. If the launching intent carries a UserInfo, the filter comes from it and a
 * refresh starts at once. Otherwise the user profile is fetched first (code 1000), and its reply
 * sets the filter and requests page 1. Pages come back under reqCode_get_data and are placed by
 * the page number the server reports. Tapping the location opens an area picker, built from the
 * cached area list or from a fresh request (code 400). Choosing an area replaces the filter and
 * refreshes the list.
 */
package com.obrinia.seven.activity.home.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.adapter.OnlineListAdapter;
import com.obrinia.seven.dialog.AddrDialog;
import com.obrinia.seven.model.CityListData;
import com.obrinia.seven.model.PageData;
import com.obrinia.seven.model.TyCourseData;
import com.obrinia.seven.model.UserInfo;
import com.obrinia.seven.model.YwpAddressBean;
import com.obrinia.seven.util.StatusbarUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener {

    RecyclerView recyclerview;
    OnlineListAdapter mAdapter;
    /**
     * Last page accepted into the list. It is 0 until the first page arrives, and load-more asks
     * for the page after it.
     */
    int mCurrentPage = 0;
    static int reqCode_get_data = 200;
    SmartRefreshLayout smartrefreshlayout;
    TextView tvLocation;
    UserInfo userInfo;
    /**
     * Holds province, city and area in that order. Only a length of exactly 3 counts: anything
     * else leaves the label blank and sends no city filter.
     */
    String[] currentAddressArray;

    public static void actionStart(Context context, UserInfo userInfo){
        Intent intent = new Intent(context, OnlineActivity.class);
        if(userInfo != null) {
            // initView reads this back with getSerializableExtra. Without it, the profile is
            // fetched from the server instead.
            intent.putExtra("user_info", userInfo);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_online);
        initView();
        getData();
    }

    private void initView(){
        Serializable tmp = getIntent().getSerializableExtra("user_info");
        if(tmp != null){
            userInfo = (UserInfo) tmp;
            currentAddressArray = new String[3];
            currentAddressArray[0] = userInfo.province;
            currentAddressArray[1] = userInfo.city;
            currentAddressArray[2] = userInfo.area;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusbarUtils.enableTranslucentStatusbar(this);
            StatusbarUtils.setStuBar(this, true);
            StatusbarUtils.initStatus(this, status_bar);
        }
        // Back is handled by this lambda, not by onClick.
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        setTitle("线上线下");
        smartrefreshlayout = findViewById(R.id.smartrefreshlayout);
        tvLocation = findViewById(R.id.tvLocation);
        findViewById(R.id.layLocation).setOnClickListener(this);
        smartrefreshlayout.setOnRefreshListener(this);
        smartrefreshlayout.setOnLoadMoreListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        mAdapter = new OnlineListAdapter(null);
        recyclerview.setAdapter(mAdapter);
        View v = getLayoutInflater().inflate(R.layout.helper_empty,null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(v);
        mAdapter.setOnItemClickListener(this);
        // The label shows the area from the intent's user, or stays blank until the profile reply
        // arrives.
        uiUpdateAddress();
    }

    private void getData(){
        // Without user info, the first page is requested only after the profile reply, under code
        // 1000. With it, autoRefresh calls onRefresh, which asks for page 1.
        if(userInfo == null){
            post("/api/user/query", new HashMap<>(),1000);
        }else {
            smartrefreshlayout.autoRefresh();
        }
    }

    @Override
    protected void handlerRespSuccess(int code, String data, String msg){
        super.handlerRespSuccess(code, data, msg);
        if(code == reqCode_get_data){
            Gson gson = new Gson();
            // The TypeToken keeps the generic TyCourseData type that Gson needs to parse the
            // records.
            PageData<TyCourseData> pageData = gson.fromJson(data, new TypeToken<PageData<TyCourseData>>() {}.getType());
            // The branch follows the page number in the reply, not the page that was asked for.
            int pageIndex = pageData.getCurrent();
            // Page 1 always replaces the whole list, whether a refresh or a load-more requested
            // it.
            if(pageIndex == 1){
                mAdapter.getData().clear();
                mAdapter.getData().addAll(pageData.getRecords());
                mAdapter.notifyDataSetChanged();
                mCurrentPage = pageIndex;
                // The 300 ms delay only affects the refresh animation. A load-more that asked for
                // page 1 (no page accepted yet) ends here too.
                smartrefreshlayout.finishRefresh(300);
                smartrefreshlayout.finishLoadMore();
            }else{
                // Only the page right after the last accepted one is appended. With mCurrentPage
                // at 2, a reply for page 2 is dropped, while a reply for page 3 is appended and
                // moves mCurrentPage to 3. Either way the load animation ends.
                if(pageIndex == mCurrentPage + 1){
                    mAdapter.addAll(pageData.getRecords());
                    mCurrentPage = pageIndex;
                }
                smartrefreshlayout.finishLoadMore();
            }
        }
        if(code == 1000){
            // The user's province, city and area become the first request's filter.
            userInfo = JSON.parseObject(data, UserInfo.class);
            if(userInfo != null){
                currentAddressArray = new String[]{userInfo.province, userInfo.city, userInfo.area};
                uiUpdateAddress();
                // This goes straight to reqPageList, so the first page loads without the refresh
                // animation.
                reqPageList(1);
            }
        }
        if(code == 400){
            // The raw area list is cached under "address", so later taps on the location open the
            // picker without a request.
            sharedUtils.writeString("address", data);
            showLocationSelectDialog(data);
        }
    }

    private void reqPageList(int targetPage) {
        Map<String, String> params = new HashMap<>();
        params.put("free", "3");
        params.put("pageNum", String.valueOf(targetPage));
        params.put("pageSize", "10");
        String cityString = getAreaString();
        if(!TextUtils.isEmpty(cityString)){
            // The filter is sent as the three-element array in JSON form, for example
            // ["P","C","A"].
            params.put("cityData",cityString);
        }
        post("/api/videoContent/courseList", params,"", reqCode_get_data);
    }

    @Override
    protected void handlerRespFailed(int code, int errcode, String msg){
        super.handlerRespFailed(code, errcode, msg);
        // Any failed request, whatever its code, ends both the refresh and the load animations.
        smartrefreshlayout.finishRefresh(300);
        smartrefreshlayout.finishLoadMore();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the course details with the flag set to true and the course's ids as a string.
        CourseDetailsActivity.laucherActivity(mContext,true,
                String.valueOf(mAdapter.getData().get(position).getIds()));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reqPageList(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        reqPageList(mCurrentPage + 1);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layLocation){
            // A cached area list is used when present; otherwise it is requested, and the code-400
            // reply caches it and opens the picker.
            String address = sharedUtils.readString("address");
            if(!TextUtils.isEmpty(address)){
                showLocationSelectDialog(address);
            }else {
                getAreaLocation();
            }
        }
    }

    private void showLocationSelectDialog(String rawData){
        List<CityListData> cityListData = JSON.parseArray(rawData, CityListData.class);
        YwpAddressBean mCityArea = CityListData.getAddrMark(cityListData);
        AddrDialog mAddDailog = new AddrDialog(mContext, mCityArea, "register");
        mAddDailog.setmConfirmClickListener(new AddrDialog.OnConfirmClickListener() {
            @Override
            public void setDatas(String address, String mProvice, String city, String town) {
                handleLocationSelected(address);
            }

            @Override
            public void setData(String address) {

            }
        });
        mAddDailog.show();
    }

    private void handleLocationSelected(String address){
        // The address is split on single spaces, so "P C A" becomes three parts. Any other number
        // of parts clears the label and drops the city filter.
        currentAddressArray = address.split(" ");
        uiUpdateAddress();
        smartrefreshlayout.autoRefresh();
    }

    private void uiUpdateAddress(){
        String areaString = "";
        if(currentAddressArray != null && currentAddressArray.length == 3){
            // Only the third entry, the area, is shown on the label.
            areaString = currentAddressArray[2];
        }
        tvLocation.setText(areaString);
    }

    public void getAreaLocation(){
        // Shows a loading text while waiting; the reply is handled under code 400 in
        // handlerRespSuccess.
        post("/api/area/location", new HashMap<>(),"加载中", 400);
    }

    private String getAreaString(){
        if(currentAddressArray != null && currentAddressArray.length == 3){
            // Returns the three entries as a JSON array, or an empty string when no valid filter
            // is set.
            Gson gson = new Gson();
            return gson.toJson(currentAddressArray);
        }
        return "";
    }
}
