/*
 * Encrypts a UTF-8 string with AES/ECB/PKCS5Padding and returns the raw cipher bytes for AesCipher
 * to Base64-encode. Every checked exception, such as a bad key length, is rethrown as
 * IllegalStateException.
 */
package com.ralvolio.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加密，返回密文字节
 */
public class AesEncryptor {

    public static byte[] encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // PKCS5 padding rounds the output up to a multiple of 16 bytes, so a 5-byte input
            // gives 16 bytes and a 16-byte input gives 32.
            return cipher.doFinal(plain.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }
}
