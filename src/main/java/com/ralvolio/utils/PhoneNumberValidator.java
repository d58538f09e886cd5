/*
 * Accepts exactly eleven digits starting with 1. For example "+8613800000000" fails because of the
 * prefix.
 */
package com.ralvolio.utils;

/**
 * 手机号：1 开头的 11 位数字
 */
public class PhoneNumberValidator {

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("^1\\d{10}$");
    }
}
