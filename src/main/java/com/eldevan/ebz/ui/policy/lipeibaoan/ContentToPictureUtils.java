package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.webkit.WebView;

/**
 * 网页截图: draws the WebView's content, height pixels tall (its own height when height is not
 * positive), into a picture and puts it in the device's gallery.
 */
public class ContentToPictureUtils {

	public static String webviewContent2Png(Context context, WebView webView, int height) {
		int width = webView.getWidth();
		int h = height > 0 ? height : webView.getHeight();
		if (width <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
		webView.draw(new Canvas(bitmap));
		return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"claim_" + System.currentTimeMillis(), null);
	}
}
