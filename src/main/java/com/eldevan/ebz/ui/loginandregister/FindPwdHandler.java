/*
 * A Handler bound to the main looper, so the messages it handles run on the UI thread.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.os.Handler;
import android.os.Looper;

/**
 * 找回密码页面的主线程消息处理器
 */
class FindPwdHandler extends Handler {

    FindPwdHandler(NewFindUserPwdActivity activity) {
        super(Looper.getMainLooper());
    }
}
