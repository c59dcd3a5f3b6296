/*
 * Adds a gap after every list item except the last and fills it with the given color. With
 * HORIZONTAL the gap sits below each item as a full-width line; otherwise it sits to the right as
 * a full-height line. getItemOffsets reserves the space, and onDraw paints it.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线: HORIZONTAL draws horizontal lines of the given height between the rows of a list,
 * VERTICAL vertical lines between its columns.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public RecyclerViewDivider(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    private boolean isLast(View view, RecyclerView parent) {
        // Compares the adapter position with the adapter's item count, so the last item is
        // recognised from its data rather than from the views on screen.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no offset, so no divider trails after it.
        if (isLast(view, parent)) {
            return;
        }
        // HORIZONTAL reserves size px under the item; any other orientation value reserves it to
        // the right.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Adding the translation keeps the line attached to its item while the item
                // animates.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                // The line spans the parent's width inside its padding and runs from the item's
                // bottom down size px, filling the gap reserved in getItemOffsets.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // For the side gap, the line runs from the item's right edge across size px and
                // over the parent's height inside its padding.
                int left = child.getRight() + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
