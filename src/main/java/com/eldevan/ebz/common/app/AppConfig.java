/*
 * Keeps shared static fields that any class can read or overwrite; the numbers start at -1 and the
 * strings at null until something assigns them. UrlClickSpan opens the policy screen only when
 * configLoaded equals 1.
 */
package com.eldevan.ebz.common.app;

public class AppConfig {
    public static String appName =null;
    public static long loanLimitLevel4 = -1;

    public static long loanLimitLevel5 = -1;
    public static long bonusLimitLevel4 = -1;
    public static long bonusLimitLevel5 = -1;
    public static long maturityLimitLevel4 = -1;
    public static long maturityLimitLevel5 = -1;
    public static long survivalLimitLevel4 = -1;
    public static long survivalLimitLevel5 = -1;
    public static long lastCheckTime = -1;
    /**
     * 配置数据加载状态，1为加载成功
     */
    public static int configLoaded = -1;
    public static String loginToken = null;

    public static String userId = null;

    public static String sysId = null;
    public static String appId = null;
    public static String ocrUrl =null;


}
