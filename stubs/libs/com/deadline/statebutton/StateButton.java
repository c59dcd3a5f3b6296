/*
 * Stand-in for StateButton (com.deadline.statebutton, not served by a registry here): a button whose
 * background colour tells its states apart (normal blue, pressed darker blue, disabled grey, white
 * text), unless the layout gives it a background of its own.
 */
package com.deadline.statebutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class StateButton extends AppCompatButton {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID, "background") == null) {
            float radius = 4 * context.getResources().getDisplayMetrics().density;
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFFBDBDBD, radius));
            states.addState(new int[]{android.R.attr.state_pressed}, shape(0xFF1E5FC8, radius));
            states.addState(new int[0], shape(0xFF2E7CF6, radius));
            setBackground(states);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID, "textColor") == null) {
            setTextColor(ColorStateList.valueOf(Color.WHITE));
        }
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }
}
