/*
 * Each instance lazily creates one ProgressDialog and reuses it. Each show updates the message and
 * the cancel behavior.
 */
package com.obrinia.seven.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时的等待框
 */
public class ProgressUtils {
    private final Context context;
    /**
     * Null until the first show, so a dismiss before then does nothing.
     */
    private ProgressDialog dialog;

    public ProgressUtils(Context context) {
        this.context = context;
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog. Only the back key does, and only when cancelable
        // is true, which the one-argument form passes.
        dialog.setCanceledOnTouchOutside(false);
        // Skipping show while the dialog is visible lets a second call just change the message.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
