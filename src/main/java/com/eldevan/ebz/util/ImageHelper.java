package com.eldevan.ebz.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture as NAME.png at the top of external storage, where the share screens take it from.
 */
public class ImageHelper {

	/** Returns false when the file could not be written. */
	public static boolean saveBitmap(Bitmap bitmap, String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
