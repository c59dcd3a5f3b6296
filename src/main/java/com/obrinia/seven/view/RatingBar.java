/*
 * Draws five stars in a row, grey underneath with gold clipped to the filled share of each star,
 * from a float count given to setStar. onMeasure asks for 16 dp per star. onDraw builds one star
 * path centred on the origin and translates it into each slot.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the given star count (halves and other parts too).
 */
public class RatingBar extends View {

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * The number of stars to fill. The clamp in onDraw fills none for values below 0 and all five
     * for values above 5.
     */
    private float count;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp per star: at density 2 that is 32 px, so a 160 × 32 px request before padding.
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each slot is the smaller of a fifth of the inner width and the inner height, so the
        // stars stay square.
        float size = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS,
                getHeight() - getPaddingTop() - getPaddingBottom());
        // An outer radius of 0.45 of the slot leaves a gap between neighbouring stars.
        float r = size * 0.45f;
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between the outer radius and an inner radius of 0.4 r, 36°
            // apart, starting straight up at -90°.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (radius * Math.cos(angle));
            float y = (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        for (int i = 0; i < STARS; i++) {
            float cx = getPaddingLeft() + size * i + size / 2;
            float cy = getPaddingTop() + size / 2;
            canvas.save();
            canvas.translate(cx, cy);
            paint.setColor(Color.rgb(221, 221, 221));
            canvas.drawPath(star, paint);
            // The share of star i to fill: with count 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float filled = Math.max(0, Math.min(1, count - i));
            if (filled > 0) {
                // Clipping to a box that runs from the left edge across filled times the 2r width
                // paints gold over just that part of the grey star. save and restore keep each
                // star's clip and translation to itself.
                canvas.clipRect(-r, -r, -r + 2 * r * filled, r);
                paint.setColor(Color.rgb(255, 180, 0));
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }
}
