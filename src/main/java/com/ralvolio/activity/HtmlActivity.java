/*
 * Hosts a Cordova X5 web view that loads a page URL from the launching intent and connects it to
 * native features: title bar actions, sharing, back navigation, OAuth parameters, QR scanning,
 * signature and city results, step counting, receipt saving and OCR callbacks. The page reaches
 * native code through AndroidBridge, which posts messages to messageHandler on the main looper,
 * and native code answers by loading "javascript:" URLs into webView. super.init() is called only
 * after setContentView, because makeWebView finds the web view by id in that layout. Activity
 * results are routed by request code back into page functions. Static flags on AppConfig,
 * ShareConfig and EBaoBridge carry login, share and homepage state between this screen and others.
 */
package com.ralvolio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.bean.NavbarConfig;
import com.ralvolio.config.AppConfig;
import com.ralvolio.common.DailyUtil;
import com.ralvolio.config.FilePaths;
import com.ralvolio.common.PageRules;
import com.ralvolio.common.PayUrlHandler;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.LoadingDialog;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.jsbridge.AndroidBridge;
import com.ralvolio.jsbridge.EBaoBridge;
import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.share.config.ShareConfig;
import com.ralvolio.task.AppInfoTask;
import com.ralvolio.task.LoginParamsTask;
import com.ralvolio.task.ShareTask;
import com.ralvolio.task.UserInfoTask;
import com.ralvolio.utils.ActivityTransitions;
import com.ralvolio.utils.AesCipher;
import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.ImageSaver;
import com.ralvolio.utils.JsonUtils;
import com.ralvolio.utils.LogUtil;
import com.ralvolio.utils.SessionManager;
import com.ralvolio.utils.WebViewUtil;
import com.ralvolio.view.TitleBar;
import com.altavel.qrcode.CaptureActivity;
import com.zalneno.sdk.android.pedometer.step.service.StepService;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.tauth.Tencent;

import dalravex.milevex.core.OcrCallback;
import dalravex.milevex.core.OcrManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.x5engine.X5WebChromeClient;
import org.apache.cordova.x5engine.X5WebView;
import org.apache.cordova.x5engine.X5WebViewClient;
import org.apache.cordova.x5engine.X5WebViewEngine;
import org.json.JSONObject;

