package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's CookieManager (outside code, not served): hands on to the system one.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }
}
