/*
 * Reuses VerifyCodeCallback's handling for the email code check, so both code kinds show the same
 * success and failure screens.
 */
package com.eldevan.ebz.ui.loginandregister;

import com.eldevan.ebz.password.task.CheckEmailCodeTask;

/**
 * 邮箱动态验证码核对结果，处理同手机验证码
 */
class EmailVerifyCallback extends VerifyCodeCallback implements CheckEmailCodeTask.ResultCallback {

    EmailVerifyCallback(NewFindUserPwdActivity activity) {
        super(activity);
    }
}
