package com.eldevan.ebz.zhinengservice.chat;

/** Counts the chat inputs refused as too long; the count starts again with each chat. */
public class OverflowHelper {
	private static int overflowCount = 0;

	public static void resetState() {
		overflowCount = 0;
	}
}
