package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (outside code, not served): nothing to load.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
