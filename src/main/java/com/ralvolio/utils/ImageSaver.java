/*
 * Captures what a WebView currently shows into a bitmap and adds it to the media store as a
 * picture. The image is only as large as the view's on-screen size, not the full page height.
 */
package com.ralvolio.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.WebView;

/**
 * 把页面截图存入相册
 */
public class ImageSaver {

    /**
     * @param code 页面给出的图片编号，用作图片名
     * @return 相册里的图片地址，失败为 null
     */
    public static String saveWebViewImage(Activity activity, WebView webView, int code) {
        int w = webView.getWidth();
        int h = webView.getHeight();
        // A view that has not been laid out yet has zero size, and createBitmap would throw for
        // that.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // draw renders the current frame into the bitmap, giving a screenshot of the visible area.
        webView.draw(new Canvas(bitmap));
        // insertImage returns the content URI as a string, or null when the insert fails. The
        // title is "ebao_" plus the code, for example "ebao_3".
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "ebao_" + code, null);
    }
}
