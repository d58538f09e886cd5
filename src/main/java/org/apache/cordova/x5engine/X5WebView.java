/*
 * Wraps a Cordova SystemWebView inside an X5 web view and maps the X5 client objects onto Cordova
 * system clients. createSystemWebView supplies the inner view, and the two to-system conversions
 * hand it the Bridge of this package's clients. Cordova queries reach the inner view's
 * CordovaWebView.
 */
package org.apache.cordova.x5engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SystemWebView;

/**
 * The Cordova web view on the X5 WebView: the page runs in a Cordova SystemWebView inside it, and
 * X5 clients reach that view through their Cordova system clients.
 */
public class X5WebView extends com.tencent.smtt.sdk.WebView implements CordovaWebViewEngine.EngineView {

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected android.webkit.WebView createSystemWebView(Context context) {
        // getSystemWebView casts getView to SystemWebView, so this factory must keep returning
        // one.
        return new SystemWebView(context);
    }

    SystemWebView getSystemWebView() {
        return (SystemWebView) getView();
    }

    @Override
    protected android.webkit.WebViewClient toSystemClient(WebViewClient client) {
        // Clients of any other type fall back to the base conversion.
        if (client instanceof X5WebViewClient) {
            return ((X5WebViewClient) client).systemClient;
        }
        return super.toSystemClient(client);
    }

    @Override
    protected android.webkit.WebChromeClient toSystemChromeClient(WebChromeClient client) {
        if (client instanceof X5WebChromeClient) {
            return ((X5WebChromeClient) client).systemClient;
        }
        return super.toSystemChromeClient(client);
    }

    public void setOnScrollChangeListener(final OnScrollChangeListener listener) {
        // View.OnScrollChangeListener exists from API level 23; this sets the listener on the
        // inner view and replaces any listener set there before.
        getView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reports this X5WebView as the scrolled view instead of the inner one.
                listener.onScrollChange(X5WebView.this, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return getSystemWebView().getCordovaWebView();
    }
}
