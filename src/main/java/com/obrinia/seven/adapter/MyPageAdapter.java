/*
 * Pages over a list of fragments with a parallel list of titles, so title i labels fragment i.
 * instantiateItem and destroyItem show and hide fragments instead of removing them, which keeps
 * every visited fragment alive in the manager. setPageTitle edits the titles list in place and
 * notifies the pager so the tab text refreshes.
 */
package com.obrinia.seven.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyPageAdapter extends FragmentPagerAdapter {

    /**
     * The same manager the base class receives, used here for the show and hide transactions.
     */
    private FragmentManager fragmentManager;
    private List<Fragment> mList;
    private List<String> titles;

    public MyPageAdapter(FragmentManager fragmentManager, List<Fragment> mList, List<String> titles) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.mList = mList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Needed because destroyItem only hides the fragment. When the pager returns to that page
        // it reuses the hidden instance, which would stay invisible without this call.
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    // hide instead of destroying, so the fragment keeps its state
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = mList.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    public void setPageTitle(int pos, String title){
        // An out-of-range position is ignored, so pos 3 with three titles does nothing. The titles
        // list must allow set, or List.set throws UnsupportedOperationException.
        if(pos >= 0 && pos < titles.size()){
            titles.set(pos, title);
            notifyDataSetChanged();
        }
    }
}
