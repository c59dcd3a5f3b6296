/*
 * Stand-in for SmartRefreshHeader's MaterialHeader (com.scwang.smartrefresh.header, not served by a
 * registry here): a refresh header that shows a spinning progress circle in the first colour of its
 * scheme.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * An indeterminate 40dp ProgressBar centred in a header at least 60dp tall; only the first scheme
 * colour tints it, while the library's header cycles through all the colours given.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    public MaterialHeader setColorSchemeResources(@ColorRes int... colorIds) {
        if (colorIds.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress.setIndeterminateTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorIds[0])));
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
