/*
 * Closes the hosting login or register screen on tap by calling finish directly, without going
 * through back handling.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.view.View;

/**
 * 关闭登录/注册页面
 */
class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
