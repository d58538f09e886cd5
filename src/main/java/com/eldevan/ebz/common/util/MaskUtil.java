package com.eldevan.ebz.common.util;

/**
 * Masks for what the screens show of a number, a name or an address, and the comparison of two
 * amounts. A value too short to mask is shown as it is; null stays null.
 */
public class MaskUtil {

	/** 13812345678 becomes 138****5678. */
	public static String maskPhone(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	public static String maskMobile(String mobile) {
		return maskPhone(mobile);
	}

	/** The part before @ keeps its first character: abcd@x.com becomes a***@x.com. */
	public static String maskEmail(String email) {
		if (email == null) {
			return null;
		}
		int at = email.indexOf('@');
		if (at < 1) {
			return email;
		}
		return email.charAt(0) + "***" + email.substring(at);
	}

	/** Keeps the first four and the last four characters: 6222020000001234 becomes 6222********1234. */
	public static String maskMiddle(String number) {
		if (number == null || number.length() <= 8) {
			return number;
		}
		return number.substring(0, 4) + stars(number.length() - 8) + number.substring(number.length() - 4);
	}

	public static String maskCardNumber(String number) {
		return maskMiddle(number);
	}

	/** Only the last four characters show: 6222020000001234 becomes ****1234. */
	public static String lastFourDigits(String number) {
		if (number == null || number.length() <= 4) {
			return number;
		}
		return "****" + number.substring(number.length() - 4);
	}

	/** The last four characters are hidden: 110101199001011234 becomes 11010119900101****. */
	public static String maskLastFour(String number) {
		if (number == null || number.length() <= 4) {
			return number;
		}
		return number.substring(0, number.length() - 4) + "****";
	}

	/** Only the first character shows: 张三丰 becomes 张**. */
	public static String maskName(String name) {
		if (name == null || name.length() < 2) {
			return name;
		}
		return name.charAt(0) + stars(name.length() - 1);
	}

	/** Only the last three characters show. */
	public static String maskAllButLast3(String text) {
		if (text == null || text.length() <= 3) {
			return text;
		}
		return stars(text.length() - 3) + text.substring(text.length() - 3);
	}

	/** Negative, zero or positive as the first amount is below, equal to or above the second. */
	public static int compareAmount(double amount, double limit) {
		return Double.compare(amount, limit);
	}

	private static String stars(int count) {
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < count; i++) {
			stars.append('*');
		}
		return stars.toString();
	}
}
