/*
 * Drives the home screen: it fetches one home payload, then fills a banner, a four-column menu
 * grid and a tabbed pager with one HomeListFragment per top-level class. Views are bound in
 * initView. initData builds the empty menu adapter and, when logged in, starts the user-info
 * request, and getHome starts the home request; both answers come back through handlerRespSuccess,
 * told apart by request code. The parsed HomeData in info is shared by the banner click handler,
 * initTab and onPageSelected. Sub-class labels and pull-to-refresh fetch nothing here; they post
 * event 1034 with the chosen sub-class id for the list pages to act on.
 */
package com.obrinia.seven.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.activity.home.ClassRoomActivity;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.home.SpiritedActivity;
import com.obrinia.seven.activity.home.experience.ExperienceActivity;
import com.obrinia.seven.activity.home.experience.OnlineActivity;
import com.obrinia.seven.activity.home.gratis.GratisActivity;
import com.obrinia.seven.activity.home.introduce.IntroduceActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.activity.shopping.ShoppingSearchActivity;
import com.obrinia.seven.adapter.HomeBannerViewHolder;
import com.obrinia.seven.adapter.HomeClassifyAdapter;
import com.obrinia.seven.adapter.HomeMenuItemAdapter;
import com.obrinia.seven.dialog.LiveDialog;
import com.obrinia.seven.model.HomeData;
import com.obrinia.seven.model.UserInfo;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.SharedUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.AppBarStateChangeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,MZHolderCreator, ViewPager.OnPageChangeListener,
        OnRefreshListener, LabelsView.OnLabelClickListener, LabelsView.OnLabelSelectChangeListener, LabelsView.LabelTextProvider<HomeData.ClassifyBean.ClassifysBean> {
    /**
     * Request code for the home payload; the user-info request uses the literal 1000 instead, and
     * handlerRespSuccess branches on these two values.
     */
    private static final int reqcode_home = 100;
    XTabLayout tabLayout;
    ViewPager viewpager;
    MZBannerView banner;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Last parsed home payload, null until the home response arrives; initBanner and initTab are
     * called only from that response, and onPageSelected only fires once initTab has set the pager
     * adapter.
     */
    HomeData info;
    HomeMenuItemAdapter menuItemAdapter;
    RecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collap;
    LabelsView mLabelsView;
    /**
     * Pages handed to the pager adapter, one per top-level class, appended in initTab.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Id of the last selected sub-class label; 0 until a label is picked, and sent again with each
     * pull-to-refresh.
     */
    int classifyIds;
    SharedUtils sharedUtils;
    /**
     * Set by the user-info response and passed on when the menu item with ids 8 opens
     * OnlineActivity; null until that response arrives.
     */
    UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initToolbar(view, "", -1);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData uses the views bound in initView, and the home response later fills the menu
        // adapter that initData creates, so initData has to run before getHome.
        initData();
        getHome();
    }


    public void initView(View view) {
        toolbar_left.setVisibility(View.VISIBLE);
        tabLayout = view.findViewById(R.id.xTablayout);
        viewpager = view.findViewById(R.id.viewpager);
        banner = view.findViewById(R.id.banner);
        resetBannerHeight(2.27f, banner);
        smartRefreshLayout = view.findViewById(R.id.smartrefreshlayout);
        recyclerView = view.findViewById(R.id.recyclerview_menu);
        appBarLayout = view.findViewById(R.id.appbar);
        collap = view.findViewById(R.id.collapsingToolbar);
        mLabelsView = view.findViewById(R.id.labels);
        etSearch.setOnClickListener(this);
        mLabelsView.setOnLabelClickListener(this);
        mLabelsView.setOnLabelSelectChangeListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh is allowed only while the app bar is fully expanded; the collapsed state
        // and any in-between state both turn it off.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    smartRefreshLayout.setEnableRefresh(true);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    smartRefreshLayout.setEnableRefresh(false);
                } else {
                    smartRefreshLayout.setEnableRefresh(false);
                }
            }
        });
        sharedUtils = new SharedUtils(mContext);
    }

    void resetBannerHeight(float ratio, View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height is screen width divided by the ratio, truncated to int; e.g. a 1080 px wide
        // screen with ratio 2.27 gives (int)(1080 / 2.27) = 475 px.
        layoutParams.height = (int) (DensityUtils.getScreenWidth() / ratio);
        view.setLayoutParams(layoutParams);
    }

    public void initData() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(manager);
        List<HomeData.MenusBean> list = new ArrayList<>();
        menuItemAdapter = new HomeMenuItemAdapter(list);
        recyclerView.setAdapter(menuItemAdapter);
        menuItemAdapter.setOnItemClickListener(onItem);
        etSearch.setHint("视频/汉字搜索");
        // The search box works only as a button: focus and key input are turned off, and onClick
        // opens the search screen instead.
        etSearch.setFocusable(false);
        etSearch.setKeyListener(null);
        // A logged-in user gets the toolbar area text from a user-info request; otherwise a fixed
        // not-logged-in label is set right away.
        if(MyApplication.getInstance().isLogin()){
            userInfo();
        }else{
            toolbar_left.setText("未登录");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etSearch:
                ShoppingSearchActivity.laucherActivity(mContext, "", 1);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner's auto-scroll stops while the screen is paused and is restarted in onResume.
        banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.start();
        // Re-syncs the menu badge with the stored unviewed list each time the screen comes back to
        // the foreground.
        uiUpdateUnreadCourse();
    }

    /**
     * Sets the unread count of the menu item with ids 5 to the number of ids in the stored JSON
     * list; e.g. a stored ["12","15"] gives 2, and an empty or missing value counts as 0.
     */
    private void uiUpdateUnreadCourse() {
        // Returns early while the menu adapter has not been created yet.
        if (menuItemAdapter == null) {
            return;
        }

        final String jsonUnViewCourse = sharedUtils.readString("UnViewCourse");
        int size = 0;
        if (!TextUtils.isEmpty(jsonUnViewCourse)) {
            List<String> idList = new Gson().fromJson(jsonUnViewCourse, new TypeToken<List<String>>(){}.getType());
            size = idList.size();
        }

        for (int i = 0; i < menuItemAdapter.getData().size(); i++) {
            final HomeData.MenusBean bean = menuItemAdapter.getData().get(i);
            if (bean.getIds() == 5) {
                // Returning here also ends the scan, so a later item with ids 5 is not checked.
                if (bean.getUnreadNum() == size) {
                    // not need notifyItemChanged
                    return;
                }
                bean.setUnreadNum(size);
                // Only that one grid cell is redrawn.
                menuItemAdapter.notifyItemChanged(i);
                LL.V("notifyItemChanged ++ " + size);
            }
        }
    }

    @Override
    public MZViewHolder createViewHolder() {
        return new HomeBannerViewHolder();
    }

    /**
     * Routes a menu tap by the item's ids: 1, 2, 3, 6 and 7 open their screen or dialog directly,
     * while 4, 5 and 8 open the login screen instead when no user is logged in.
     */
    BaseQuickAdapter.OnItemClickListener onItem = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            HomeData.MenusBean bean = menuItemAdapter.getData().get(position);
            if (bean.getIds() == 1) {
                IntroduceActivity.laucherActivity(mContext);
            } else if (bean.getIds() == 3) {
                ShoppingSearchActivity.laucherActivity(mContext, "", 3);
            } else if (bean.getIds() == 4) {
                if (MyApplication.getInstance().isLogin()) {
                    SpiritedActivity.laucherActivity(mContext);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }
            } else if (bean.getIds() == 5) {
                if (MyApplication.getInstance().isLogin()) {
                    ClassRoomActivity.laucherActivity(mContext);
                    // Clearing the stored ids and zeroing the badge here means
                    // uiUpdateUnreadCourse on return computes 0, finds it equal and skips the
                    // redraw.
                    sharedUtils.writeString("UnViewCourse", "");
                    bean.setUnreadNum(0);
                    menuItemAdapter.notifyItemChanged(position);
                    LL.V("----1");

                } else {
                    LoginActivity.laucherActivity(mContext);
                }

            } else if (bean.getIds() == 6) {
                LiveDialog liveDialog = new LiveDialog(mContext);
                liveDialog.show();
            } else if (bean.getIds() == 2) {
                GratisActivity.laucherActivity(mContext);
            } else if (bean.getIds() == 7) {
                ExperienceActivity.actionStart(mContext);
            } else if (bean.getIds() == 8) {
                if (MyApplication.getInstance().isLogin()) {
                    // userInfo is still null here if the user-info response has not arrived yet.
                    OnlineActivity.actionStart(mContext, userInfo);
                } else {
                    LoginActivity.laucherActivity(mContext);
                }

            }
        }
    };

    /**
     * Called only from onActivityCreated; pull-to-refresh does not call it again.
     */
    private void getHome() {
        get("/api/index/index", new HashMap<>(), "", reqcode_home);
    }

    public void userInfo() {
        // Answered under request code 1000 in handlerRespSuccess.
        post("/api/user/query", new HashMap<String, String>(), 1000);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String result, String extra) {
        super.handlerRespSuccess(reqCode, result, extra);
        if (reqCode == reqcode_home) {
            info = JSON.parseObject(result, HomeData.class);
            // Stops any running refresh spinner once the home data is in.
            smartRefreshLayout.finishRefresh();
            // Banner setup is guarded so that an exception there still lets the menu and tabs
            // below be filled.
            try {
                initBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The menu list is replaced as a whole, after filterMenu has set the stored unread
            // count on the ids-5 item.
            List<HomeData.MenusBean> list = filterMenu(info.getMenus());
            menuItemAdapter.clear();
            menuItemAdapter.addAll(list);
            initTab();
        } else if (reqCode == 1000) {
            userInfo = JSON.parseObject(result, UserInfo.class);
            // A null body or an empty province shows a fixed unknown-location label; otherwise the
            // area field is shown.
            if(userInfo == null || TextUtils.isEmpty(userInfo.province)){
                toolbar_left.setText("未知");
            }else{
                toolbar_left.setText(userInfo.area);
            }

        }
    }

    /**
     * 根据未查看课程数量设置菜单 ids 为 5 的项的未读数
     */
    private List<HomeData.MenusBean> filterMenu(List<HomeData.MenusBean> srcList){
        // Changes the beans in srcList in place and returns that same list; an empty stored value,
        // or one that parses to null or to an empty list, leaves every count as it was.
        String readString = sharedUtils.readString("UnViewCourse");
        LL.V("readString UnViewCourse =" + readString);
        if (!TextUtils.isEmpty(readString)) {
            List<String> idList = new Gson().fromJson(readString, new TypeToken<List<String>>(){}.getType());
            if (idList == null || idList.isEmpty()) {
                return srcList;
            }

            for (HomeData.MenusBean bean : srcList) {
                if (bean.getIds() == 5) {
                    bean.setUnreadNum(idList.size());
                }
            }
        }

        return srcList;
    }

    public void initBanner() {
        // Auto-scroll interval of 5000 ms.
        banner.setDelayedTime(5 * 1000);
        // The handler reads info and the tapped index at click time; a banner item with an empty
        // course id does nothing, any other opens that course's details.
        banner.setBannerPageClickListener((view, i) -> {
            if (TextUtils.isEmpty(info.getBanner().get(i).getCourseId())) {
                return;
            }
            CourseDetailsActivity.laucherActivity(mContext, true, String.valueOf(info.getBanner().get(i).getCourseId()));
        });
        // Passing this as the MZHolderCreator makes createViewHolder build each page as a
        // HomeBannerViewHolder.
        banner.setPages(info.getBanner(), this);
        banner.start();
    }

    public void initTab() {
        List<HomeData.ClassifyBean> classify = info.getClassify();
        // Labels are first shown for class 0, the tab the pager starts on, and onPageSelected does
        // the same for later tabs; with no classes at all the label row is left as it is.
        if (classify.size() != 0) {
            if (classify.get(0).getClassifys().size() == 0) {
                mLabelsView.setVisibility(View.GONE);
            } else {
                mLabelsView.setVisibility(View.VISIBLE);
                mLabelsView.setLabels(classify.get(0).getClassifys(), this);
            }
        }
        for (int i = 0; i < classify.size(); i++) {
            // Pages follow the order of the class list, so pager position i matches
            // info.getClassify().get(i).
            fragments.add(HomeListFragment.newInstants(classify.get(i)));
        }
        HomeClassifyAdapter adapter = new HomeClassifyAdapter(getChildFragmentManager(), fragments, classify);
        viewpager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every list page alive instead of
        // letting the pager destroy pages far from the current one.
        viewpager.setOffscreenPageLimit(classify.size());
        tabLayout.setupWithViewPager(viewpager);
        // Tab changes then rebuild the label row through onPageSelected.
        viewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageSelected(int i) {
        // Position i indexes the same class list that initTab built the pages from; a class
        // without sub-classes hides the label row.
        if (info.getClassify().get(i).getClassifys().size() == 0) {
            mLabelsView.setVisibility(View.GONE);
        } else {
            mLabelsView.setVisibility(View.VISIBLE);
            mLabelsView.setLabels(info.getClassify().get(i).getClassifys(), this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) { }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh does not refetch the home payload; it re-sends the current sub-class id so the
        // list pages reload, e.g. id 0 if no label was ever picked.
        EventBusUtils.post(new EventMessage(1034, classifyIds));
        // The spinner is stopped after a fixed 3000 ms no matter what the list pages do; Handler()
        // binds to the looper of the thread that calls onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smartRefreshLayout.finishRefresh();
            }
        }, 3000);
    }

    @Override
    public void onLabelClick(TextView label, Object data, int position) { }

    @Override
    public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
        // The selected label's id is remembered for later pull-to-refresh events and broadcast
        // right away. The event goes to all list pages, not only the one on screen. The label
        // that a new pick unselects is skipped.
        if (!isSelect) {
            return;
        }
        classifyIds = ((HomeData.ClassifyBean.ClassifysBean) data).getIds();
        EventBusUtils.post(new EventMessage(1034, classifyIds));
    }

    @Override
    public CharSequence getLabelText(TextView label, int position, HomeData.ClassifyBean.ClassifysBean data) {
        return data.getName();
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        // Event 1027 starts a new user-info request, which updates the toolbar area text.
        if(eventMessage.getCode() == 1027){
            userInfo();
        }
    }
}
