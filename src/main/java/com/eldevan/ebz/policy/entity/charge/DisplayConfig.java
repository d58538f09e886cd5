package com.eldevan.ebz.policy.entity.charge;

import java.util.List;

/**
 * Process-wide static display values, all null until set. display01 to display13 and both lists
 * are public, so code can assign them without the setters. display14 to display21 are private and
 * reachable only through their accessors.
 */
public class DisplayConfig {
    public static String display01;
    public static String display02;
    public static String display05;
    public static String display06;
    public static String display07;
    public static String display08;
    public static String display09;
    public static String display10;
    public static String display11;
    public static String display12;
    public static String display13;
    /**
     * The list setters store the caller's list itself, so later changes to it show through the
     * getters.
     */
    public static List<String> displayList01;
    public static List<String> displayList02;
    private static String display14;
    private static String display15;
    private static String display16;
    private static String display17;
    private static String display18;
    private static String display19;
    private static String display20;
    private static String display21;

    public static String getDisplay01() {
        return display01;
    }

    /**
     * display08 and display09 have setters here but no getters, so they are read only through the
     * public fields.
     */
    public static void setDisplay08(String value) {
        display08 = value;
    }

    public static void setDisplayList01(List<String> values) {
        displayList01 = values;
    }

    public static String getDisplay02() {
        return display02;
    }

    public static void setDisplay01(String value) {
        display01 = value;
    }

    public static void setDisplayList02(List<String> values) {
        displayList02 = values;
    }

    public static List<String> getDisplayList01() {
        return displayList01;
    }

    public static void setDisplay02(String value) {
        display02 = value;
    }

    public static List<String> getDisplayList02() {
        return displayList02;
    }

    public static void setDisplay05(String value) {
        display05 = value;
    }

    public static String getDisplay05() {
        return display05;
    }

    public static void setDisplay06(String value) {
        display06 = value;
    }

    public static String getDisplay06() {
        return display06;
    }

    public static void setDisplay07(String value) {
        display07 = value;
    }

    public static String getDisplay07() {
        return display07;
    }

    public static String getDisplay10() {
        return display10;
    }

    public static void setDisplay09(String value) {
        display09 = value;
    }

    public static String getDisplay11() {
        return display11;
    }

    public static void setDisplay10(String value) {
        display10 = value;
    }

    public static String getDisplay12() {
        return display12;
    }

    public static void setDisplay11(String value) {
        display11 = value;
    }

    public static String getDisplay19() {
        return display19;
    }

    public static void setDisplay12(String value) {
        display12 = value;
    }

    public static String getDisplay20() {
        return display20;
    }

    public static void setDisplay19(String value) {
        display19 = value;
    }

    public static String getDisplay21() {
        return display21;
    }

    public static void setDisplay20(String value) {
        display20 = value;
    }

    public static String getDisplay18() {
        return display18;
    }

    public static void setDisplay21(String value) {
        display21 = value;
    }

    public static String getDisplay14() {
        return display14;
    }

    public static void setDisplay18(String value) {
        display18 = value;
    }

    public static String getDisplay15() {
        return display15;
    }

    public static void setDisplay14(String value) {
        display14 = value;
    }

    public static String getDisplay16() {
        return display16;
    }

    public static void setDisplay15(String value) {
        display15 = value;
    }

    public static String getDisplay17() {
        return display17;
    }

    public static void setDisplay16(String value) {
        display16 = value;
    }

    public static void setDisplay17(String value) {
        display17 = value;
    }

    public static String getDisplay13() {
        return display13;
    }

    public static void setDisplay13(String value) {
        display13 = value;
    }
}
