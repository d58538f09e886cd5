package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's download listener (outside code, not served): same call as
 * android.webkit.DownloadListener, to which the stand-in WebView hands it on.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
