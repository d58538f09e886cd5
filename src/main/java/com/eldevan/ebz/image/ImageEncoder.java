package com.eldevan.ebz.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldevan.ebz.common.net.ByteDecoder;
import com.eldevan.ebz.common.net.ByteEncoder;

/**
 * Images to and from the Base64 text that the server sends and takes.
 */
public class ImageEncoder {

	public static String encode(byte[] imageBytes) {
		return ByteEncoder.encode(imageBytes);
	}

	/** The bitmap that Base64 text holds, or null when the text is no image. */
	public static Bitmap decodeBitmap(String base64) {
		if (base64 == null) {
			return null;
		}
		byte[] bytes = ByteDecoder.decode(base64);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
