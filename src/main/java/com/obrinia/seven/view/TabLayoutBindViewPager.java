package com.obrinia.seven.view;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Keeps a flyco tab bar and a pager together: a tapped tab turns the pager to its page, a page
 * turned by the pager selects its tab.
 */
public class TabLayoutBindViewPager {

    public TabLayoutBindViewPager(CommonTabLayout tabLayout, XViewPager viewPager) {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
