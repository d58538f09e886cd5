/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the 32-character lower-case hex digest.
 */
package dalravex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff maps the signed byte to 0..255, so a byte of -1 prints as "ff" with no
            // sign.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case is treated as unreachable and
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
