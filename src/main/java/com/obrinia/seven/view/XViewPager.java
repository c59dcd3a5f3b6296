/*
 * A ViewPager whose finger swiping can be switched off. When scrollble is false, both touch hooks
 * return false before ViewPager sees the event, so it neither intercepts nor drags. setCurrentItem
 * still turns pages from code.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (setScrollble(false)); pages then change only from code.
 */
public class XViewPager extends ViewPager {

    private boolean scrollble = true;

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when swiping is off super is never called. The children keep
        // the touches and no drag begins.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
