/*
 * Maps one permission-request result to one of two callbacks. Results for other request codes are
 * ignored. An empty result array or any denied entry runs onDenied, and only an all-granted result
 * runs onGranted. A null callback means nothing runs for that outcome.
 */
package com.zalneno.sdk.android.pedometer.step.activity;

import android.content.pm.PackageManager;

/**
 * 权限请求结果：全部授予时执行 onGranted，否则执行 onDenied
 */
class PermissionHelper {
    private final int requestCode;
    private final Runnable onGranted;
    private final Runnable onDenied;

    PermissionHelper(int requestCode, Runnable onGranted, Runnable onDenied) {
        this.requestCode = requestCode;
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        // An empty array counts as a denial; without this check, the loop below would find no
        // denial and run onGranted.
        if (grantResults.length == 0) {
            if (onDenied != null) {
                onDenied.run();
            }
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (onDenied != null) {
                    onDenied.run();
                }
                return;
            }
        }
        if (onGranted != null) {
            onGranted.run();
        }
    }
}
