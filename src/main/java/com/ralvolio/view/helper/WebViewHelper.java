/*
 * Configures a platform WebView found by id in an activity, turning on JavaScript and DOM storage,
 * and loads a URL into it. The plain WebViewClient keeps followed links inside this view rather
 * than handing them to a browser.
 */
package com.ralvolio.view.helper;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在界面里的 WebView 中打开地址（开 JS，链接留在本 WebView）
 */
public class WebViewHelper {

    public static void loadUrl(Activity activity, String url, int webViewId) {
        // The id must point to an android.webkit.WebView, or the cast fails.
        WebView webView = (WebView) activity.findViewById(webViewId);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With a null URL the view is only configured.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
