/*
 * Reports null, empty or whitespace-only strings as empty; null reaches the catch, whose null
 * check returns true.
 */
package com.ralvolio.airsignature.utils;

public class IsEmpUtils {

	/**
	 * 判断 字符串是否为空或者null
	 * @param str
	 */
	public static boolean isEmptyOrNull(String str){
		boolean result;
		try {
			result = "".equals(str.trim()) || str == null ? true : false;
		} catch (Exception e) {
			result = "".equals(str) || str == null ? true : false;
		}
		return result;
	}
}
