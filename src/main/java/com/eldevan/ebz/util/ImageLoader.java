package com.eldevan.ebz.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Pictures made ready for upload: compress() gives a bitmap's JPEG bytes.
 */
public class ImageLoader {

	public static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
