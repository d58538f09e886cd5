/*
 * Provides date helpers: getTodayDate formats the device clock as a day, while getCurrentTime
 * formats getServerTime, the device clock plus serverOffset, to the second.
 */
package com.zalneno.sdk.android.pedometer.step.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
    private static long serverOffset;

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 取服务器时间与本机的差值（无可用服务器时为 0）
     */
    public static long getServerTime() {
        // Returns device time in milliseconds plus serverOffset.
        return System.currentTimeMillis() + serverOffset;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(getServerTime()));
    }
}