public class HtmlActivity extends BaseCordovaActivity implements
        OcrCallback {

    static {
        // The call affects platform WebViews in this process and only exists from API 21, hence
        // the version check; a static block runs it before any instance creates its web view.
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        }
    }

    private TitleBar titleBar;
    private RelativeLayout serviceLayout;
    /**
     * Launch URL after decoding; it is set only in parseIntentUrl, so back handling, the prompts
     * and onDestroy see the first page, not the page currently shown.
     */
    private String url;
    /**
     * When true, updateShareButton adds the share icon; setting it false removes nothing by
     * itself, only resetTitleBar clears actions.
     */
    private boolean shareEnabled;
    private String shareContent;
    /**
     * Set from the page; when non-empty the share icon builds an image through ShareTask instead
     * of sharing shareContent.
     */
    private String surpassPercent;
    private RelativeLayout keyboardLayout;
    private String localPageUrl;
    private boolean isLocalJump;
    private PreferenceStore datastore;
    /**
     * When true, back returns result 999 and finishes instead of walking the web history.
     */
    private boolean callBackMode;
    private TextView locationView;
    /**
     * Page-supplied URL reloaded with "&recFlag=Android" after a weixin: link is handed to another
     * app.
     */
    private String weixinUrl;
    final String outTargetHost = "out__target";
    /**
     * Message code for loading a prepared URL; it shares the switch in messageHandler with the
     * AndroidBridge codes.
     */
    final private int loadUrlWhat = 99;
    /**
     * Guards handleOauth so an authorize URL is handled once per pass; handleBack clears it so
     * revisiting can trigger again.
     */
    private boolean oauthRedirected = false;// 由三方登陆跟随跳转至此
    /**
     * Authorize URL held until LoginParamsTask returns the parameters appended to it.
     */
    private String pendingOauthUrl;
    private CountDownTimer stepTimer;
    private int stepCount;
    private int totalSteps;
    private boolean specialStepMode = false;
    /**
     * yyyyMMdd suffix for per-day preference keys; recomputed on each step tick so keys roll over
     * at local midnight.
     */
    private String dateString;
    private MediaPlayer mediaPlayer;
    private OcrManager mileVex;
    /**
     * Set once a receipt image is saved; it stops showRegenerateTip from blocking back.
     */
    private boolean downloaded = false;
    private Activity activity;

    @Override
    protected void createViews() {
        // Gives the web view focus even in touch mode, so page inputs can take focus without a
        // prior tap.
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before super.init(), since makeWebView looks up
        // R.id.html_webview.
        setContentView(R.layout.activity_html);
        super.init();
        activity = this;
        isLocalJump = false;
        // datastore is created before parseIntentUrl, which writes the loading URL into it.
        datastore = new PreferenceStore(this);
        initViews();
        parseIntentUrl();
        initDateString();
    }

    private void initDateString() {
        // Uses the default locale and time zone, so the per-day keys follow the device's local
        // date.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        dateString = df.format(new Date()).toString();
    }

    public void initViews() {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(
                R.color.default_navbar_bg));
        titleBar.setLeftImageResource(R.drawable.nav_back_green);
        // The on-screen back arrow goes through the same handleBack as the hardware key, including
        // its prompts.
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // Close finishes directly, skipping the binding and receipt prompts that handleBack shows.
        titleBar.setCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleStyle(R.style.header_title_black);
        titleBar.setDividerHeight(0);
        titleBar.setActionTextStyle(R.style.header_right_black);
        serviceLayout = (RelativeLayout) this
                .findViewById(R.id.html_fuwujingli);
        serviceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The service manager entry is opened with the title currently in the bar.
                DailyUtil.openServiceManager(HtmlActivity.this, titleBar.getTitle());
            }
        });
    }

    /**
     * Runs on every onPageStarted, so actions added by applyNavbarConfig are dropped and each page
     * must set its navbar again; the share icon is re-added when shareEnabled is still true.
     */
    public void resetTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(
                R.color.default_navbar_bg));
        titleBar.setLeftImageResource(R.drawable.nav_back_green);
        titleBar.setTitleStyle(R.style.header_title_black);
        titleBar.setActionTextStyle(R.style.header_right_black);
        titleBar.removeAllActions();
        updateShareButton();
    }

    public void parseIntentUrl() {
        readIntentExtras();
        url = getIntent().getStringExtra("Url");
        // An empty or missing URL finishes at once and skips the classification and stored key
        // below.
        if (TextUtils.isEmpty(url)) {
            finish();// 非法退出
            return;
        }
        // finish() does not return early, so the rest of this method still runs for a second login
        // page that is being closed.
        if (AppConfig.loginPageOpen && url.endsWith("login/login.html")) {
            finish();// 再次登陆时关闭已有登陆页面
        } else if (!AppConfig.loginPageOpen && url.endsWith("login/login.html")) {
            AppConfig.loginPageOpen = true;// 首次登陆时标记
        }

        // Authorize URLs are not decoded or loaded here; handleOauth either opens login or fetches
        // parameters, and the page loads later through loadUrlWhat.
        if (url.contains("/ecisp-open/web/connect/oauth2/authorize")) {// 三方登录
            oauthRedirected = true;
            handleOauth(url);
        } else {
            try {
                if (url != null) {
                    url = URLDecoder.decode(url, "UTF-8");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loadUrl(url);
        }
        if (url.contains("/ecisp-open/web/app/specialService")) {// 特殊服务右上角点阅图标
            titleBar.setCloseVisible(true);
            shareEnabled = true;
            updateShareButton();
            fetchAppInfo(url);
        } else if (url.contains("ecss/wechat/")) {// 公众号服务
            titleBar.setCloseVisible(true);
        } else if (url.startsWith("http")) {// 其他第三方网页
            titleBar.setCloseVisible(true);
        } else {// 本地web点阅页面不需要分享功能
            titleBar.setCloseVisible(false);
            shareEnabled = false;
        }
        // The page can later change this entry's visibility through
        // BRIDGE_WHAT_SHOWSERVICEMANAGER.
        if (PageRules.showServiceManager(url)) {
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }
        // Replaces shareEnabled with the ShareConfig switch, so the value set above mainly decides
        // the icon already added by updateShareButton.
        applyShareFlag();

        if (datastore != null) {

            // 代理上次loadurl的地址
            datastore.putString("key_loadingurl", url);
        }
    }

    /**
     * ShareConfig.showShare is one-shot: it is reset once it enables sharing, so only the first
     * page opened after handleOauth set it shows the icon.
     */
    private void applyShareFlag() {// 基于开关判断分享为程序控制
        if (ShareConfig.showShare) {
            shareEnabled = true;
        } else {
            shareEnabled = false;
        }
        updateShareButton();
        if (shareEnabled) {
            ShareConfig.showShare = false;
        }
    }

    private void readIntentExtras() {
        // These extras decide isExitUrl, the back result and callBackMode; all default to absent
        // or false.
        localPageUrl = getIntent().getStringExtra(
                "login_To_LocalPage_Url");
        isLocalJump = getIntent().getBooleanExtra("is_local_jump", false);
        callBackMode = getIntent().getBooleanExtra("isCallBack", false);
    }

    /**
     * Removes every action before adding the icon, so repeated calls leave one share icon but also
     * drop navbar actions; shareContent may still be null if the page never sent it.
     */
    private void updateShareButton() {
        if (shareEnabled) {
            titleBar.removeAllActions();
            titleBar.addAction(
                    new TitleBar.IconAction(R.drawable.icon_share) {

                        @Override
                        public void performAction(View view) {
                            if (!TextUtils.isEmpty(surpassPercent)) {
                                showShareDialog();
                            } else {
                                EBaoBridge.showShare(HtmlActivity.this,
                                        webView, shareContent);
                            }
                        }
                    });
        }
    }

    @Override
    protected CordovaWebView makeWebView() {
        // The web view comes from the layout rather than being constructed, which is why
        // setContentView must precede init.
        webView = (X5WebView) findViewById(R.id.html_webview);
        IX5WebViewExtension ex = this.webView.getX5WebViewExtension();
        // The X5 extension is null-checked because it is not always available.
        if (ex != null) {
            ex.setScrollBarFadingEnabled(false);
        }
        // 初始化精灵ocr
        mileVex = OcrManager.getInstance();
        // The OCR singleton reports back through this activity's OcrCallback methods, which
        // forward results to the page.
        mileVex.setCallback(this);
        // Bridges are registered with messageHandler so page calls arrive as messages on the main
        // looper.
        AndroidBridge.setWebViewJSBridges(this, webView,
                messageHandler, mileVex);
        String ua = webView.getSettings()
                .getUserAgentString();

        // Appends a marker token to the existing user agent string instead of replacing it.
        webView.getSettings().setUserAgentString(
                ua + " ECSSMOBILE");
        webView.setDrawingCacheEnabled(true);// 截长图工具
        webView.buildDrawingCache();
        // One engine is shared by the view client, chrome client and the returned
        // CordovaWebViewImpl.
        X5WebViewEngine engine = new X5WebViewEngine(
                webView);
        webView.setWebViewClient(new X5WebViewClient(
                engine) {
            @Override
            public boolean shouldOverrideUrlLoading(
                    com.tencent.smtt.sdk.WebView view, String url) {
                // Returning true stops the web view from loading the URL itself; every branch that
                // loads or hands off a URL returns true.
                boolean ret = true;
                LogUtil.debug("shouldOverrideUrlLoading", url);

                if (datastore != null) {
                    // 代理上次loadurl的地址
                    datastore.putString("key_loadingurl", url);
                }

                hideKeyboardLayout();

                // Exit URLs open the local page while this activity stays open.
                if (isExitUrl(url)) {
                    DailyUtil.openLocalPage(HtmlActivity.this, localPageUrl);
                } else {
                    if (url.startsWith("weixin")) { // 交给微信处理
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            // Request code 1 brings the result back to onActivityResult, which
                            // reloads on RESULT_OK; if starting fails, flow falls through to the
                            // checks below.
                            startActivityForResult(intent, 1);
                            if (!TextUtils.isEmpty(weixinUrl)) {
                                // Android 专属字段: recFlag=Android
                                webView.loadUrl(weixinUrl + "&recFlag=Android");
                            }
                            return ret;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other URL first goes to PayUrlHandler, and a handled payment URL
                        // ends here.
                        boolean isPayInvoke = PayUrlHandler.handleUrl(
                                HtmlActivity.this, url);
                        if (isPayInvoke) {
                            return ret;
                        }
                    }

                    URL u;
                    try {
                        u = new URL(url);
                        String host = u.getHost();
                        String query = u.getQuery();
                        if (outTargetHost.equals(host)) {
                            String out_url = "http://" + query;
                            titleBar.setVisibility(View.VISIBLE);
                            view.loadUrl(out_url);
                            return true;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // 三方授权页面
                    if (url.contains("/ecisp-open/web/connect/oauth2/authorize")) {
                        // The authorize URL is not loaded here; the completed URL arrives later
                        // via fetchLoginParams and messageHandler.
                        if (!oauthRedirected) {
                            oauthRedirected = true;
                            handleOauth(url);
                        }

                    } else {
                        com.tencent.smtt.sdk.WebView.HitTestResult hitTestResult = view.getHitTestResult();
                        if (TextUtils.isEmpty(url)) {
                            ret = false;
                        } else {
                            // With no hit-test result the URL is loaded here and true returned;
                            // otherwise false lets the web view load it; an empty URL also returns
                            // false.
                            if (hitTestResult == null) {
                                view.loadUrl(url);
                            } else {
                                ret = false;
                            }
                        }
                    }
                }
                return ret;
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view,
                    String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the bar before each page so styles from the previous page do not carry
                // over.
                resetTitleBar();
                LogUtil.debug("onPageStarted", url);

                // Catches authorize URLs reached by redirect, which may not pass through
                // shouldOverrideUrlLoading.
                if (!oauthRedirected
                        && url.contains("/ecisp-open/web/connect/oauth2/authorize")) {
                    // 重定向过程
                    oauthRedirected = true;
                    handleOauth(url);

                }
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view,
                    String url) {
                super.onPageFinished(view, url);
                LogUtil.debug("onPageFinished", url);
                // The final title replaces whatever onReceivedTitle set earlier.
                String title = view.getTitle();
                titleBar.setTitle(title);
                // The claim success page triggers notifyUploadSuccess with the launch extras.
                if (url.contains("claimReport/successPage.html")) {
                    notifyUploadSuccess();
                }

                WebViewUtil.onPageFinished(webView);
            }

            @Override
            public void doUpdateVisitedHistory(
                    com.tencent.smtt.sdk.WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing history here makes canGoBack false, so back then leaves the activity
                // instead of returning to earlier pages.
                if (url.endsWith("/contact/index.html#/contact")) {
                    // 进入web通讯录 清空webview回退栈停止回退
                    webView.clearHistory();
                }
            }

        });
        webView
                .setWebChromeClient(new X5WebChromeClient(engine) {
            @Override
            public void onReceivedTitle(
                    com.tencent.smtt.sdk.WebView view,
                    String title) {
                super.onReceivedTitle(view, title);
                // Fills the title early only when the bar is still empty; it never overwrites an
                // existing title.
                if (TextUtils.isEmpty(titleBar.getTitle())) {
                    if (!TextUtils.isEmpty(title)) {
                        titleBar.setTitle(title);
                    }
                }
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboardLayout();
                // Returning false leaves the touch to the web view, so scrolling and taps still
                // work.
                return false;
            }
        });
        webView.setDownloadListener(new DownloadStartListener());
        return new CordovaWebViewImpl(engine);
    }

    /**
     * Hands any download URL to an app that handles ACTION_VIEW; the MIME type, length and
     * disposition are ignored.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String arg1, String contentDisposition,
                String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing preferences and loading script into a destroyed web
        // view.
        if (stepTimer != null) {
            stepTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the static login flag so the next login page is marked as the first one again.
        if (url != null && url.endsWith("login/login.html")) {
            AppConfig.loginPageOpen = false;// 手动重置防止下次手动登陆未被标记
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: the OAuth flag is cleared and input hidden first, then a shown prompt stops
     * the back, then callBackMode, web history and finally exit.
     */
    public void handleBack() {
        oauthRedirected = false;
        hideSoftInput();
        hideKeyboardLayout();
        if (showBindingTip()) {
            return;
        } else if (showRegenerateTip()) {
            return;
        }
        if (callBackMode) {
            setResult(999);
            finish();
        } else {
            if (webView.canGoBack()) {
                // When the insurance service flag is set, the page is asked for homepage data
                // before going back.
                if ("InsurancePolicyService"
                        .equals(EBaoBridge.insurancePolicyService)) {// 页面需要数据刷新
                    if (webView.canGoBack()) {
                        // 同步H5首页数据
                        syncHomepageInfo();
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    webView.goBack();
                }
            } else {
                // Result 888 is set only when not a local jump, the launch URL is the login or
                // device binding page, and the top activity is MainTabActivity.
                if (!isLocalJump && (url.endsWith("login/login.html") || url.endsWith("deviceBind/deviceBind.html"))
                        && SessionManager.getInstance().getTopActivity() instanceof MainTabActivity) {
                    setResult(888);
                }
                finish();
                // The login exit animation is used for any launch URL ending in "login.html",
                // others use the general one.
                if (url.endsWith("login.html")) {
                    ActivityTransitions.loginExit(this);
                } else {
                    ActivityTransitions.exit(this);
                }
            }
        }
    }

    /**
     * Returns true when the binding dialog is shown, which stops handleBack; the first listener
     * calls the page's mobileBindGetPolicyList and the other action has none.
     */
    private boolean showBindingTip() {
        boolean ret;
        if (url.contains("/login/userInfoShow.html")
                || url.contains("/login/bindRes.html")) {// 手机号绑定流程
            DialogHelper.showConfirm(
                    this,
                    "手机号绑定尚未完成",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:mobileBindGetPolicyList()");
                        }

                    }, null, "下次再说", "继续");
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Only on the receipt page and only before a save; the first listener finishes the activity,
     * the other just closes the dialog.
     */
    private boolean showRegenerateTip() {
        boolean ret;
        if (url.contains("claimReport/resReport.html")) {// 生成电子回单页面控制
            if (!downloaded) {
                DialogHelper.showConfirm(
                        this,
                        "该电子回单无法重复生成！\n您还未下载该回单，\n确定要直接返回吗？",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }

                        }, null, "确定返回", "我要下载");
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the Tencent SDK with EBaoBridge.listener before Cordova and the
        // cases below see it.
        Tencent.onActivityResultData(requestCode, resultCode, data, EBaoBridge.listener);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 微信返回
                if (resultCode == RESULT_OK) {
                    webView.reload();
                }
                break;
            case 444:
                // The city picker answers with result code -2; both name and code must be
                // non-empty; locationView was set by applyNavbarConfig, which is the only place
                // request 444 is started.
                if (resultCode == -2) {
                    if (data != null) {
                        String cityName = data.getStringExtra("name");
                        String cityCode = data.getStringExtra("code");
                        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
                            locationView.setText(cityName);
                            webView.loadUrl("javascript:getAdressCode('" + cityCode + "')");
                        }
                    }
                }
                break;
            case 555: { // 签名
                if (resultCode == 10) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, e.g. an 800x400 signature file decodes to
                    // 400x200.
                    opts.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(FilePaths.SIGNATURE_PATH, opts);
                    ByteArrayOutputStream baos = null;
                    String signatureBase64 = null;
                    if (bitmap != null) {
                        try {
                            baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value has no effect; closing a
                            // ByteArrayOutputStream twice is harmless.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            baos.flush();
                            baos.close();
                            signatureBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (baos != null) {
                                try {
                                    baos.flush();
                                    baos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Nothing is sent when the file could not be decoded or encoding failed.
                        if (!TextUtils.isEmpty(signatureBase64)) {
                            webView.loadUrl("javascript:JsSinatureResult('" + signatureBase64 + "')");
                        }
                    }
                }
            }
            break;
            case 666:// 扫描二维码返回
                if (resultCode == Activity.RESULT_OK) {
                    String scanResult = data.getStringExtra("CODECONTENT");
                    Charset charset = Charset.forName("ISO-8859-1");
                    String scanText = "";
                    try {
                        // Text that fits ISO-8859-1 is treated as raw bytes and re-read as GB2312;
                        // other text is used as is; if decoding throws, an empty string is sent.
                        if (charset.newEncoder().canEncode(scanResult)) {
                            scanText = new String(scanResult.getBytes("ISO-8859-1"), "GB2312");
                        } else {
                            scanText = scanResult;
                        }
                    } catch (UnsupportedEncodingException e) {
                    }

                    // 扫描内容作为JS字符串字面量转义后传入
                    webView.loadUrl("javascript:getscanCode(" + JSONObject.quote(scanText) + ")");
                }
                break;
            case 777:
                // 999 is the result a callBackMode HtmlActivity sets in handleBack.
                if (resultCode == 999) {
                    webView.loadUrl("javascript:callBackMethod()");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until toggleStepCounter("true") has created a timer, so the page must enable
     * counting before requesting steps.
     */
    private void startStepTimer() {
        if (stepTimer != null) {
            stepTimer.start();
        }
    }

    private void toggleStepCounter(String isOpen) {
        // Only the exact string "true" creates a timer; any other value, including null, just
        // cancels; the new timer is created but not started.
        if ("true".equals(isOpen)) {
            if (stepTimer != null) {
                stepTimer.cancel();
            }
            // 864000000 ms is ten days of ticks every 700 ms.
            stepTimer = new CountDownTimer(864000000, 700) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Refreshing the date on each tick keeps per-day keys correct across midnight.
                    initDateString();
                    int stepSpecial = datastore.getInt(
                            "getServiceStepNum" + dateString, 0);
                    int stepNum = StepService.getStepCount();
                    recordSteps(stepNum, stepSpecial);
                }

                @Override
                public void onFinish() {
                }
            };
        } else {
            if (stepTimer != null) {
                stepTimer.cancel();
            }
        }
    }

    /**
     * A zero special base selects mode 0, which reports the service count directly; a non-zero
     * base selects mode 1, which reports base plus count; when neither inner condition matches,
     * the static AppConfig.stepMode keeps its earlier value.
     */
    private void recordSteps(int stepNum, int stepSpecial) {
        if (stepSpecial == 0) {
            AppConfig.stepMode = 0;
            datastore.putInt("realTimeStepNum" + dateString, stepNum);
        } else {
            if (stepSpecial != 0) {
                int realTimeStep = datastore.getInt(
                        "realTimeStepNum" + dateString, 0);
                // e.g. base 3000 and count 1 store NUM_SPECAIL 3000, and because realTimeStepNum
                // is still 0 with specialStepMode false, totalSteps becomes 3000 + 1 = 3001.
                if (stepNum == 1 || stepNum == 0) {
                    AppConfig.stepMode = 1;
                    specialStepMode = false;
                    datastore.putInt("NUM_SPECAIL" + dateString, stepSpecial);
                } else if (stepNum != 1 && realTimeStep == 0) {
                    AppConfig.stepMode = 1;
                    specialStepMode = true;
                    datastore.putInt("NUM_SPECAIL_ONE" + dateString, stepSpecial);
                }
            }
        }

        if (AppConfig.stepMode == 1) {
            int stepNumSpecial = datastore.getInt("NUM_SPECAIL" + dateString, 0);
            int realTimeStep0 = datastore.getInt("realTimeStepNum" + dateString, 0);
            if (stepSpecial != 0) {
                if (realTimeStep0 == 0) {// 切换到特殊模式时
                    if (specialStepMode) {
                        totalSteps = stepNumSpecial + stepNum;
                    } else {
                        totalSteps = stepSpecial + stepNum;
                    }
                } else {
                    if (stepNumSpecial != 0) {
                        totalSteps = stepNumSpecial + stepNum;
                    } else {
                        totalSteps = stepSpecial + stepNum;
                    }
                }
            }
            // Mode 1 stores its raw count under a separate key, leaving realTimeStepNum untouched,
            // so the checks above keep seeing 0.
            datastore.putInt("realTimeStepNumSpecail" + dateString, stepNum);
            transmitSteps(totalSteps);
        } else if (AppConfig.stepMode == 0) {
            datastore.putInt("realTimeStepNum" + dateString, stepNum);
            transmitSteps(stepNum);
        }
    }

    /**
     * Stores today's total, refreshes the notification and sends {"steps","deviceToken"} as a
     * quoted JSON string to the page.
     */
    private void transmitSteps(int steps) {
        datastore.putInt("Step_Num" + dateString, steps);
        showStepNotification(activity, steps);
        String deviceToken = DeviceInfo.getDeviceToken(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("steps", steps);
        map.put("deviceToken", deviceToken);
        String jsonStr = JsonUtils.toJson(map);
        webView.loadUrl("javascript:onTransmitSportInformationToJsPage('"
                + jsonStr + "')");
    }

    /**
     * Static so it needs only a Context; notification id 0 makes each call replace the previous
     * notice, and FLAG_CANCEL_CURRENT replaces the earlier PendingIntent that opens
     * MainTabActivity.
     */
    public static void showStepNotification(Context context, int steps) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        Intent intent = new Intent(context, MainTabActivity.class);
        builder.setAutoCancel(true);// 点击后取消
        builder.setSmallIcon(R.drawable.appicon); // 设置通知图标
        builder.setContentText("今日已行走" + steps + "歩");
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
    }

    private void applyNavbarConfig(final NavbarConfig config) {

        if (!TextUtils.isEmpty(config.background)) {
            // Only "green", in any case, restyles the bar; other values leave the current style.
            if (config.background.equalsIgnoreCase("green")) {
                titleBar.setTitleStyle(R.style.header_title_white);
                titleBar.setActionTextStyle(R.style.header_right_white);
                titleBar.setLeftImageResource(R.drawable.nav_back_white);
                titleBar.setActionTextColor(getResources().getColor(R.color.white));
                titleBar.setBackgroundColor(getResources().getColor(R.color.green_navbar_color));
            }
        }

        final NavbarConfig.RightBtn rightBtn = config.right_btn;
        if (rightBtn != null) {
            if (!TextUtils.isEmpty(rightBtn.text)) {
                // Any right button replaces all actions, including the share icon; the callback
                // text runs as "javascript:" + callback + ";".
                titleBar.removeAllActions();
                if (rightBtn.text.equals("扫描二维码")) {
                    titleBar.addAction(new TitleBar.IconAction(
                            R.drawable.scan) {

                        @Override
                        public void performAction(View view) {
                            String mUrl = "javascript:" + rightBtn.callback + ";";
                            webView.loadUrl(mUrl);
                        }
                    });
                } else if (rightBtn.text.equals("位置")) {
                    locationView = (TextView) findViewById(R.id.html_location);
                    locationView.setVisibility(View.VISIBLE);
                    String currentCity = datastore.getString("history_city",
                            null);
                    String cityName = "北京";
                    if (!TextUtils.isEmpty(currentCity)) {
                        // Takes the first comma-separated part, e.g. "A,001" gives "A"; a value
                        // such as ",001" gives an empty name, and the check below falls back to
                        // the default.
                        cityName = currentCity.split(",")[0];
                    }
                    if (TextUtils.isEmpty(cityName)) {
                        cityName = "北京";
                    }
                    locationView.setText(cityName);
                    locationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(HtmlActivity.this,
                                    CityListActivity.class);
                            startActivityForResult(intent, 444);
                        }
                    });
                } else {

                    titleBar.addAction(new TitleBar.TextAction(
                            rightBtn.text) {

                        @Override
                        public void performAction(View view) {
                            String mUrl = "javascript:" + rightBtn.callback + ";";
                            webView.loadUrl(mUrl);
                        }
                    });
                }
            }
        }
    }

    private void handleOauth(String url) {
        // Without a login token the login page is opened and redirectedToLogin set; a later call
        // with a token consumes that flag and sets showShare for the next applyShareFlag.
        if (TextUtils.isEmpty(AppConfig.loginToken)) {
            DailyUtil.openLogin(HtmlActivity.this, url);// 重定向登陆
            ShareConfig.redirectedToLogin = true;
        } else {
            pendingOauthUrl = url;
            fetchLoginParams();
            if (ShareConfig.redirectedToLogin) {
                ShareConfig.showShare = true;
                ShareConfig.redirectedToLogin = false;
            }
        }
    }

    private void fetchLoginParams() {
        LoginParamsTask task = new LoginParamsTask(this) {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    JSONObject json = new JSONObject(obj);
                    String params = json.getString("params");
                    // Appends with "&", e.g. ".../authorize?client_id=1" and "code=x" give
                    // ".../authorize?client_id=1&code=x"; the load is posted through
                    // messageHandler so it runs on the main looper.
                    String completeUrl = pendingOauthUrl + "&" + params;
                    messageHandler.sendMessage(messageHandler.obtainMessage(
                            loadUrlWhat, completeUrl));
                } catch (Exception e) {
                    // A missing "params" field is only logged, and nothing is loaded.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On failure the alert's button closes the whole activity.
                DialogHelper
                        .showAlert(HtmlActivity.this,
                                error,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
            }
        };
        task.execute(AppConfig.oauthRequestData);
    }

    private void hideKeyboardLayout() {
        // The layout is looked up on every call; the field just holds the last lookup.
        keyboardLayout = (RelativeLayout) findViewById(R.id.layout_keyboard);
        keyboardLayout.setVisibility(View.GONE);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
            imm.hideSoftInputFromWindow(webView.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void requestUserInfo(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            // On success the task's returned URL is loaded in this web view; failures only show a
            // toast.
            UserInfoTask task = new UserInfoTask(this) {
                @Override
                public void onSuccess(String url) {
                    webView.loadUrl(url);
                }

                @Override
                public void onFailure(String error) {
                    ToastHelper.show(HtmlActivity.this, error, false);
                }
            };
            try {
                // The URL is UTF-8 URL-encoded and passed through AesCipher.encrypt; if that
                // throws, urlStr keeps its plain value.
                urlStr = AesCipher.encrypt(
                        URLEncoder.encode(urlStr, "utf-8"),
                        "AES_KEY_16_BYTES");
            } catch (Exception e) {
                e.printStackTrace();
            }
            task.execute(urlStr);
        }
    }

    private void fetchAppInfo(String url) {
        // Only URLs with an "appId=" parameter are sent, with the stored ecNo channel or an empty
        // string.
        if (url.contains("appId=")) {
            String channel = datastore.getString("ecNo", "");
            new AppInfoTask(this).execute(url, channel);
        }
    }

    /**
     * Only applies to local jumps; e.g. "ecssexit:../login/mobileBind.html" returns false, so that
     * URL goes through normal loading instead.
     */
    private boolean isExitUrl(String loadingUrl) {
        return isLocalJump
                && loadingUrl.startsWith("ecssexit")
                && !loadingUrl.endsWith("../userUpgrade/userUpgrade.html")
                && !loadingUrl.endsWith("../securitySetting/securitySetting.html")
                && !loadingUrl.contains("../login/informationCollection.html")
                && !loadingUrl.contains("../deviceBind/deviceBind.html")
                && !loadingUrl.contains("../login/mobileBind.html");
    }

    /**
     * Bound to the main looper so bridge messages from other threads are handled on the UI thread,
     * where views and webView are updated.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case loadUrlWhat:
                    final String fullUrl = msg.obj.toString();
                    webView.loadUrl(fullUrl);
                    break;
                case AndroidBridge.BRIDGE_WHAT_NAVBAR_SET:
                    final NavbarConfig JSConfig = (NavbarConfig) msg.obj;
                    applyNavbarConfig(JSConfig);
                    break;
                case AndroidBridge.BRIDGE_WHAT_NAVBAR_SHOW:// appbar显示
                    titleBar.setVisibility(View.VISIBLE);
                    break;
                case AndroidBridge.BRIDGE_WHAT_NAVBAR_HIDE:// appbar隐藏
                    titleBar.setVisibility(View.GONE);
                    break;
                // Both share data messages enable sharing only once; later messages just update
                // the stored text.
                case AndroidBridge.BRIDGE_WHAT_SHAREDATA:// 超过好友百分比
                    surpassPercent = msg.obj.toString();
                    if (!shareEnabled) {
                        shareEnabled = true;
                        updateShareButton();
                    }
                    break;
                case AndroidBridge.BRIDGE_WHAT_SHAREDATA2:// 分享内容
                    shareContent = msg.obj.toString();
                    if (!shareEnabled) {
                        shareEnabled = true;
                        updateShareButton();
                    }
                    break;
                case AndroidBridge.BRIDGE_WHAT_SCANCODE:// 打开扫描二维码
                    openScanner();
                    break;
                case AndroidBridge.BRIDGE_WHAT_PAYURL:// 保存微信跳转后加载的url
                    weixinUrl = msg.obj.toString();
                    break;
                case AndroidBridge.BRIDGE_WHAT_RECEIPT://js回调生成图片
                    LoadingDialog progressDialog = DialogHelper.createLoadingDialog(HtmlActivity.this, "");
                    progressDialog.show();
                    // Marking the receipt downloaded before saving clears the back warning in
                    // showRegenerateTip.
                    downloaded = true;
                    // The message object must be an Integer; it is passed to ImageSaver with the
                    // web view.
                    int code = (Integer) msg.obj;
                    ImageSaver.saveWebViewImage(HtmlActivity.this, webView, code);
                    progressDialog.dismiss();
                    ToastHelper.show(HtmlActivity.this, "已下载至相册");
                    playShutterSound();
                    break;
                // Opening and closing the floating ball both refresh the web view.
                case AndroidBridge.BRIDGE_WHAT_OPENFLOATINGBALL:
                    refreshWebView(webView);
                    break;
                case AndroidBridge.BRIDGE_WHAT_CLOSEFLOATINGBALL:
                    refreshWebView(webView);
                    break;
                case AndroidBridge.BRIDGE_WHAT_ORDERNO:// 获取用户信息
                    String UseridStr = msg.obj.toString();
                    requestUserInfo(UseridStr);
                    break;
                case AndroidBridge.BRIDGE_WHAT_STEP:// 开启停止计步
                    // Expects a String; toggleStepCounter treats anything but "true" as stop.
                    String isEnabled = (String) msg.obj;
                    toggleStepCounter(isEnabled);
                    break;
                case AndroidBridge.BRIDGE_WHAT_TO_STEP:// 计步
                    // The count is only logged; the reported steps come from StepService on each
                    // tick.
                    stepCount = (Integer) msg.obj;
                    startStepTimer();
                    LogUtil.debug("fasdf", String.valueOf(stepCount));
                    break;
                case AndroidBridge.BRIDGE_WHAT_SHOWSERVICEMANAGER:// 是否显示客户经理入口
                    // Only the exact text "true" shows the entry; anything else hides it.
                    if (msg.obj.toString().equals("true")) {
                        serviceLayout.setVisibility(View.VISIBLE);
                    } else {
                        serviceLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void showShareDialog() {
        ShareTask task = new ShareTask(HtmlActivity.this) {
            @Override
            public void onSuccess(String filePath) {
                String title = "来示例应用测试您的寿险保障程度";
                // e.g. surpassPercent "85" puts 85 followed by % into the shared text, with the
                // generated image at filePath.
                String content = "您的好友在保障分析中超过了"
                        + surpassPercent + "%的用户，你也来试试吧";
                EBaoBridge.showShare(HtmlActivity.this,
                        filePath, title, content);
            }

            @Override
            public void onFailure(String error) {
                ToastHelper.show(HtmlActivity.this, error, false);
            }
        };
        task.execute();
    }

    public void openScanner() {
        // Request code 17 tags the camera permission request; on grant the scanner returns through
        // request 666.
        PermissionHelper.requestPermissions(this, 17,
                new String[]{Manifest.permission.CAMERA},
                new String[]{"相机"},
                new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(HtmlActivity.this,
                                CaptureActivity.class);
                        startActivityForResult(intent, 666);
                    }

                    @Override
                    public void onDenied(String err) {
                        PermissionHelper.showDeniedTip(HtmlActivity.this, err);
                    }
                }
        );
    }

    public void syncHomepageInfo() {
        // Both flags are reset so the delayed check below sees only this request's answer.
        EBaoBridge.noHomepageInfo = false;// 先置为false
        EBaoBridge.getHomepageInfo = false;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.ECSS.getHomePageString(isHomeCanFinish())");

            }
        });
        // After 100 ms, if the page has not reported data through getHomepageInfo, noHomepageInfo
        // is set; the Handler uses the calling thread's looper, the UI thread from handleBack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!EBaoBridge.getHomepageInfo) {
                    EBaoBridge.noHomepageInfo = true;
                }
            }
        }, 100);
    }

    public void playShutterSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // A muted notification stream plays no sound; the player is created once and reused, and a
        // null result from create is retried next time.
        if (volume != 0) {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer.create(this, Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            if (mediaPlayer != null)
                mediaPlayer.start();
        }
    }

    /**
     * Each OCR callback logs status and response, then forwards the response to the page whatever
     * the status.
     */
    @Override
    public void onTakePhoto(int status, String origin) {
        String desc = "onTakePhoto status: " + status + "\nresponse: "
                + origin;
        LogUtil.info(TAG, desc);
        sendResult(origin);
    }

    @Override
    public void onTakePhotos(int status, String origin) {
        String desc = "onTakePhotos status: " + status + "\nresponse: "
                + origin;
        LogUtil.info(TAG, desc);
        sendResult(origin);
    }

    @Override
    public void onChooseImages(int status, String origin) {
        String desc = "onChooseImages status: " + status + "\nresponse: "
                + origin;
        LogUtil.info(TAG, desc);
        sendResult(origin);
    }

    @Override
    public void onRecognizeCard(int status, String origin) {
        String desc = "onRecognizeCard status: " + status + "\nresponse: "
                + origin;
        LogUtil.info(TAG, desc);
        sendResult(origin);
    }

    @Override
    public void onRegisterFace(int status, String response) {
        String desc = "onRegisterFace status: " + status + "\nresponse: "
                + response;
        LogUtil.info(TAG, desc);
        sendResult(response);
    }

    @Override
    public void onCompareFace(int status, String response) {
        String desc = "onCompareFace status: " + status + "\nresponse: "
                + response;
        LogUtil.info(TAG, desc);
        sendResult(response);
    }

    private void sendResult(String response) {
        invokeJsCallback(response);
    }

    /**
     * Posting to webView runs the load on the UI thread whichever thread the callback came from;
     * JSONObject.quote turns the result into a valid JS string literal.
     */
    private void invokeJsCallback(final String result) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:callFromMobileClient(" + JSONObject.quote(result) + ")");
            }
        });
    }

    private void notifyUploadSuccess() {
        // String.valueOf turns a missing extra into the text "null"; areaId defaults to an empty
        // string.
        final String idx = getIntent().getStringExtra("idxvalue");
        final String pageNum = getIntent().getStringExtra("pageNums");
        datastore.getString("idxvalue", "");
        String areaId = datastore.getString("areaId", "");
        webView.loadUrl("javascript:uploadingSuccess(" + JSONObject.quote(String.valueOf(idx)) + ","
                + JSONObject.quote(String.valueOf(pageNum)) + ","
                + JSONObject.quote(String.valueOf(areaId)) + ")");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; no views are rebuilt here.
        super.onConfigurationChanged(newConfig);
    }
}
