/*
 * Encrypts and decrypts the account name and password kept on the device by passing them to
 * AesCipher with one fixed key. Encryption and decryption use that same key, and a failed decrypt
 * returns null instead of an exception.
 */
package com.ralvolio.utils;

/**
 * 本地保存的账号、密码加解密
 */
public class AccountCipher {
    /**
     * Shared by encrypt and decrypt, so text stored under one key value can only be read back
     * while this value stays the same.
     */
    private static final String KEY = "ACCOUNT_KEY_HERE";

    public static String encrypt(String plain) {
        return AesCipher.encrypt(plain, KEY);
    }

    /**
     * 解密失败时为 null
     */
    public static String decrypt(String cipherText) {
        try {
            return AesCipher.decrypt(cipherText, KEY);
        } catch (Exception e) {
            // Any failure (bad Base64, wrong key, bad padding) is turned into null, so callers
            // check for null rather than catching.
            return null;
        }
    }
}
