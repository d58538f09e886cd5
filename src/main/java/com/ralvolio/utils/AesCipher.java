/*
 * Gives string-level AES encryption and decryption: encrypt gets raw bytes from AesEncryptor and
 * Base64-encodes them without line breaks, while decrypt reverses this with javax.crypto. The two
 * sides must use the same key string, and its UTF-8 bytes must be a valid AES key length (16, 24
 * or 32), or the cipher init fails.
 */
package com.ralvolio.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密文为 Base64 文本；密钥为 16 字符
 */
public class AesCipher {

    /**
     * 加密失败时为 null
     */
    public static String encrypt(String plain, String key) {
        try {
            // AesEncryptor wraps every failure in IllegalStateException, and this catch turns that
            // into null.
            return Base64.encodeToString(AesEncryptor.encrypt(plain, key), Base64.NO_WRAP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 解密失败（密文或密钥不对）时抛出异常，由调用方处理（如页面的 decryptData 返回原文）
     */
    public static String decrypt(String cipherText, String key) throws Exception {
        // A null input gives null back, without touching the cipher.
        if (cipherText == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // A wrong key or damaged text usually fails here with a padding exception, which is passed
        // on to the caller.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
    }
}
