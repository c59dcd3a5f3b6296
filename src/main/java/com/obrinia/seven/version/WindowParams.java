/*
 * Chainable set of window settings that BaseDialog.onCreate copies into the dialog window. Each
 * setter returns this, so a subclass can build one in a single expression.
 */
package com.obrinia.seven.version;

import android.view.Gravity;
import android.view.WindowManager;

public class WindowParams {
    /**
     * These defaults are used unchanged when a dialog does not override getWindowParams: centered,
     * full width, wrap height, 0.3 dim.
     */
    private int gravity = Gravity.CENTER;
    private int width = WindowManager.LayoutParams.MATCH_PARENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * 0 leaves the content behind the dialog undimmed, and 1 darkens it fully.
     */
    private float dimAmount = 0.3f;

    public float getDimAmount() {
        return dimAmount;
    }

    public WindowParams setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public WindowParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public WindowParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public WindowParams setHeight(int height) {
        this.height = height;
        return this;
    }

}
