/*
 * Calls onGranted at once when all permissions are held, else shows the reason and requests them
 * on OK; any refused result gives onDenied.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's base library (com.yl.vlibrary): asks the screen in front (set by
 * VBaseActivity) for permissions, after showing why, and reports the answer.
 */
public class PermissionManager {
    public static Activity activity;
    private static PermissionCallBack pending;

    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(final String[] permissions, String reason, final PermissionCallBack callBack) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callBack.onGranted();
            return;
        }
        new AlertDialog.Builder(activity).setMessage(reason)
                .setPositiveButton("确定", (dialog, which) -> {
                    pending = callBack;
                    activity.requestPermissions(permissions, 1);
                })
                .setNegativeButton("取消", (dialog, which) -> callBack.onDenied())
                .show();
    }

    /** Called by VBaseActivity with the answer to requestPermissions. */
    public static void onResult(int[] grantResults) {
        PermissionCallBack callBack = pending;
        pending = null;
        if (callBack == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callBack.onDenied();
                return;
            }
        }
        callBack.onGranted();
    }
}
