/*
 * Static factory for the update-flow dialogs: a DownloadApkDialog wired to a status consumer, and
 * two AlertDialogs that offer an optional or a forced update. Each is returned unshown and cannot
 * be closed with the back key or an outside tap, so its buttons are the only way out.
 */
package com.obrinia.seven.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogResolver {

    /**
     * The non-cancel settings match what DownloadApkDialog's own hook applies when it is shown;
     * the consumer receives the status code from the dialog's button.
     */
    public static DownloadApkDialog createDownloadDialog(Context context, String title, String subTitle, BaseDialog.Consumer<Integer> consumer) {
        DownloadApkDialog downloadDialog = new DownloadApkDialog(context, title, subTitle);
        downloadDialog.subscribe(consumer);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        return downloadDialog;
    }

    /**
     * The negative button (忽略, ignore) and the positive one (更新, update) run the given listeners.
     * AlertDialog dismisses itself after either click, so a null listener just closes it.
     */
    public static Dialog createWeakUpdateDialog(Context context, String msg,
                                                DialogInterface.OnClickListener negativeButtonListener,
                                                DialogInterface.OnClickListener positiveButtonListener) {
        // A null or empty message falls back to a generic text saying some features were
        // optimised.
        String desc = TextUtils.isEmpty(msg) ? "部分功能优化" : msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(desc);
        builder.setTitle("有新版本啦");
        builder.setNegativeButton("忽略", negativeButtonListener);
        builder.setPositiveButton("更新", positiveButtonListener);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Differs from the weak dialog only in its labels, negative 退出 (exit) and positive 确定
     * (confirm); any exit is left to the negative listener.
     */
    public static Dialog createForceUpdateDialog(Context context, String msg,
                                                 DialogInterface.OnClickListener negativeButtonListener,
                                                 DialogInterface.OnClickListener positiveButtonListener) {
        String desc = TextUtils.isEmpty(msg) ? "部分功能优化" : msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(desc);
        builder.setCancelable(false);
        builder.setTitle("有新版本啦");
        builder.setNegativeButton("退出", negativeButtonListener);
        builder.setPositiveButton("确定", positiveButtonListener);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
