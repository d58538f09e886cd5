/*
 * Converts a bitmap once, at construction, into one grayscale byte per pixel for zxing; getRow and
 * getMatrix both read that array.
 */
package com.altavel.qrcode.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 图片的亮度数据，供 zxing 解码
 */
public class BitmapSource extends LuminanceSource {
    private final byte[] luminances;

    public BitmapSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        luminances = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // A weighted average in which green counts twice and alpha is ignored: white gives
            // 255, and pure red gives (255+0+0)/4 = 63.
            luminances[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int w = getWidth();
        // The caller's row is reused when it is long enough; otherwise a new one is allocated.
        if (row == null || row.length < w) {
            row = new byte[w];
        }
        // Row y starts at y * width in the row-major array.
        System.arraycopy(luminances, y * w, row, 0, w);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
