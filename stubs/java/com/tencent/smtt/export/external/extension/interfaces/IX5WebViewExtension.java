package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Stand-in for Tencent X5's extension interface (outside code, not served). Only the X5 core
 * offers it; the stand-in WebView runs on the system core, so getX5WebViewExtension() is null.
 */
public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
