/*
 * Logs verbose and info messages under one fixed tag. String.valueOf turns a null message into
 * "null".
 */
package com.obrinia.seven.util;

import android.util.Log;

/**
 * 日志
 */
public class LL {
    private static final String TAG = "seven";

    public static void V(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void I(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
