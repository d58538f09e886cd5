/*
 * Lets an X5 chrome client stand in for Cordova's system chrome client. The X5 view hands the
 * system WebView this client's Bridge, whose callbacks run the X5 methods here. The default bodies
 * of those methods fall back into Cordova's handling.
 */
package org.apache.cordova.x5engine;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.engine.SystemWebChromeClient;

/**
 * An X5 WebChromeClient on Cordova's chrome client (JS dialogs, the bridge prompt); a subclass's
 * overrides are called by the system WebView through systemClient.
 */
public class X5WebChromeClient extends WebChromeClient {
    final Bridge systemClient;
    private final X5WebViewEngine engine;

    public X5WebChromeClient(X5WebViewEngine engine) {
        this.engine = engine;
        this.systemClient = new Bridge(engine);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Goes through a helper that calls the Bridge's super method; calling
        // systemClient.onReceivedTitle instead would route back here and recurse without end.
        systemClient.cordovaReceivedTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        systemClient.cordovaProgressChanged(newProgress);
    }

    class Bridge extends SystemWebChromeClient {
        Bridge(X5WebViewEngine engine) {
            super(engine);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            // Passes the X5 view rather than the system view, so overrides see the same view type
            // as the other X5 callbacks.
            X5WebChromeClient.this.onReceivedTitle(engine.x5WebView, title);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            X5WebChromeClient.this.onProgressChanged(engine.x5WebView, newProgress);
        }

        void cordovaReceivedTitle(String title) {
            super.onReceivedTitle(engine.x5WebView.getView(), title);
        }

        void cordovaProgressChanged(int newProgress) {
            super.onProgressChanged(engine.x5WebView.getView(), newProgress);
        }
    }
}
