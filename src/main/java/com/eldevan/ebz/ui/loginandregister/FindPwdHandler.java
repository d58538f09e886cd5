package com.eldevan.ebz.ui.loginandregister;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 找回密码页面的消息处理器（主线程）
 */
class FindPwdHandler extends Handler {
    private final WeakReference<NewFindUserPwdActivity> activity;

    FindPwdHandler(NewFindUserPwdActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<NewFindUserPwdActivity>(activity);
    }
}
