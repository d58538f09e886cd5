/*
 * Shows the success page of the claim report flow in a WebView while keeping a verification code
 * TextView refreshed. onCreate reads idxvalue and pageNums from the Intent, and idxvalue and
 * areaId from the "lipei_info" preferences. Only when the two idxvalue values match does it post
 * them through WebLipeibaoanTask, and a successful reply loads successPage.html from the assets. A
 * Timer is started in onCreate and onRestart and cancelled in onStop; every three minutes it posts
 * to the main-thread handler. Page script reaches the activity through the bridge registered as
 * "ECSS".
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 保单-理赔速报 成功页
 */
public class MyLipeibaoanWebActivity_end extends BaseActivity {
    private WebView webView;
    private Timer timer;
    private TextView tv_lipei_code_end;
    private String idxvalue;
    private String pageNums;
    private String shareIdxvalue;
    private String shareAreaId;
    /**
     * Created on the main thread while the activity is built, so messages sent from the Timer
     * thread are handled on the UI thread; only what == 2 triggers a refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    getCachedData();
                    break;
            }
        }
    };

    /**
     * Each call builds a new VerifyCodeTask bound to tv_lipei_code_end, since an AsyncTask
     * instance can execute only once.
     */
    private void getCachedData() {
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(tv_lipei_code_end, this);
        verifyCodeTask.execute("");
    }

    /**
     * The first tick comes after 500 ms, then one every 180 * 1000 = 180000 ms (three minutes). A
     * cancelled Timer cannot be rescheduled, so each call makes a fresh one and overwrites the
     * field, and onStop cancels whichever one is current.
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
        webView = (WebView) findViewById(R.id.wb_lipei_end_view);
        tv_lipei_code_end = (TextView) findViewById(R.id.tv_lipei_code_end);
    }

    /**
     * The callback runs on the UI thread once the task finishes. A null result means the request
     * failed or threw, so a network-error tip is shown. Otherwise a successful result loads the
     * asset page and a failed one shows the server's message.
     */
    private void loadData() {
        WebLipeibaoanTask task = new WebLipeibaoanTask(this, new WebLipeibaoanTask.OnWebLipeibaoanTaskResponse() {
            @Override
            public void result(ResponseResult r) {
                if (r == null) {
                    Toaster.showTip(MyLipeibaoanWebActivity_end.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                } else {
                    if (r.isSuccess() && r != null) {
                        /** 加载 */
                        loadHtml("file:///android_asset/mobile/web/claimReport/successPage.html");

                    } else {
                        Toaster.showTip(MyLipeibaoanWebActivity_end.this, r.getMessage(), Toaster.TipType.WRONG);
                    }
                }
            }
        });
        // The order must match WebLipeibaoanTask.doInBackground, which reads params[0] as
        // idxvalue, params[1] as pageNums and params[2] as areaId.
        task.execute(shareIdxvalue, pageNums, shareAreaId);
    }

    private void loadHtml(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);//开启DOM storage API 功能
        // Exposes AndroidBridge to page script as window.ECSS; it is added before loadUrl so the
        // page loaded below can see it.
        webView.addJavascriptInterface(new AndroidBridge(), "ECSS");

        webSettings.setAllowFileAccess(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // LOAD_NO_CACHE makes every load of the success page go to its source instead of the
        // WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);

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

            // Any certificate error aborts the load through handler.cancel(); the error is only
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

    /**
     * Both values must be non-null and equal. With no stored idxvalue, the preference default ""
     * matches only an Intent idxvalue that is also "". A missing Intent extra skips the request
     * entirely, and no page is loaded.
     */
    private void loadUrl() {
        if (idxvalue != null && shareIdxvalue != null && idxvalue.equals(shareIdxvalue)) {
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_my_lipeibaoan_web_end);

        Intent intent = getIntent();
        idxvalue = intent.getStringExtra("idxvalue");
        pageNums = intent.getStringExtra("pageNums");

        // 获取轻存数据
        SharedPreferences share = getSharedPreferences("lipei_info", Context.MODE_PRIVATE);
        // Read once in onCreate; these stored values, not the Intent's idxvalue, are what loadData
        // sends and what uploadingSuccess returns.
        shareIdxvalue = share.getString("idxvalue", "");
        shareAreaId = share.getString("areaId", "");

        initView();
        loadUrl();
        initTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }

    public class AndroidBridge {

        //返回首页
        @JavascriptInterface
        public void jsNavigationOnClick() {
            // Opens the main tab screen without finishing this activity.
            Intent intent = new Intent(MyLipeibaoanWebActivity_end.this, MainTabFragmentActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public String uploadingSuccess() {
            // Hands the page the idxvalue read from preferences in onCreate.
            return shareIdxvalue;
        }
    }
}
