package com.eldevan.ebz.ui.customer;

/**
 * The decoder of the values that the code keeps hidden. The project decodes none of them (README),
 * so decode() refuses; nothing in the app reaches it.
 */
public class ValueDecoder {

	public static String decode(String value) {
		throw new UnsupportedOperationException("hidden values are not decoded");
	}
}
