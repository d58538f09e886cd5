/*
 * Decodes Base64 image text into a Bitmap, first skipping everything through "base64," when that
 * marker is present; it returns null for null input or invalid Base64.
 */
package com.altavel.zip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 图片（可带 data:image/...;base64, 前缀）解成 Bitmap，失败为 null
 */
public class BitmapDecoder {

    public static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf("base64,");
        // 7 is the length of "base64,", so the data starts right after the comma.
        String data = comma >= 0 ? base64.substring(comma + 7) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
