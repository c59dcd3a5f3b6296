/*
 * Stand-in for XTabLayout (com.androidkun.xtablayout, not served by a registry here): hands on to the
 * design library's TabLayout, whose setupWithViewPager makes one tab per page title of the pager's
 * adapter and keeps tabs and pages in step.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
