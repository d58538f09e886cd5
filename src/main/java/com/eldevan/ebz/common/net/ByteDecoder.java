package com.eldevan.ebz.common.net;

import android.util.Base64;

/**
 * Base64 text back to bytes.
 */
public class ByteDecoder {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
