/*
 * Base for Cordova pages, doing the same stack registration and permission forwarding as
 * BaseActivity. It also keeps the page's X5WebView for subclasses and gives them a reload helper.
 */
package com.ralvolio.activity;

import android.os.Bundle;

import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.utils.SessionManager;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.x5engine.X5WebView;

/**
 * Cordova 页面的基类：登记到界面栈，转交权限申请结果
 */
public class BaseCordovaActivity extends CordovaActivity {
    /**
     * 页面所在的 X5WebView，由子类在 makeWebView 里取得
     */
    protected X5WebView webView;

    /**
     * 重新加载页面
     */
    protected void refreshWebView(X5WebView view) {
        // Reloads the view passed in, which need not be the webView field.
        view.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as BaseActivity: register after super.onCreate, unregister before
        // super.onDestroy.
        SessionManager.getInstance().push(this);
    }

    @Override
    public void onDestroy() {
        SessionManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
