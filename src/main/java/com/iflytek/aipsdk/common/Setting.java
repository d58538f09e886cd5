/*
 * Holds process-wide logging settings in static fields, filled once by the static initializer when
 * the class loads: level none, console output off, printing on, and the log file under external
 * storage. Only printEnabled is exposed by a getter.
 */
package com.iflytek.aipsdk.common;

import android.os.Environment;

public class Setting {
    public static final String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/msc/msc.log";
    private static boolean logEnabled = true;
    private static String logFile;
    private static LOG_LEVEL logLevel;
    private static boolean logToConsole;
    private static boolean printEnabled;

    public enum LOG_LEVEL {
        all,
        detail,
        normal,
        low,
        none
    }

    static {
        logLevel = LOG_LEVEL.none;
        logFile = logFilePath;
        logToConsole = false;
        printEnabled = true;
    }

    public static boolean getPrintEnabled() {
        return printEnabled;
    }
}
