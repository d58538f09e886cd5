/*
 * Turns a picture URI into a file path. Content URIs are looked up in the media store's DATA
 * column, and other URIs give their path part. The result is null for a null URI or when the
 * lookup finds no row.
 */
package com.altavel.qrcode.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片 Uri 转文件路径
 */
public class ImageFileHelper {

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // Only the first row is read; the finally block still closes the cursor
                        // after this return.
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }
}
