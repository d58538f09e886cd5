package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's WebChromeClient (outside code, not served): the stand-in WebView calls
 * these from the system WebView's chrome client.
 */
public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
