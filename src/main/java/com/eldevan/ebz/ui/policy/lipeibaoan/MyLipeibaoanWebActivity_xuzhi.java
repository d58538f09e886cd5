/*
 * Shows the claim notice page from the assets in a WebView while a verification code TextView is
 * refreshed through VerifyCodeTask. onCreate binds the views, starts a Timer whose ticks reach the
 * UI thread through the handler, and then configures and loads needToKnow.html. onStop cancels the
 * Timer and onRestart starts a new one. The page's only way back is the "ECSS" bridge, which
 * closes the activity.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 保单-理赔须知
 */
public class MyLipeibaoanWebActivity_xuzhi extends BaseActivity {
    private Timer timer;
    private WebView webView;
    private TextView tv_lipei_code_xuzhi;
    /**
     * Unlike the success page's handler, this one ignores msg.what, so every message runs a
     * refresh. It handles messages on the main thread, where the activity creates it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getCachedData();
        }
    };

    /**
     * A fresh VerifyCodeTask is built each time, since an AsyncTask can execute only once.
     */
    private void getCachedData() {
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(tv_lipei_code_xuzhi, this);
        verifyCodeTask.execute("");
    }

    /**
     * Waits 500 ms before the first refresh, then refreshes every 180000 ms. A new Timer is made
     * per call because a cancelled one cannot be reused.
     */
    private void initTime() {
        timer = new Timer();//实例化Timer类
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();

                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, 500, 180 * 1000);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.wb_lipei_two_view);
        tv_lipei_code_xuzhi = (TextView) findViewById(R.id.tv_lipei_code_xuzhi);
    }

    /**
     * Settings and the bridge are applied before loadUrl, and the clients are attached after it;
     * the asset page is fixed here rather than passed in.
     */
    private void loadHtml() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);//开启DOM storage API 功能

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        // 开启数据库
        webSettings.setDatabaseEnabled(true);
        // With app cache and database enabled, LOAD_DEFAULT lets valid cached copies be used,
        // unlike the success page, which turns the cache off.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Registered before loadUrl so the notice page can call
        // window.ECSS.jsNavigationOnClickBack.
        webView.addJavascriptInterface(new AndroidBridge(), "ECSS");
        webView.loadUrl("file:///android_asset/mobile/web/claimReport/needToKnow.html");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Certificate errors cancel the load rather than proceeding; only the error text is
            // printed.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                System.out.println("加载报错？？**" + error.toString());
                handler.cancel(); // Android默认的处理方式
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_my_lipeibaoan_web_xuzhi);
        initView();
        // The Timer starts before the page loads, so the first code refresh comes about 500 ms
        // after creation, however long the page takes.
        initTime();
        loadHtml();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // timer is assigned in onCreate, so it is non-null whenever onStop runs.
        timer.cancel();
    }

    public class AndroidBridge {

        //返回上一页
        @JavascriptInterface
        public void jsNavigationOnClickBack() {
            // Closes this activity and returns to whichever screen started it; no result is set.
            finish();
        }
    }
}
