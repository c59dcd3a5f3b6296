/*
 * Lets content draw behind a see-through status bar and fits a placeholder view under it.
 * enableTranslucentStatusbar makes the bar translucent, setStuBar switches its icons between dark
 * and light, and initStatus sizes the placeholder to the system status bar height so the title bar
 * below it is not covered.
 */
package com.obrinia.seven.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 沉浸式状态栏：透明状态栏、深色图标，标题栏上方的 status_bar 占出状态栏的高度
 */
public class StatusbarUtils {

    public static void enableTranslucentStatusbar(Activity activity) {
        // Translucent status needs API 19; on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * @param dark true 时状态栏图标为深色（浅色标题栏上）
     */
    public static void setStuBar(Activity activity, boolean dark) {
        // Light status bar icons need API 23; on older systems the icons stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is toggled, so other system UI flags already set on
            // the decor view are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void initStatus(Activity activity, LinearLayout statusBar) {
        if (statusBar == null) {
            return;
        }
        // status_bar_height is looked up by name among the platform's dimensions. An id of 0 means
        // it was not found, and the placeholder then collapses to 0 height.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        statusBar.setLayoutParams(params);
    }
}
