package com.eldevan.ebz.util;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The login request's name and password cipher, which the server reverses with the same key. */
public class CipherUtilTest {

    @Test
    public void loginCipherIsAesThatTheServerCanReverse() throws Exception {
        byte[] key = new byte[16];
        byte[] sent = CipherUtil.encrypt("张三abc", key);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertEquals("张三abc", new String(cipher.doFinal(sent), StandardCharsets.UTF_8));
        assertEquals(16, CipherUtil.encrypt(null, key).length);
    }
}
