/*
 * Feeds a prebuilt list of fragments into a view pager, one page per home category. Page titles
 * come from a parallel list. Pages are never torn down: a fragment is shown when its page is
 * instantiated and only hidden when the page is destroyed, so it stays with the supplied manager.
 */
package com.obrinia.seven.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obrinia.seven.model.HomeData;

import java.util.List;

public class HomeClassifyAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;
    private List<HomeData.ClassifyBean> titles;
    private FragmentManager fragmentManager;

    public HomeClassifyAdapter(FragmentManager fm, List<Fragment> mList, List<HomeData.ClassifyBean> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.mList = mList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return mList.get(i);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list must be at least as long as mList, or the trailing pages throw.
        return titles.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // commit schedules the show for later rather than running it at once.
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super.destroyItem is not called, so the fragment is only hidden, not detached, and it
        // keeps its view.
        Fragment fragment = mList.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }
}
