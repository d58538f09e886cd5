/*
 * Wraps a picture's file path and decodes its bitmap lazily, once, with a power-of-two sample
 * size. Equality and hashing use the path only, so PhotoSelection.toggle finds a picked picture by
 * its path.
 */
package com.eldevan.ebz.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A picture of the device's gallery; its bitmap is decoded on first use, scaled down to fit. */
public class ImageItem {
	private static final int MAX_SIDE = 800;
	public final String imagePath;
	private Bitmap bitmap;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// Reads only the dimensions, without allocating pixels.
			BitmapFactory.decodeFile(imagePath, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles until both sides fit within 800. For example, 3000x2000 tries 1, then 2, and
			// stops at 4, decoding about 750x500.
			while (bounds.outWidth / options.inSampleSize > MAX_SIDE
					|| bounds.outHeight / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageItem && ((ImageItem) o).imagePath.equals(imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath.hashCode();
	}
}
