/*
 * Reads a whole raw resource into a byte array.
 */
package com.ralvolio.airsignature.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConUtil {
    /** The bytes of a raw resource, or null if it cannot be read. */
    public static byte[] getFileContent(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in chunks of up to 8 KB until read returns -1 at the end of the
            // stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
