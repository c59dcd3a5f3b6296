/*
 * Stand-in for CustomRatingBar (com.kikt.view, not served by a registry here): a bar of 5 stars set by
 * touch in half-star steps. getStars() counts half stars (0..10): 7 is three and a half stars, as the
 * callers divide it by 2. A touch on star k (1-based; each star is a fifth of the width) sets 2k on its
 * right half and 2k-1 on its left half; a drag follows the finger.
 */
package com.kikt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomRatingBar extends View {
    private static final int COUNT = 5;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG), off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int halves;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(0xFFFFA000);
        off.setColor(0xFFDDDDDD);
    }

    /** Half stars chosen, 0..10. */
    public float getStars() {
        return halves;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            float x = event.getX() - getPaddingLeft();
            int value = (int) Math.ceil(x / (width / COUNT) * 2);
            halves = Math.max(1, Math.min(COUNT * 2, value));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(cell, height) * 0.45f;
        for (int i = 0; i < COUNT; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f), cy = getPaddingTop() + height / 2;
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float len = p % 2 == 0 ? r : r * 0.4f;
                float px = cx + (float) (len * Math.cos(angle)), py = cy + (float) (len * Math.sin(angle));
                if (p == 0) star.moveTo(px, py);
                else star.lineTo(px, py);
            }
            star.close();
            canvas.drawPath(star, off);
            int filled = halves - i * 2;
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(cx - r, cy - r, filled >= 2 ? cx + r : cx, cy + r);
                canvas.drawPath(star, on);
                canvas.restore();
            }
        }
    }
}
