package com.iflytek.aipsdk.common;

import android.content.Context;

/**
 * Stand-in for the iflytek speech engine's start-up entry (outside code, not served): the engine
 * is not here, so starting it loads nothing.
 */
public class h {
    public static void a(Context context, String params) {
    }
}
