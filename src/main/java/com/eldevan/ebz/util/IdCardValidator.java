/*
 * Holds static checks for identity card numbers, passwords and bank account numbers, plus a
 * decimal formatter; each method works independently on one string.
 */
package com.eldevan.ebz.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 输入校验：居民身份证号码、登录密码、银行账号，以及金额的显示格式。
 */
public class IdCardValidator {

    /** 18 位身份证前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对 11 取模后对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 身份证号码是否有效：18 位（17 位数字加校验码，校验码按 GB 11643 计算，X 不分大小写）
     * 或 15 位数字，且其中的出生日期是真实日期。
     */
    public static boolean isValid(String idNo) {
        if (idNo == null) {
            return false;
        }
        // A 15-digit number holds a two-digit year at positions 6 to 11; prefixing "19" turns, for
        // example, "800101" into "19800101" for the date check, and no check digit is verified.
        if (idNo.matches("\\d{15}")) {
            return isDate("19" + idNo.substring(6, 12));
        }
        if (!idNo.matches("\\d{17}[0-9Xx]") || !isDate(idNo.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECK_CODES, so a remainder of 2 requires 'X' (either case) as the last
        // character, and a remainder of 0 requires '1'.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as February 30 instead of rolling them into
        // the next month.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 密码是否过于简单：全部为同一字符（如 111111），或逐位递增、递减的连续字符（如 123456、abcdef、654321）。
     */
    public static boolean isTooSimple(String password) {
        // Null and one-character passwords are never reported as too simple.
        if (password == null || password.length() < 2) {
            return false;
        }
        boolean same = true, up = true, down = true;
        // All three flags start true and each step can only clear them, so one irregular step
        // clears a flag for good. For example, "1235" ends with same, up and down all false.
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same || up || down;
    }

    /**
     * 登录密码格式：6-16 位字母、数字、下划线或减号，且不能全为数字、全为字母或全为符号。
     */
    public static boolean isValidFormat(String password) {
        return password != null
                && password.matches("^(?!^\\d*$)(?!^[a-zA-Z]*$)(?!^[-_]*$)[-\\d\\w]{6,16}$");
    }

    /** 银行账号不是 10 位以上的数字 */
    public static boolean isInvalidAccountNo(String accountNo) {
        // Any non-digit character, or fewer than 10 digits, makes the number invalid; null is also
        // invalid.
        return accountNo == null || !accountNo.matches("\\d{10,}");
    }

    /** 银行账号超过 25 位 */
    public static boolean isTooLongAccountNo(String accountNo) {
        return accountNo != null && accountNo.length() > 25;
    }

    public static boolean isAccountNoTooLong(String accountNo) {
        return isTooLongAccountNo(accountNo);
    }

    /** 金额保留 scale 位小数（四舍五入）；不是数字时原样返回 */
    public static String formatDecimal(String amount, int scale) {
        if (amount == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed before parsing, so " 1.235" with scale 2 gives
            // "1.24"; toPlainString avoids exponent notation for very large or small values.
            return new BigDecimal(amount.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Unparseable input is returned untouched, including its original whitespace.
            return amount;
        }
    }

    public static String formatAmount(String amount, int scale) {
        return formatDecimal(amount, scale);
    }
}
