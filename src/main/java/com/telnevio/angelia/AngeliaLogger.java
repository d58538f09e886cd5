/*
 * Static wrappers over android.util.Log at info, warn, debug and error level. Each one takes
 * either a tag string or a class whose simple name becomes the tag, and every call is gated on
 * DEBUG_ENABLED.
 */
package com.telnevio.angelia;

import android.util.Log;

public class AngeliaLogger {

    /**
     * This is a compile-time false, so no method here ever writes to the log. Setting it to true
     * turns on all eight methods at once.
     */
    private static final boolean DEBUG_ENABLED = false;

    public static void logInfo(Class<?> cls, String message) {
        if (DEBUG_ENABLED) {
            Log.i(cls.getSimpleName(), message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.i(tag, message);
        }
    }

    public static void logWarn(Class<?> cls, String message) {
        if (DEBUG_ENABLED) {
            Log.w(cls.getSimpleName(), message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.w(tag, message);
        }
    }

    public static void logDebug(Class<?> cls, String message) {
        if (DEBUG_ENABLED) {
            Log.d(cls.getSimpleName(), message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.d(tag, message);
        }
    }

    public static void logError(Class<?> cls, String message) {
        if (DEBUG_ENABLED) {
            Log.e(cls.getSimpleName(), message);
        }
    }

    public static void logError(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.e(tag, message);
        }
    }

}
