/*
 * Hosts a web page that drives an OcrSdk instance. The page calls CapScanYun methods through the
 * "captureScan" bridge, and each one forwards to an OcrSdk operation with the launch URL from
 * Config.value. The SDK reports back through this activity's ActionListener callbacks, which only
 * log the status and response. The listener is set in onCreate and cleared in onDestroy, so the
 * SDK stops calling into a destroyed activity.
 */
package com.dalravex.dalravex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import milevex.Config;
import milevex.ocr.ActionListener;
import milevex.ocr.OcrSdk;

public class YunWebView extends Activity implements ActionListener{
    private static final String TAG = "WWWWW";
    private WebView wv;
    private LinearLayout uploading;
    private OcrSdk ocrManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // This second call replaces the first layout, so the WebView and overlay are found in
        // activity_yun_web_view.
        setContentView(R.layout.activity_yun_web_view);
        ocrManager = OcrSdk.getInstance();
        ocrManager.setListener(this);
        wv = (WebView) findViewById(R.id.webView);
        uploading = (LinearLayout) findViewById(R.id.uploading);
        WebSettings webSettings = wv.getSettings();
//获取网页文档支持
        webSettings.setJavaScriptEnabled(true);
//扩大比例的缩放
        webSettings.setUseWideViewPort(true);
//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(false);
        wv.getSettings().setDomStorageEnabled(true); // 启用DOM storage API功能  
        wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); // 设置Application Caches缓存容量大小  
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        wv.getSettings().setAppCachePath(appCacheDir); // 设置Application Caches缓存目录  
        wv.getSettings().setAllowFileAccess(true); // 启用WebView的文件访问功能  
        wv.getSettings().setAppCacheEnabled(true); // 启用Application Caches缓存功能

        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                uploading.setVisibility(View.GONE);
            }
        });
        wv.addJavascriptInterface(new CapScanYun(), "captureScan");

        String stringExtra = getIntent().getStringExtra("url");
        // Every bridge method passes Config.value to OcrSdk as its first argument. It is assigned
        // even when the extra is null.
        Config.value = stringExtra;
        if (stringExtra != null) {
            wv.loadUrl(stringExtra);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate has assigned ocrManager.
        if (ocrManager != null) {
            ocrManager.setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Callbacks only log, and nothing is passed back to the page.
     */
    @Override
    public void onChooseImages(int status, String response) {
        Log.d(TAG, "onChooseImages status: " + status + "\nresponse: " + response);
    }

    @Override
    public void onCompareFace(int status, String response) {
        Log.d(TAG, "onCompareFace status: " + status + "\nresponse: " + response);
    }

    @Override
    public void onRecognizeCard(int status, String response) {
        Log.d(TAG, "onRecognizeCard status: " + status + "\nresponse: " + response);
    }

    @Override
    public void onRegisterFace(int status, String response) {
        Log.d(TAG, "onRegisterFace status: " + status + "\nresponse: " + response);
    }

    @Override
    public void onTakePhoto(int status, String response) {
        Log.d(TAG, "onTakePhoto status: " + status + "\nresponse: " + response);
    }

    @Override
    public void onTakePhotos(int status, String response) {
        Log.d(TAG, "onTakePhotos status: " + status + "\nresponse: " + response);
    }

    /**
     * Each bridge method takes a View argument that none of them reads. recognizeCard gets 0 from
     * recognizeIdCardFront, 1 from recognizeIdCardBack and 2 from recognizeBankCard.
     */
    public class CapScanYun{
        @JavascriptInterface
        public void chooseImagesAndUpload(View view){
            ocrManager.chooseImages(Config.value, "", 3, null);
        }

        @JavascriptInterface
        public void compareFace(View view){
            // compareFace and registerFace pass the same fixed encoded string as their second
            // argument.
            ocrManager.compareFace(Config.value, "eyJhcHBpZCI6IjEyMzIxNDIxMzIifQ==");
        }

        @JavascriptInterface
        public void recognizeBankCard(View view){
            ocrManager.recognizeCard(Config.value, "",2);
        }

        @JavascriptInterface
        public void recognizeIdCardBack(View view){
            ocrManager.recognizeCard(Config.value, "" , 1);
        }

        @JavascriptInterface
        public void recognizeIdCardFront(View view){
            ocrManager.recognizeCard(Config.value, "", 0);
        }

        @JavascriptInterface
        public void registerFace(View view){
            ocrManager.registerFace(Config.value, "eyJhcHBpZCI6IjEyMzIxNDIxMzIifQ==");
        }

        @JavascriptInterface
        public void takePhotoAndUpload(View view){
            ocrManager.takePhoto(Config.value, "");
        }

        @JavascriptInterface
        public void takePhotosAndUpload(View view){
            ocrManager.takePhotos(Config.value, null);
        }
    }
}
