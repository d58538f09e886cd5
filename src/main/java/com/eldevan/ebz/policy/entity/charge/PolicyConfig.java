package com.eldevan.ebz.policy.entity.charge;

/**
 * Twenty-one independent static strings. Each is null until its setter runs, and a setter
 * overwrites the value with no check. Values are shared by every caller in the process, so a later
 * set replaces the earlier value everywhere. Accessors are listed out of numeric order, so search
 * by number rather than by position.
 */
public class PolicyConfig {
    private static String setting01;
    private static String setting02;
    private static String setting03;
    private static String setting04;
    private static String setting05;
    private static String setting06;
    private static String setting07;
    private static String setting08;
    private static String setting09;
    private static String setting10;
    private static String setting11;
    private static String setting12;
    private static String setting13;
    private static String setting14;
    private static String setting15;
    private static String setting16;
    private static String setting17;
    private static String setting18;
    private static String setting19;
    private static String setting20;
    private static String setting21;

    /**
     * Each getter returns the latest value set, or null.
     */
    public static String getSetting15() {
        return setting15;
    }

    public static void setSetting15(String value) {
        setting15 = value;
    }

    public static String getSetting16() {
        return setting16;
    }

    public static void setSetting16(String value) {
        setting16 = value;
    }

    public static String getSetting17() {
        return setting17;
    }

    public static void setSetting17(String value) {
        setting17 = value;
    }

    public static String getSetting18() {
        return setting18;
    }

    public static void setSetting18(String value) {
        setting18 = value;
    }

    public static String getSetting19() {
        return setting19;
    }

    public static void setSetting19(String value) {
        setting19 = value;
    }

    public static String getSetting20() {
        return setting20;
    }

    public static void setSetting20(String value) {
        setting20 = value;
    }

    public static String getSetting21() {
        return setting21;
    }

    public static void setSetting21(String value) {
        setting21 = value;
    }

    public static String getSetting07() {
        return setting07;
    }

    public static void setSetting07(String value) {
        setting07 = value;
    }

    public static String getSetting02() {
        return setting02;
    }

    public static void setSetting02(String value) {
        setting02 = value;
    }

    public static String getSetting14() {
        return setting14;
    }

    public static void setSetting14(String value) {
        setting14 = value;
    }

    public static String getSetting05() {
        return setting05;
    }

    public static void setSetting05(String value) {
        setting05 = value;
    }

    public static String getSetting01() {
        return setting01;
    }

    public static void setSetting01(String value) {
        setting01 = value;
    }

    public static String getSetting03() {
        return setting03;
    }

    public static void setSetting03(String value) {
        setting03 = value;
    }

    public static String getSetting04() {
        return setting04;
    }

    public static void setSetting04(String value) {
        setting04 = value;
    }

    public static String getSetting06() {
        return setting06;
    }

    public static void setSetting06(String value) {
        setting06 = value;
    }

    public static String getSetting08() {
        return setting08;
    }

    public static void setSetting08(String value) {
        setting08 = value;
    }

    public static String getSetting09() {
        return setting09;
    }

    public static void setSetting09(String value) {
        setting09 = value;
    }

    public static String getSetting10() {
        return setting10;
    }

    public static void setSetting10(String value) {
        setting10 = value;
    }

    public static String getSetting11() {
        return setting11;
    }

    public static void setSetting11(String value) {
        setting11 = value;
    }

    public static String getSetting12() {
        return setting12;
    }

    public static void setSetting12(String value) {
        setting12 = value;
    }

    public static String getSetting13() {
        return setting13;
    }

    public static void setSetting13(String value) {
        setting13 = value;
    }
}
