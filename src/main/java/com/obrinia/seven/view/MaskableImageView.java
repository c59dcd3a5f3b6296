/*
 * Tints itself darker while pressed.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that darkens while it is pressed.
 */
public class MaskableImageView extends ImageView {

    public MaskableImageView(Context context) {
        super(context);
    }

    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs on each press and release, so the filter follows the pressed
        // state. Black at alpha 80 of 255, drawn with SRC_ATOP, darkens the image's pixels and
        // leaves transparent areas untouched.
        if (isPressed()) {
            setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
