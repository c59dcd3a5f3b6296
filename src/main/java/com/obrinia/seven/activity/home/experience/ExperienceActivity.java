/*
 * A list of experience courses. onCreate builds the list, then getData posts a single course-list
 * request filtered with free=2. The success handler parses the reply as a JSON array into the
 * adapter. Tapping a row opens the details screen in its experience mode for that course's ids.
 * There is no paging or refresh.
 */
package com.obrinia.seven.activity.home.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.home.gratis.GratisDetailsActivity;
import com.obrinia.seven.adapter.ExperienceAdapter;
import com.obrinia.seven.model.TyCourseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperienceActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{

    RecyclerView recyclerview;

    public static void actionStart(Context context){
        Intent intent = new Intent(context, ExperienceActivity.class);
        context.startActivity(intent);
    }

    ExperienceAdapter mAdapter;
    /**
     * Matched in handlerRespSuccess to pick out the course-list reply.
     */
    private static int reqCode_get_data = 200;

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_experience);
        initView();
        getData();
    }

    public void initView(){
        setTitle("体验专区");
        recyclerview = findViewById(R.id.recyclerview);
        // The adapter starts with no data, so the empty view shows until the reply is added.
        mAdapter = new ExperienceAdapter(null);
        recyclerview.setAdapter(mAdapter);
        View v = getLayoutInflater().inflate(R.layout.helper_empty,null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(v);
        mAdapter.setOnItemClickListener(this);
    }

    public void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("free", "2");
        post("/api/index/courseList", params,"", reqCode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int code, String data, String msg){
        super.handlerRespSuccess(code, data, msg);
        if(code == reqCode_get_data){
            List<TyCourseData> list = JSON.parseArray(data, TyCourseData.class);
            // addAll appends, and the list is filled once per onCreate because getData runs only
            // there.
            mAdapter.addAll(list);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The course ids are turned into a string by concatenating them with an empty string.
        GratisDetailsActivity.actionStartForExperience(mContext, ""+mAdapter.getItem(position).ids);
    }
}
