/*
 * Returns null below API 23 or when Fingerprint6Helper cannot be loaded, so every caller has to
 * null-check the result.
 */
package com.ralvolio.fingerprint;

import android.content.Context;
import android.os.Build;

/**
 * 按系统版本取指纹识别实现，6.0 以下或缺少支持库时为 null
 */
public class FingerprintHelperFactory {

    public static FingerprintHelper create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            // Both catch blocks turn a missing class into a null result instead of a crash.
            return new Fingerprint6Helper(context);
        } catch (NoClassDefFoundError e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
