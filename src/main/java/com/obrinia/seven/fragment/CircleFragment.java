/*
 * Hosts three tabbed pages backed by CircleListFragment, plus a toolbar add action. The add action
 * opens AddCircleActivity for a logged-in user and LoginActivity otherwise. The inherited initView
 * runs toolbar setup, view lookup and page setup in that order. The order matters because the
 * lookup step needs mToolbar from initToolbar before it can register the menu listener.
 */
package com.obrinia.seven.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseFragment;
import com.obrinia.seven.activity.cricle.AddCircleActivity;
import com.obrinia.seven.activity.cricle.CircleListFragment;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    XTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Filled by initData; each call appends three more fragments to the same list.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initToolbar(view, "我的圈子", R.menu.menu_circle);
        initView(view);
        initData();
    }

    public void initView(View view) {
        tabLayout = view.findViewById(R.id.xTablayout);
        viewPager = view.findViewById(R.id.viewPager);
        mToolbar.setOnMenuItemClickListener(this);
    }

    public void initData() {
        List<String> list = new ArrayList<>();
        list.add("优秀作业");
        list.add("动态");
        list.add("学前学后");
        // Titles and fragments are paired by index: tab 0 "优秀作业" shows newInstance(2), tab 1 "动态"
        // shows newInstance(1), and tab 2 "学前学后" shows newInstance(3).
        fragments.add(CircleListFragment.newInstance(2));
        fragments.add(CircleListFragment.newInstance(1));
        fragments.add(CircleListFragment.newInstance(3));
        MyPageAdapter adapter = new MyPageAdapter(getChildFragmentManager(), fragments, list);
        viewPager.setAdapter(adapter);
        // A limit of 2 with three pages keeps all pages alive from any position; from page 0,
        // pages 1 and 2 both stay retained.
        viewPager.setOffscreenPageLimit(2);

        // Called after setAdapter so the tab layout finds the adapter already in place when it
        // builds its tabs.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                if (MyApplication.getInstance().isLogin()) {
                    AddCircleActivity.laucherActivity(mContext);

                } else {
                    LoginActivity.laucherActivity(mContext);
                }
                break;
        }

        // Returns false for every item, including the handled add action.
        return false;
    }
}
