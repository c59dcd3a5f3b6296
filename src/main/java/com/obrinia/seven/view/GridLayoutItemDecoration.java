package com.obrinia.seven.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a grid of spanCount columns: edge px at both sides, columnSpace px between the
 * columns and rowSpace px between the rows; every cell keeps the same width.
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int edge;
    private final int columnSpace;
    private final int rowSpace;

    public GridLayoutItemDecoration(int spanCount, int edge, int columnSpace, int rowSpace) {
        this.spanCount = spanCount;
        this.edge = edge;
        this.columnSpace = columnSpace;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int share = (2 * edge + (spanCount - 1) * columnSpace) / spanCount;
        outRect.left = edge + column * (columnSpace - share);
        outRect.right = share - outRect.left;
        outRect.top = position < spanCount ? 0 : rowSpace;
    }
}
