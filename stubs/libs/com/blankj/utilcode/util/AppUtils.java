/*
 * Stand-in for utilcode's AppUtils (com.blankj.utilcode.util). The served utilcode 1.30.7 is built on
 * AndroidX: its installApp needs androidx.core's FileProvider, which the app (support 28, no AndroidX)
 * lacks, so the members the app calls are written here and utilcode is not in the pom. Like utilcode,
 * it finds the Application by itself (no init call).
 */
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class AppUtils {
    private AppUtils() {
    }

    /** The running Application, as the framework knows it. */
    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    private static PackageInfo info() throws PackageManager.NameNotFoundException {
        Context app = app();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    /** The app's versionCode, or -1 if it can't be read. */
    public static int getAppVersionCode() {
        try {
            return info().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The app's versionName, or "" if it can't be read. */
    public static String getAppVersionName() {
        try {
            return info().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands the APK file to the system installer. From Android 7 on, the file goes through the
     * FileProvider that the manifest declares under "<package>.utilcode.provider".
     */
    public static void installApp(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        Context app = app();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(app, app.getPackageName() + ".utilcode.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
