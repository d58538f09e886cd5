package com.eldevan.ebz.zhinengservice.chat;

/** The chat's count of requests sent again after an expired token; reset when the chat closes. */
public class TokenResender {
	private static int resendCount = 0;

	public static void reset() {
		resendCount = 0;
	}
}
