/*
 * Plain stand-in for the Tencent X5 SDK's QbSdk (com.tencent.smtt, not served by a registry here).
 * X5 is a browser engine and is not rebuilt: the X5 web types in this package are android.webkit's.
 * initX5Environment loads no core; it tells the callback, on the main thread, that the core step is
 * done and that the X5 view is not in use (onViewInitFinished(false): the system WebView serves).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }
}
