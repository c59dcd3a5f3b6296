/*
 * Debug and error logging under a tag the caller chooses. A null message is logged as the text
 * "null".
 */
package com.obrinia.seven.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class LogUtils {

    public static void LOGD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
