/*
 * On tap of the get-code button, asks the activity to look the user up through doCheckUserType;
 * the listener itself sends nothing.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.view.View;

/**
 * 获取动态验证码：先按用户名/身份证号查询用户
 */
class FindPwdGetCodeListener implements View.OnClickListener {
    private final NewFindUserPwdActivity activity;

    FindPwdGetCodeListener(NewFindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doCheckUserType();
    }
}
