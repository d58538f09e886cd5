/*
 * Contract for checking fingerprint support, reporting results to a FingerprintAuthCallback, and
 * starting and stopping authentication.
 */
package com.ralvolio.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 指纹识别
 */
public interface FingerprintHelper {
    /**
     * 0 可用；1 系统不支持，2 无权限，3 无硬件，4 未设锁屏密码，5 未录入指纹
     */
    int getSupportStatus(Context context);

    void setCallback(FingerprintAuthCallback callback);

    void startAuthentication();

    void stopAuthentication();

    KeyguardManager getKeyguardManager();
}
