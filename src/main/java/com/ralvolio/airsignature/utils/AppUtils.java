package com.ralvolio.airsignature.utils;

import android.content.res.Resources;
import android.os.Environment;

/**
 * Reads the display size in pixels from the system resources, and the path of the external storage
 * root.
 */
public class AppUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
