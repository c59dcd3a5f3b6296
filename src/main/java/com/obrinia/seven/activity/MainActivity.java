/*
 * Builds the main screen, bottom tabs over a pager of fragments, only after a config request
 * returns. onCreate sets the layout and calls getData, which sends a GET through the base class
 * with request code 200. The success handler then calls initView with the response's delFlag, and
 * the failure handler calls it with 0. initView fills the tab entries and the fragments in the
 * same order, adding the distribution entry and fragment only when delFlag is 1. Back presses are
 * timed against a two-second window before the app exits.
 */
package com.obrinia.seven.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.adapter.XFragmentPagerAdapter;
import com.obrinia.seven.fragment.CircleFragment;
import com.obrinia.seven.fragment.DistributionFragment;
import com.obrinia.seven.fragment.HomeFragment;
import com.obrinia.seven.fragment.MineFragment;
import com.obrinia.seven.fragment.ShoppingFragment;
import com.obrinia.seven.model.Distribution;
import com.obrinia.seven.model.TabData;
import com.obrinia.seven.util.FinishActivityManager;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.view.TabLayoutBindViewPager;
import com.obrinia.seven.view.XViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private XViewPager mViewPager;
    private CommonTabLayout mTabLayout;
    /**
     * Time in ms of the last back press that showed the hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    private ArrayList<Fragment> fragments;
    /**
     * Filled in the same order as fragments, so entry i and page i belong together.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private TabLayoutBindViewPager tabLayoutBindViewPager;
    XPermissionUtil xPermissionUtil;

    /**
     * Routes the config response to its branch in both response handlers.
     */
    private static final int reqcode_isdistribution = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        getData();
    }


    /**
     * 获取数据
     */
    public void getData() {
        // Left empty, so the request adds no parameters of its own.
        Map<String, String> map = new HashMap<>();
        get("/api/config/distribution", map, "数据加载中", reqcode_isdistribution);
    }

    /**
     * 请求成功
     */
    @Override
    protected void handlerRespSuccess(int requestCode, String data, String msg) {
        super.handlerRespSuccess(requestCode, data, msg);
        switch (requestCode) {
            case reqcode_isdistribution:
                // delFlag decides whether the distribution tab exists.
                Distribution distribution = JSON.parseObject(data, Distribution.class);
                // The tabs and pager stay empty until this point, because initView runs only when
                // the config request finishes.
                initView(distribution.delFlag);

                break;
        }
    }

    /**
     * 请求失败
     */
    @Override
    protected void handlerRespFailed(int requestCode, int code, String msg) {
        super.handlerRespFailed(requestCode, code, msg);
        switch (requestCode) {
            case reqcode_isdistribution:
                // On failure 0 is passed, so the distribution tab is left out and the other four
                // tabs still appear.
                initView(0);
                break;
        }
    }

    public void initView(int delFlag) {
        xPermissionUtil = new XPermissionUtil(this);
        mViewPager = findViewById(R.id.mViewPager);
        mTabLayout = findViewById(R.id.mTabLayout);

        mTabEntities.add(new TabData("首页", R.mipmap.ic_home_selected, R.mipmap.ic_home));
        mTabEntities.add(new TabData("商城", R.mipmap.ic_shopping_selected, R.mipmap.ic_shopping));
        mTabEntities.add(new TabData("我的圈子", R.mipmap.ic_circle_selected, R.mipmap.ic_circle));
        if (delFlag == 1)
            mTabEntities.add(new TabData("分销赚钱", R.mipmap.ic_distribution_selected, R.mipmap.ic_distribution));
        mTabEntities.add(new TabData("我的", R.mipmap.ic_mine_selected, R.mipmap.ic_mine));
        mTabLayout.setTabData(mTabEntities);

        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ShoppingFragment());
        fragments.add(new CircleFragment());
        // This check must match the tab check above, or the page count and tab count differ and
        // indices stop lining up.
        if (delFlag == 1)
            fragments.add(new DistributionFragment());
        fragments.add(new MineFragment());
        XFragmentPagerAdapter adapter = new XFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        // The pager holds at most five pages, so a limit of 5 keeps every page alive once created.
        mViewPager.setOffscreenPageLimit(5);
        //禁止滑动
        mViewPager.setScrollble(false);
        mViewPager.addOnPageChangeListener(this);

        tabLayoutBindViewPager = new TabLayoutBindViewPager(mTabLayout, mViewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page changes are not acted on here, because this listener's callbacks are all empty.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();
        // Example: presses at 10000 ms and 11500 ms are 1500 apart, so the second exits. With
        // 12500 ms instead, the gap is 2500, so the hint shows again and the window restarts.
        if ((mNowTime - mExitTime) >= 2000L) {
            showMessage("再按一次返回键退出程序!");
            mExitTime = mNowTime;
        } else {
            FinishActivityManager.getManager().exitApp();
        }
    }
}
