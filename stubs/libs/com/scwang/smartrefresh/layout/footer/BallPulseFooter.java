/*
 * Stand-in for SmartRefreshLayout 1.1.x's footer.BallPulseFooter (com.scwang.smartrefresh, not served
 * by a registry here): a load-more footer that draws three dots, the middle one larger.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Draws three still grey dots sized from its height, unlike the library's footer, whose balls
 * pulse while it loads.
 */
public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 12f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * r * 3, cy, i == 0 ? r * 1.3f : r, paint);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
