package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for Tencent X5's WebViewClient (outside code, not served): the stand-in WebView calls
 * these from the system WebView's client.
 */
public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
}
