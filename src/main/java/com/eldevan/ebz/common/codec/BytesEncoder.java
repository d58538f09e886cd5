package com.eldevan.ebz.common.codec;

import android.util.Base64;

/**
 * Turns bytes (the signature picture) into Base64 text, one line, for the web page.
 */
public class BytesEncoder {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
