/*
 * Accepts a password that is non-null, has 8 or more characters, and contains an ASCII letter and
 * a digit.
 */
package com.ralvolio.security.check;

/**
 * 密码强度：同时含字母和数字、8 位以上为合格
 */
public class PasswordChecker {

    /**
     * Example: "abc12345" passes, while "abcdefgh" fails because it has no digit.
     */
    public static boolean check(String password) {
        return password != null && password.length() >= 8 && password.matches(".*[A-Za-z].*")
                && password.matches(".*\\d.*");
    }
}
