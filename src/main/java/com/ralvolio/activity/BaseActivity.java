/*
 * Base for native screens: it registers each activity with SessionManager for its lifetime and
 * forwards permission results to PermissionHelper.
 */
package com.ralvolio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.utils.SessionManager;

/**
 * 原生界面基类：登记到界面栈，转交权限申请结果
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate and removed before super.onDestroy, so the activity is
        // registered only between those two points.
        SessionManager.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        SessionManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after the superclass has handled the result.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
