/*
 * Lists the user's courses from /api/videoMe/myFreeCourse, filtered by the "free" intent extra,
 * and returns the tapped one to the caller. Parsed RefundData items go into a HomeWorkAdapter,
 * which also receives the free value. The adapter's button callback, onClick, puts the chosen item
 * in a result intent, sets RESULT_OK and finishes. That result only reaches a caller that started
 * this screen for a result.
 */
package com.obrinia.seven.activity.mine.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.HomeWorkAdapter;
import com.obrinia.seven.model.RefundData;

import java.util.HashMap;
import java.util.List;

public class MyFreeCourseActivity extends BaseActivity implements HomeWorkAdapter.onButtonClickListener{

    RecyclerView recyclerview;
    HomeWorkAdapter mAdapter;
    /**
     * Read from the "free" extra and defaults to 0. It decides the query parameter and the request
     * code in getData.
     */
    int free;
    private static int reqcode_get_data = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_free_course);
        initView();
        getData();
    }

    public void initView(){
        setTitle("选择视频课程");
        free = getIntent().getIntExtra("free",0);
        recyclerview = findViewById(R.id.recyclerview);
        mAdapter = new HomeWorkAdapter(null,free);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setmButtonClickListener(this);
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        // With free 2 the request uses code 100 and an empty loading message. Every other value
        // uses reqcode_get_data and shows a loading message. handlerRespSuccess treats both codes
        // the same way.
        if (free == 2) {
            params.put("free", "2");
            get("/api/videoMe/myFreeCourse", params, "", 100);
        }else {
            params.put("free",""+free);
            get("/api/videoMe/myFreeCourse", params, "获取数据", reqcode_get_data);
        }
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_get_data){
            // The same parsed list is appended to the adapter and then passed to initMap.
            List<RefundData> mList = JSON.parseArray(response, RefundData.class);
            mAdapter.addAll(mList);
            mAdapter.initMap(mList);
        }
        if (requestCode == 100){
            List<RefundData> mList = JSON.parseArray(response, RefundData.class);
            mAdapter.addAll(mList);
            mAdapter.initMap(mList);
        }

    }

    @Override
    public void onClick(int position) {
        // The component set on this intent is never launched; setResult only hands the extras
        // back, and the caller reads the item under "data".
        Intent intent = new Intent(mContext, UploadTaskActivity.class);
        intent.putExtra("data",mAdapter.getItem(position));
        setResult(RESULT_OK,intent);
        finish();
    }
}
