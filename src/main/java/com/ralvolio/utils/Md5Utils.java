/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.ralvolio.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制
 */
public class Md5Utils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0 to 255 and %02x pads it, so -1 gives "ff"
                // and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Does not happen in practice because MD5 and UTF-8 are always available; any other
            // failure becomes unchecked.
            throw new IllegalStateException(e);
        }
    }
}
