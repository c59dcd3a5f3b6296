/*
 * Runs an action once the runtime permissions it needs are granted. checkRun calls the action at
 * once when nothing is missing; otherwise it keeps the action in pending and asks only for the
 * missing permissions. The hosting Activity must forward its onRequestPermissionsResult here, and
 * the action runs only if every result came back granted. One action waits at a time, so a second
 * request made before the answer replaces the first.
 */
package com.obrinia.seven.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授予时立即执行 onNext，否则请求权限，页面的 onRequestPermissionsResult 交回这里，全部授予后执行
 */
public class XPermissionUtil {
    /**
     * Marks this helper's requests, so results for other request codes that reach the shared
     * callback are ignored.
     */
    private static final int REQUEST_CODE = 1101;
    private final Activity activity;
    private OnNext pending;

    public XPermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public void storage(OnNext next) {
        checkRun(next, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void camera(OnNext next) {
        checkRun(next, Manifest.permission.CAMERA);
    }

    public void recordAudio(OnNext next) {
        checkRun(next, Manifest.permission.RECORD_AUDIO);
    }

    public void phoneState(OnNext next) {
        checkRun(next, Manifest.permission.READ_PHONE_STATE);
    }

    public void checkRun(OnNext next, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            next.onNext();
            return;
        }
        // Stored before the request so that the forwarded result can find it; a later checkRun
        // overwrites it.
        pending = next;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        OnNext next = pending;
        // Cleared before the checks, so neither a denial nor a repeated callback can run the
        // action later.
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result array runs nothing.
        if (grantResults.length > 0) {
            next.onNext();
        }
    }

    public interface OnNext {
        void onNext();
    }
}
