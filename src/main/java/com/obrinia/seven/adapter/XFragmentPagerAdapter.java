package com.obrinia.seven.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The main screen's tab pages: MyPageAdapter (pages kept, hidden rather than destroyed) without
 * page titles, since the tab bar draws its own.
 */
public class XFragmentPagerAdapter extends MyPageAdapter {

    public XFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager, fragments, new ArrayList<>(Collections.nCopies(fragments.size(), "")));
    }
}
