package com.dalravex.dalravex;

/** The last card results, as JSON text, kept for the page and the screens that read them back. */
public class IDCardResult {
    public static String idFrontInfo;
    public static String idBackInfo;
    public static String bankInfo;
    public static String bankfinalResult;
    public static String idfacefinalResult;
}
