/*
 * Lists free courses. On creation it builds a RecyclerView with a full-size empty-state view, then
 * requests the free course list. The response comes back through handlerRespSuccess, where it is
 * matched by request code, parsed and appended to the adapter. Tapping a row opens
 * GratisDetailsActivity for that item's ids. The toolbar's rule item opens RuleActivity.
 */
package com.obrinia.seven.activity.home.gratis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.GratisAdapter;
import com.obrinia.seven.model.GratisData;

import java.util.HashMap;
import java.util.List;

public class GratisActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private static int reqcode_get_data = 200;

    GratisAdapter mAdapter;

    RecyclerView recyclerview;

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context,GratisActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gratis);
        initView();
        getData();
    }

    public void initView() {
        setTitle("免费学习");

        recyclerview = findViewById(R.id.recyclerview);
        // The adapter starts with null data, so the empty view set below shows until the response
        // adds items.
        mAdapter = new GratisAdapter(null);
        recyclerview.setAdapter(mAdapter);

        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);

        // mToolbar is inherited. Toolbar item taps reach onMenuItemClick, and row taps reach
        // onItemClick.
        mToolbar.setOnMenuItemClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    public void getData() {
        // The map stays empty because the free course list request sends no parameters.
        HashMap<String, String> map = new HashMap<>();
        get("/api/index/freeCourseList", map, reqcode_get_data);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_get_data) {
            List<GratisData> list = JSON.parseArray(response, GratisData.class);
            // addAll appends to whatever the adapter already holds rather than replacing it.
            mAdapter.addAll(list);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.action_rule) {
            RuleActivity.laucherActivity(mContext);
        }
        // Returning false leaves the click unconsumed, even after RuleActivity has been started.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Concatenating with "" turns ids into the String extra that GratisDetailsActivity reads
        // back as courseId.
        GratisDetailsActivity.laucherActivity(mContext,""+mAdapter.getItem(position).ids);
    }
}
