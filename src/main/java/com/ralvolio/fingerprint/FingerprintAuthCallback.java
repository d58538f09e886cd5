package com.ralvolio.fingerprint;

/**
 * 指纹验证结果
 */
public interface FingerprintAuthCallback {
    void onFingerprintSuccess();

    /**
     * @param code 系统错误码加 100（验证被取消时不回调）；-1 指纹不匹配；其他为提示码
     */
    void onFingerprintFailure(int code, CharSequence message);
}
