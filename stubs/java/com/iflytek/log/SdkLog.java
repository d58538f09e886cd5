package com.iflytek.log;

import android.util.Log;

/**
 * Stand-in for the iflytek speech engine's log (outside code, not served): writes to logcat.
 */
public class SdkLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
