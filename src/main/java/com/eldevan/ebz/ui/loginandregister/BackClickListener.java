/*
 * Hands the tapped back button to the activity's onBackPressed, so it behaves exactly like the
 * system back key.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.view.View;

/**
 * 返回键：按系统返回处理
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
