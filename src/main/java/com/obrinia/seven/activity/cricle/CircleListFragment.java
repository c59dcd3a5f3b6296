/*
 * Shows a paged list of circle posts for one type inside a pull-to-refresh layout. Refresh resets
 * pageNum to 1 and load-more increments it; getData derives the request code from the page number,
 * so the response either replaces or appends the rows. Like and unlike successes refetch the first
 * page. Commenting works in two steps: bus event 1033 saves the target post and optional reply
 * target, then a CommentEvent with code 2 and a matching type sends the text, and a successful
 * comment broadcasts 1041, which triggers a refresh.
 */
package com.obrinia.seven.activity.cricle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.adapter.CircleListAdapter;
import com.obrinia.seven.model.CircleListData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.version.CommentEvent;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    SmartRefreshLayout smartrefreshlayout;
    RecyclerView recyclerview;
    CircleListAdapter mAdapter;
    /**
     * Read from the arguments; it is sent to the server, passed to the adapter and compared
     * against every CommentEvent so that only the matching fragment reacts.
     */
    int type;

    /**
     * Keeps type in the arguments bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static CircleListFragment newInstance(int type) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        recyclerview = view.findViewById(R.id.recyclerview);
        smartrefreshlayout = view.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout.setOnRefreshListener(this);
        smartrefreshlayout.setOnLoadMoreListener(this);
        // The adapter must exist before the first response arrives, so initData runs before the
        // initial refresh.
        initData();
        onRefresh(smartrefreshlayout);
    }

    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.background)));
        ArrayList<CircleListData> list = new ArrayList<>();
        mAdapter = new CircleListAdapter(list, type);
        recyclerview.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.helper_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * Pages are 1-based; pageSize 10 matches the "fewer than 10" last-page checks in
     * handlerRespSuccess.
     */
    int pageNum = 1;
    int pageSize = 10;

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // For example pageNum 3 gives reqcode_load, so that page is appended.
        int reqCode = reqcode_refresh;
        if (pageNum != 1) {
            reqCode = reqcode_load;
        }
        post("/api/circleDynamic/myCircle", params, "", reqCode);
    }

    private static final int reqcode_refresh = 200;
    private static final int reqcode_load = 300;
    private static final int reqcode_like = 400;
    private static final int reqcode_unlike = 500;
    private static final int reqcode_comment = 600;


    public void like(String dynamicIds){
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicIds", dynamicIds);
        post("/api/circleLike/like", params, "", reqcode_like);
    }

    public void unLike(String dynamicIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicIds", dynamicIds);
        post("/api/circleLike/cancel", params, "", reqcode_unlike);
    }

    public void comment(String dynamicIds, String content, String backId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicIds", dynamicIds);
        params.put("content", content);
        // backIds is sent only when replying to an existing comment.
        if (!TextUtils.isEmpty(backId)) {
            params.put("backIds", backId);
        }
        post("/api/circleback/back", params, "发起评论", reqcode_comment);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String data, String msg) {
        super.handlerRespSuccess(requestCode, data, msg);
        if (requestCode == reqcode_refresh) {
            // A refresh replaces the rows; fewer than ten means the last page, so 7 rows turns
            // load-more off and 10 turns it on.
            List<CircleListData> list = JSON.parseArray(data, CircleListData.class);
            mAdapter.clear();
            mAdapter.addAll(list);
            smartrefreshlayout.finishRefresh();
            if (list.size() < 10) {
                smartrefreshlayout.setEnableLoadMore(false);
            } else {
                smartrefreshlayout.setEnableLoadMore(true);
            }
        } else if (requestCode == reqcode_load) {
            List<CircleListData> list = JSON.parseArray(data, CircleListData.class);
            // Load-more can only turn itself off here; it is turned back on only by a later full
            // refresh.
            if (list.size() < 10) {
                smartrefreshlayout.setEnableLoadMore(false);
            }
            mAdapter.addAll(list);
            smartrefreshlayout.finishLoadMore();
        } else if (requestCode == reqcode_like) {
            // Likes and unlikes refetch the first page to show new counts, which drops any further
            // pages already loaded.
            onRefresh(smartrefreshlayout);
        } else if (requestCode == reqcode_unlike) {
            onRefresh(smartrefreshlayout);
        } else if (requestCode == reqcode_comment) {
            // Broadcasts 1041, which this fragment's own handler turns into a refresh.
            EventBusUtils.post(new EventMessage<>(1041));
        }
    }

    @Override
    protected void handlerRespFailed(int reqCode, int code, String errorinfo) {
        super.handlerRespFailed(reqCode, code, errorinfo);
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if (reqCode == reqcode_load) {
            pageNum = pageNum - 1;
            smartrefreshlayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        getData();
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page advances before the request is sent; handlerRespFailed steps it back if the
        // request fails.
        pageNum = pageNum + 1;
        getData();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        LL.V("onReceiveEvent=  ---- - - -" + event.getCode());
        super.onReceiveStickyEvent(event);
        if (event.getCode() == 1031) {
            like(event.getData().toString());
        } else if (event.getCode() == 1032) {
            unLike(event.getData().toString());
        } else if (event.getCode() == 1033) {
            // The post id comes from the event position; the data, when present, is the comment
            // being replied to.
            String dynamicIds = String.valueOf(event.getPosition());
            if (event.getData() != null) {
                CircleListData.BackData backData = (CircleListData.BackData) event.getData();
                showPopupComment(dynamicIds, backData);
            } else {
                showPopupComment(dynamicIds, null);
            }
        } else if (event.getCode() == 1041) {
            onRefresh(smartrefreshlayout);
        }
    }

    /**
     * Only code 2 events with this fragment's type send a comment, using the target fields saved
     * by showPopupComment, so that call must come first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(CommentEvent event) {
        if (event.getType() != type) {
            return;
        }
        if (event.getCode() == 2) {
            if (replyTarget != null) {
                comment(dynamicIds, event.getContent(), String.valueOf(replyTarget.getUserIds()));
            } else {
                comment(dynamicIds, event.getContent(), "");
            }
        }
    }

    /**
     * State shared between showPopupComment and onEvent1; each 1033 event overwrites it, and replyTarget
     * becomes null when there is no reply target.
     */
    String dynamicIds;
    CircleListData.BackData replyTarget;
    @SuppressLint("WrongConstant")
    private void showPopupComment(String dynamicIds, CircleListData.BackData replyTarget) {
        this.dynamicIds = dynamicIds;
        this.replyTarget = replyTarget;
        // Code 1 carries this fragment's type; when replying, the reply label prefix is followed
        // by the target's nickname.
        CommentEvent event = new CommentEvent();
        event.setCode(1);
        event.setType(type);
        if (replyTarget != null) {
            event.setReply("回复" + replyTarget.getNickname());
        }
        EventBus.getDefault().post(event);
        LL.V("+++++asdasdasd+1");
    }
}
