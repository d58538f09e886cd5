package com.eldevan.ebz.common.app;

public class AppConfig {
    public static String appName =null;
    public static long lastSyncTime = -1;

    public static long startTime = -1;
    public static long endTime = -1;
    public static long cacheTime = -1;
    public static long timeoutMillis = -1;
    public static long retryTime = -1;
    public static long updateTime = -1;
    public static long expireTime = -1;
    public static long lastCheckTime = -1;
    /**
     * 配置数据加载状态，1为加载成功
     */
    public static int configLoaded = -1;
    public static String loginToken = null;

    public static String userId = null;

    public static String deviceId = null;
    public static String channelCode = null;
    public static String cookieValue =null;


}
