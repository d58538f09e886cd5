package org.apache.cordova.x5engine;

import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova's web view engine for an X5WebView: the system engine working on the SystemWebView the
 * X5WebView holds, with the X5WebView as the engine's view.
 */
public class X5WebViewEngine extends SystemWebViewEngine {
    final X5WebView x5WebView;

    public X5WebViewEngine(X5WebView webView) {
        super(webView.getSystemWebView());
        this.x5WebView = webView;
    }

    @Override
    public View getView() {
        return x5WebView;
    }
}
