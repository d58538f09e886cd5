package com.eldevan.ebz.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (its UTF-8 bytes) as 32 lowercase hex digits, as passwords are sent.
 */
public class Md5Util {

	public static String md5(String text) throws NoSuchAlgorithmException {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
