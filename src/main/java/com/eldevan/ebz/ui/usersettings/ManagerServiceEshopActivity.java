/*
 * Shows the e-shop page in a WebView. onCreate reads the URL from the "eShopUrl" intent extra,
 * wires the back button, then hands the URL to loadEshopPage. That method configures the WebView,
 * exposes a JavaScript bridge, starts loading and attaches the clients. The WebView client
 * swallows two specific URLs and cancels on SSL errors.
 */
package com.eldevan.ebz.ui.usersettings;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 电子商店页面
 */
public class ManagerServiceEshopActivity extends BaseActivity {

    private Button backButton;
    /**
     * 电子商店页面
     */
    private WebView webView;
    /**
     * 电子商店URL
     */
    private String eshopUrl;

    /**
     * Registered under the script name "ECSS". Its single method has an empty body, so page calls
     * to it return without any effect.
     */
    public class EshopJsBridge {
        @JavascriptInterface
        public void jsNavigationOnClick() {

        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wb_managerService_eshop);
        backButton = (Button) findViewById(R.id.btn_managerService_eshop_back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ManagerServiceEshopActivity.this.finish();
            }
        });
    }

    private void loadEshopPage(String URL) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        // Removes anything bound under these three names, so page script sees only the bridge
        // added next.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new EshopJsBridge(), "ECSS");
        webSettings.setAllowFileAccess(true);

        // Skips the cache, so each load fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(URL);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Only passes alerts through to the default handling.
                return super.onJsAlert(view, url, message, result);
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Logs the error, then cancels instead of proceeding, so the request that hit the
                // certificate error does not continue.
                System.out.println("加载报错？？**" + error.toString());
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true keeps the WebView from loading these two URLs, and nothing else
                // is done with them. Any other URL goes to the default, which lets the WebView
                // load it itself.
                if ("back://backToNative".equals(url) || "tel:95519".equals(url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_manager_service_eshop);
        // If the extra is absent this is null, and it is passed to loadEshopPage unchanged.
        eshopUrl = getIntent().getStringExtra("eShopUrl");
        initViews();
        loadEshopPage(eshopUrl);
    }
}
