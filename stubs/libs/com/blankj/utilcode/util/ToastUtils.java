/*
 * Stand-in for utilcode's ToastUtils (com.blankj.utilcode.util). The served utilcode 1.30.7 is built
 * on AndroidX: its ToastUtils needs androidx.core (NotificationManagerCompat), which the app (support
 * 28, no AndroidX) lacks, so the members the app calls are written here and utilcode is not in the
 * pom. A long system Toast on the main thread, from any thread.
 */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showLong(CharSequence text) {
        Runnable show = () -> Toast.makeText(AppUtils.app(), text, Toast.LENGTH_LONG).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showLong(@StringRes int resId) {
        showLong(AppUtils.app().getString(resId));
    }
}
