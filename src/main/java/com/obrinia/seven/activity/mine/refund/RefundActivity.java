/*
 * Lists the user's courses fetched from the myFreeCourse endpoint with free set to 0, and lets
 * each row ask for a refund. A row's button stores its position and posts that item's ids to the
 * retreat endpoint. On success the server message is shown and the whole list is fetched again, so
 * the rows always come from the server rather than from local edits. The toolbar menu only opens a
 * dialog showing the refund explanation text.
 */
package com.obrinia.seven.activity.mine.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.RefundAdapter;
import com.obrinia.seven.model.RefundData;

import java.util.HashMap;
import java.util.List;

public class RefundActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    RecyclerView recyclerview;
    RefundAdapter mAdapter;
    /**
     * The two request ids keep results apart in the shared handlerRespSuccess callback: 200 marks
     * the list fetch and 300 marks the refund post.
     */
    private static int reqcode_get_data = 200;
    private static int reqcode_get_refund = 300;
    /**
     * Position of the row whose refund button was pressed last; it is written just before the
     * refund post is sent.
     */
    int refundPst;
    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, RefundActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_m);
        initView();
        initData();
        getData();
    }

    public void initView() {
        this.setTitle("退还学费");
        recyclerview = findViewById(R.id.recyclerview);
        mToolbar.setOnMenuItemClickListener(this);
    }

    public void initData() {
        // The adapter starts with no rows; rows arrive only through handlerRespSuccess once
        // getData gets a reply.
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RefundAdapter(null);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setmButtonClickListener(new RefundAdapter.onButtonClickListener() {
            @Override
            public void onClick(int position) {
                refundPst = position;
                getRefund("" + mAdapter.getItem(refundPst).ids);
            }
        });
    }

    public void getData() {
        HashMap<String, String> params = new HashMap();
        params.put("free", "0");
        get("/api/videoMe/myFreeCourse", params, "数据获取中", reqcode_get_data);
    }

    public void getRefund(String ids) {
        HashMap<String, String> params = new HashMap();
        params.put("ids", ids);
        post("/api/videoMe/retreat", params, "正在退费", reqcode_get_refund);
    }


    @Override
    protected void handlerRespSuccess(int requestId, String response, String msg) {
        super.handlerRespSuccess(requestId, response, msg);
        if(requestId == reqcode_get_data) {
            List<RefundData> list = JSON.parseArray(response, RefundData.class);
            // Clearing before adding replaces the rows instead of appending them, which matters
            // because every refund triggers a second fetch of the same list.
            mAdapter.clear();
            mAdapter.addAll(list);
        } else if(requestId == reqcode_get_refund) {
            showMessage(msg);
            // Fetching again removes or updates the refunded course from the server's answer
            // instead of changing the row locally.
            getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refund, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refund:
                dialog();
                break;
        }
        // Returning false reports the click as not consumed, even after the dialog has been shown.
        return false;
    }

    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
//设置内容
        builder.setMessage(getString(R.string.refund_txt));
//标题
        builder.setTitle("退费说明");
//创建
        AlertDialog mDialog = builder.create();
//显示
        mDialog.show();
    }
}
