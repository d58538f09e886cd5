/*
 * Checks the current step's input for the chosen verify type and, only when that check passes,
 * submits the code for checking.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.view.View;

/**
 * 下一步：按验证方式校验输入并核对动态验证码
 */
class FindPwdNextListener implements View.OnClickListener {
    private final NewFindUserPwdActivity activity;

    FindPwdNextListener(NewFindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the exact value "email" picks the email path; null or any other type is treated as
        // mobile.
        if ("email".equals(activity.verifyType)) {
            if (activity.validateEmailStep()) {
                activity.submitEmailVerify();
            }
        } else if (activity.validateMobileStep()) {
            activity.submitVerifyCode();
        }
    }
}
