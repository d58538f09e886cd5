package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

/**
 * Stand-in for Tencent X5's WebView (outside code, not served): a frame holding a system
 * android.webkit.WebView, to which every call is handed on. With no X5 core there is no
 * IX5WebViewExtension.
 */
public class WebView extends FrameLayout {

    /**
     * What is under a point that was touched, as the system WebView reports it.
     */
    public static class HitTestResult {
        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private final android.webkit.WebView view;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = createSystemWebView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    /**
     * The system WebView that does the work; a subclass may give its own kind.
     */
    protected android.webkit.WebView createSystemWebView(Context context) {
        return new android.webkit.WebView(context);
    }

    public android.webkit.WebView getView() {
        return view;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(final WebViewClient client) {
        view.setWebViewClient(toSystemClient(client));
    }

    /**
     * The system client that calls the given X5 client with this view.
     */
    protected android.webkit.WebViewClient toSystemClient(final WebViewClient client) {
        // Only these five callbacks reach the X5 client; the system client's other callbacks keep
        // their defaults, whereas the X5 SDK passes its whole client on.
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int errorCode, String description,
                    String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView v, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }
        };
    }

    public void setWebChromeClient(final WebChromeClient client) {
        view.setWebChromeClient(toSystemChromeClient(client));
    }

    /**
     * The system chrome client that calls the given X5 client with this view.
     */
    protected android.webkit.WebChromeClient toSystemChromeClient(final WebChromeClient client) {
        // Only the title and progress reach the X5 client here; the X5 SDK passes its chrome
        // client's other callbacks on too.
        return new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        };
    }

    public void setDownloadListener(final DownloadListener listener) {
        view.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = view.getHitTestResult();
        return r == null ? null : new HitTestResult(r.getType(), r.getExtra());
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        view.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void reload() {
        view.reload();
    }

    public String getUrl() {
        return view.getUrl();
    }

    public String getTitle() {
        return view.getTitle();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void clearHistory() {
        view.clearHistory();
    }

    public void clearFormData() {
        view.clearFormData();
    }

    public void clearCache(boolean includeDiskFiles) {
        view.clearCache(includeDiskFiles);
    }

    public int getWebScrollY() {
        return view.getScrollY();
    }

    public void destroy() {
        view.destroy();
    }
}
