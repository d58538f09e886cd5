/*
 * Checks a password length of 6 to 20 non-whitespace characters. For example "abc 123" fails
 * because of the space.
 */
package com.ralvolio.utils;

/**
 * 登录密码格式：6 到 20 位，不含空白
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        return password != null && password.matches("^\\S{6,20}$");
    }
}
