/*
 * Tells whether a string, once trimmed, holds only the digits 0 to 9; the pattern also accepts
 * zero digits, so a blank string passes.
 */
package com.eldevan.ebz.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//验证去掉首尾空白后的密码是否为数字
public class DigitOnlyChecker {
    public static boolean isDigitsOnly(String password) {
	Pattern pattern = Pattern.compile("[0-9]*");
	Matcher isNum = pattern.matcher(password.trim());
	if (isNum.matches())
	    return true;
	else
	    return false;
    }
}
