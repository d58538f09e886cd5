/*
 * Writes the WebView cookies held in memory to persistent storage once a page finishes loading, so
 * they survive a restart and can be read for native requests.
 */
package com.ralvolio.utils;

import android.webkit.CookieManager;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载完成后的处理：把本页的 cookie 写入存储，供下次启动和原生请求使用
 */
public class WebViewUtil {

    public static void onPageFinished(WebView webView) {
        // The webView argument is not used, because CookieManager is process-wide.
        CookieManager.getInstance().flush();
    }
}
