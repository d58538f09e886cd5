/*
 * Saves QR bitmaps as PNG files in the app's cache directory, found through AppInitializer, and
 * loads bitmaps back from a path.
 */
package com.altavel.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvolio.utils.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码图片存取
 */
public class QRcodeUtils {

    /**
     * 存为缓存目录下的 PNG，返回路径；失败为 null
     */
    public static String saveBitmap(Bitmap bitmap) {
        try {
            File file = new File(AppInitializer.getInstance().getContext().getCacheDir(),
                    "qrcode_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String path) {
        // decodeFile returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
