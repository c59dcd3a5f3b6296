/*
 * One shared list records each registered activity through a weak reference. exitApp finishes
 * those still alive and then empties the list.
 */
package com.obrinia.seven.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出应用时全部关闭
 */
public class FinishActivityManager {
    private static final FinishActivityManager manager = new FinishActivityManager();
    /**
     * Weak references let a closed activity be garbage collected while it is still listed. Entries
     * leave the list only through exitApp.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static FinishActivityManager getManager() {
        return manager;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void exitApp() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Skips activities that were already collected or are already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
