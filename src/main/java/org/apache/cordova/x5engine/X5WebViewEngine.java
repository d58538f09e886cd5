package org.apache.cordova.x5engine;

import android.view.View;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.Map;

/**
 * Cordova's web view engine for an X5WebView: the system engine working on the SystemWebView the
 * X5WebView holds, with the X5WebView as the engine's view. The screens set their X5 clients
 * before the Cordova view is initialised, so the engine has its preferences from the start; the
 * Cordova view's own preferences are copied in when it initialises the engine.
 */
public class X5WebViewEngine extends SystemWebViewEngine {
    final X5WebView x5WebView;

    public X5WebViewEngine(X5WebView webView) {
        super(webView.getSystemWebView(), new CordovaPreferences());
        this.x5WebView = webView;
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client,
            CordovaResourceApi resourceApi, PluginManager pluginManager, NativeToJsMessageQueue queue) {
        for (Map.Entry<String, String> e : parentWebView.getPreferences().getAll().entrySet()) {
            preferences.set(e.getKey(), e.getValue());
        }
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, queue);
    }

    @Override
    public View getView() {
        return x5WebView;
    }
}
