/*
 * Activity base that passes runtime-permission results to a PermissionHelper after the framework
 * handles them; results are dropped while no helper is set.
 */
package com.zalneno.sdk.android.pedometer.step.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private PermissionHelper permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }
}
