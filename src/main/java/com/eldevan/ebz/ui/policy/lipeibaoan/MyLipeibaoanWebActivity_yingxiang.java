/*
 * Hosts the web pages for taking claim images. It loads the URL passed in the Intent, exposes OCR,
 * photo and face functions to page script through the "ECSS" bridge, and hands each OcrSdk result
 * back to the page by calling its callFromMobileClient function. The activity registers itself as
 * the listener on the OcrSdk instance in onCreate and removes itself in onDestroy. A bridge call
 * starts SDK work, and the matching ActionListener callback delivers the result string. When the
 * page reports a finished upload, its JSON is parsed into MylipeibaoanInfo and the success
 * activity is opened; a Timer refreshes the verification code every three minutes while the
 * activity is visible.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import milevex.ocr.ActionListener;
import milevex.ocr.OcrSdk;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 保单-理赔速报 影像件拍摄
 */
public class MyLipeibaoanWebActivity_yingxiang extends BaseActivity implements ActionListener {
    private OcrSdk ocrManager;
    private Timer timer;
    private WebView webView;
    private TextView tv_lipei_code_yingxiang;
    /**
     * Comes from the Intent extra "url". It is both the first page to load and the host that
     * in-page navigation is limited to.
     */
    private String url;
    /**
     * Created on the main thread, so Timer ticks reach getCachedData on the UI thread; msg.what is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getCachedData();
        }
    };

    private void getCachedData() {
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(tv_lipei_code_yingxiang, this);
        verifyCodeTask.execute("");
    }

    /**
     * Waits 500 ms, then refreshes every 180000 ms. The Timer is recreated in onRestart because
     * onStop cancels it and a cancelled Timer cannot be rescheduled.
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
        webView = (WebView) findViewById(R.id.wb_lipei_yingxiang_view);
        tv_lipei_code_yingxiang = (TextView) findViewById(R.id.tv_lipei_code_yingxiang);
        // The on-screen back button follows the same rules as the system back key in
        // onBackPressed.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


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

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new AndroidBridge(), "ECSS");
        webSettings.setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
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

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                System.out.println("加载报错？？**" + error.toString());
                handler.cancel(); // Android默认的处理方式
            }

            // Always returns true, so the WebView never navigates on its own. A link is loaded
            // here only when its host equals the host of the start URL; a link on another host, or
            // one with no host at all, is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                String host = Uri.parse(url).getHost();
                if (host != null && host.equals(Uri.parse(MyLipeibaoanWebActivity_yingxiang.this.url).getHost())) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
    }

    private void loadUrl() {
        loadHtml(url);
    }

    /**
     * Backslashes are doubled first so that the backslashes added for quotes and line breaks are
     * not doubled again. For example, a result of it's followed by a line break becomes it\'s\n
     * and fits inside the single-quoted JS argument. A null response turns into the text "null"
     * through String.valueOf.
     */
    private void sendMessageBackToJavaScript(final String response) {
        // 转义后作为JS字符串参数传入
        final String escaped = String.valueOf(response).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Posted to the WebView's message queue so that loadUrl runs on the UI thread, whichever
        // thread delivers the result.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:callFromMobileClient('" + escaped + "')");
            }
        });
    }

    private void showResult(String result) {
        sendMessageBackToJavaScript(result);
    }


    /**
     * Walks back through the WebView history, except that a current page whose last path segment
     * is exactly "caiFinish.do" leaves the activity at once. A URL ending in /caiFinish.do
     * matches, while one ending in caiFinish.do?step=2 does not, because the query stays in that
     * segment.
     */
    @Override
    public void onBackPressed() {
        // 后退
        if (webView.canGoBack()) {
            String url = webView.getUrl();
            String subUrl = url.substring(url.lastIndexOf("/") + 1, url.length());
            if ("caiFinish.do".equals(subUrl)) {
                super.onBackPressed();
                return;
            }
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_my_lipeibaoan_web_yingxiang);
        // The listener is cleared in onDestroy, so the instance returned here stops referring to
        // this activity.
        ocrManager = OcrSdk.getInstance();
        ocrManager.setListener(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        initView();
        initTime();
        loadUrl();
    }

    //人脸对比
    @Override
    public void onCompareFace(int code, String result) {
        // Every ActionListener callback ignores code and forwards only the result string to the
        // page, so the page has to judge success or failure from the result itself.
        showResult(result);
    }

    //卡证识别
    @Override
    public void onRecognizeCard(int code, String result) {
        showResult(result);
    }

    //人脸采集
    @Override
    public void onRegisterFace(int code, String result) {
        showResult(result);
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

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that no SDK result reaches a destroyed activity
        // through this listener.
        ocrManager.setListener(null);
        super.onDestroy();
    }

    //拍照
    @Override
    public void onTakePhoto(int code, String result) {
        showResult(result);
    }

    //多图拍照
    @Override
    public void onTakePhotos(int code, String result) {
        showResult(result);
    }

    @Override
    public void onChooseImages(int code, String result) {
        showResult(result);
    }

    /**
     * 影像件
     */
    public class AndroidBridge {

        /**
         * 身份证正面识别对应JS 接口
         */
        @JavascriptInterface
        public void recognizeIdCardFront(String idxvalue, String url, int orientation) {
            // All three card methods make the same recognizeCard call, so which card is read
            // depends only on the arguments the page passes.
            ocrManager.recognizeCard(idxvalue, url, orientation);
        }

        /**
         * 身份证背面识别对应JS 接口
         */
        @JavascriptInterface
        public void recognizeIdCardBack(String idxvalue, String url, int orientation) {
            ocrManager.recognizeCard(idxvalue, url, orientation);
        }

        /**
         * 银行卡识别对应JS 接口
         */
        @JavascriptInterface
        public void recognizeBankCard(String idxvalue, String url, int orientation) {
            ocrManager.recognizeCard(idxvalue, url, orientation);
        }

        /**
         * 拍照并上传
         */
        @JavascriptInterface
        public void takePhotoAndUpload(String idxvalue, String url) {
            ocrManager.takePhoto(idxvalue, url);
        }

        /**
         * 图片上传
         */
        @JavascriptInterface
        public void chooseImagesAndUpload(String idxvalue, String url) {
            ocrManager.chooseImages(idxvalue, url, 3, null);
        }

        /**
         * 多图拍照并上传
         */
        @JavascriptInterface
        public void takePhotosAndUpload(String idxvalue, String url) {
            ocrManager.takePhotos(idxvalue, url);
        }

        /**
         * 人脸采集对应JS 接口
         */
        @JavascriptInterface
        public void registerFace(String idxvalue, String url) {
            ocrManager.registerFace(idxvalue, url);
        }

        /**
         * 人脸比对对应JS 接口
         */
        @JavascriptInterface
        public void compareFace(String idxvalue, String url) {
            ocrManager.compareFace(idxvalue, url);
        }

        //关闭当前页面
        @JavascriptInterface
        public void jsNavigationOnClick() {
            // Closes only this activity, and the WebView's page history goes with it.
            finish();
        }

        @JavascriptInterface
        public void uploadDataSuccess(String json) {
            // Gson fills the MylipeibaoanInfo fields by matching JSON keys; for a null or empty
            // json string it returns null, and the getters below would then throw.
            Gson gson = new Gson();
            MylipeibaoanInfo mylipeibaoanInfo = gson.fromJson(json, MylipeibaoanInfo.class);
            // view_end页面
            Intent intent = new Intent(MyLipeibaoanWebActivity_yingxiang.this, MyLipeibaoanWebActivity_end.class);
            // Only idxvalue and pageNums are passed on; the success activity compares this
            // idxvalue with the one stored in the "lipei_info" preferences before sending
            // anything.
            intent.putExtra("idxvalue", mylipeibaoanInfo.getIdxvalue());
            intent.putExtra("pageNums", mylipeibaoanInfo.getPageNums());
            startActivity(intent);
        }

    }
}
