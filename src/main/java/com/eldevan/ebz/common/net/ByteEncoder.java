package com.eldevan.ebz.common.net;

import android.util.Base64;

/**
 * Bytes to Base64 text, one line with no wrapping.
 */
public class ByteEncoder {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
