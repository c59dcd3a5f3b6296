package com.obrinia.seven.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the package manager reports it.
 */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
