/*
 * Measures and places its children in one horizontal row. Each child after the first starts two
 * thirds of its own width past the previous child's start, so it covers part of the one before.
 * Every child is top-aligned at the top padding.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the group members' avatars) in one row, each one overlapping the one before
 * by a third of its width.
 */
public class PileLayout extends ViewGroup {

    public PileLayout(Context context) {
        super(context);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Example: three 90 px children give 90 + 60 + 60 = 210 px of content width; the
            // height is that of the tallest child.
            width += i == 0 ? child.getMeasuredWidth() : step(child);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize keeps the content size unless the parent's spec is exact, or is an upper
        // bound smaller than the content.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i > 0) {
                left += step(child);
            }
            // Later children are laid out, and by default drawn, over the earlier ones.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private int step(View child) {
        // Integer division rounds the overlap down, so a 100 px child steps 67 px.
        return child.getMeasuredWidth() - child.getMeasuredWidth() / 3;
    }
}
