/*
 * Encrypts login text with AES in ECB mode, using PKCS5 padding and UTF-8 bytes. A missing
 * algorithm is passed on as NoSuchAlgorithmException. Any other security failure, such as a key of
 * invalid length, becomes an IllegalArgumentException.
 */
package com.eldevan.ebz.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录请求中用户名、密码的加密：AES/ECB/PKCS5Padding，UTF-8 明文，密钥由调用方给出（16 字节）。
 * 服务端用同一密钥解密。
 */
public class CipherUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** 加密，null 按空串处理 */
    public static byte[] encrypt(String plain, byte[] key) throws NoSuchAlgorithmException {
        // Empty or null input still yields one full padded block of 16 bytes.
        return run(Cipher.ENCRYPT_MODE, (plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8), key);
    }

    private static byte[] run(int mode, byte[] input, byte[] key) throws NoSuchAlgorithmException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
