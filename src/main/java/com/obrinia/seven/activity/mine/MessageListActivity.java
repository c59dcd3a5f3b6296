/*
 * Loads the user's messages once when the screen opens and shows them in a vertical list with an
 * empty-state placeholder. onCreate finds the views, builds the adapter and then posts the
 * request. A successful response under reqcode_message_list is parsed into MessageListData rows,
 * which replace whatever the adapter held. There is no paging, and the request carries no
 * parameters.
 */
package com.obrinia.seven.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.MessageListAdapter;
import com.obrinia.seven.model.MessageListData;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的消息
public class MessageListActivity extends BaseActivity {
    /**
     * Tag for the single list request, matched in handlerRespSuccess.
     */
    private static final int  reqcode_message_list =100;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;


    MessageListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
        initData();
        // Must run after initData so that mAdapter exists when the response arrives.
        getMessageList();
    }

    public void initView() {
        setTitle("我的消息");
        recyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
    }

    public void initData() {


        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);


        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext,LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background)));

        List<MessageListData> list = new ArrayList<>();
        mAdapter = new MessageListAdapter(list);

        recyclerView.setAdapter(mAdapter);


        // Placeholder shown while the adapter has no rows, sized to fill the list.
        View v = getLayoutInflater().inflate(R.layout.helper_empty, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(v);

    }


    public  void getMessageList(){
        HashMap<String, String> hashMap = new HashMap<>();
        // An empty map is posted, so the request sends no filter and no page number.
        post("/api/message/myMessage", hashMap, "正在获取数据", reqcode_message_list);
    }


    @Override
    protected void handlerRespSuccess(int code, String json, String message) {
        super.handlerRespSuccess(code, json, message);

        if(code ==reqcode_message_list){
            List<MessageListData> list =JSON.parseArray(json,MessageListData.class);
            // The old rows are cleared before the new ones are added, so a repeated response
            // replaces the list instead of doubling it.
            mAdapter.clear();
            mAdapter.addAll(list);

        }


    }

    /**
     * Starts the screen from any Context without extras.
     */
    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, MessageListActivity.class));
    }


}
