/*
 * Routes WebView page events between an X5 client and Cordova's system client in both directions.
 * The X5 view installs systemClient on the inner system WebView. Each system callback calls the
 * matching X5 method here, which a subclass may override. Each default X5 method calls a cordova
 * helper that runs SystemWebViewClient's own implementation on the inner view.
 */
package org.apache.cordova.x5engine;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.engine.SystemWebViewClient;

/**
 * An X5 WebViewClient whose defaults are Cordova's (plug-in URL handling, page events to the
 * engine); a subclass's overrides are called by the system WebView through systemClient.
 */
public class X5WebViewClient extends WebViewClient {
    final Bridge systemClient;
    private final X5WebViewEngine engine;

    public X5WebViewClient(X5WebViewEngine engine) {
        this.engine = engine;
        this.systemClient = new Bridge(engine);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result means the client handled the URL and the WebView does not load it.
        return systemClient.cordovaShouldOverride(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        systemClient.cordovaPageStarted(url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        systemClient.cordovaPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        systemClient.cordovaReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        systemClient.cordovaUpdateVisitedHistory(url, isReload);
    }

    /**
     * The system client: calls this X5 client, whose defaults come back to Cordova's.
     */
    class Bridge extends SystemWebViewClient {
        Bridge(X5WebViewEngine engine) {
            super(engine);
        }

        /**
         * This is the inner system view, handed to SystemWebViewClient's own methods; the X5 side
         * gets engine.x5WebView instead.
         */
        private android.webkit.WebView system() {
            return engine.x5WebView.getView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // A subclass that overrides shouldOverrideUrlLoading without calling super bypasses
            // Cordova's URL handling entirely.
            return X5WebViewClient.this.shouldOverrideUrlLoading(engine.x5WebView, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            X5WebViewClient.this.onPageStarted(engine.x5WebView, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            // Likewise, an onPageFinished override that skips super keeps the event from reaching
            // Cordova's engine.
            X5WebViewClient.this.onPageFinished(engine.x5WebView, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                String failingUrl) {
            X5WebViewClient.this.onReceivedError(engine.x5WebView, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            X5WebViewClient.this.doUpdateVisitedHistory(engine.x5WebView, url, isReload);
        }

        boolean cordovaShouldOverride(String url) {
            // Calling super here, rather than this Bridge's override, breaks the loop: the
            // override would send the event back to the X5 client.
            return super.shouldOverrideUrlLoading(system(), url);
        }

        void cordovaPageStarted(String url, Bitmap favicon) {
            super.onPageStarted(system(), url, favicon);
        }

        void cordovaPageFinished(String url) {
            super.onPageFinished(system(), url);
        }

        void cordovaReceivedError(int errorCode, String description, String failingUrl) {
            super.onReceivedError(system(), errorCode, description, failingUrl);
        }

        void cordovaUpdateVisitedHistory(String url, boolean isReload) {
            super.doUpdateVisitedHistory(system(), url, isReload);
        }
    }
}
