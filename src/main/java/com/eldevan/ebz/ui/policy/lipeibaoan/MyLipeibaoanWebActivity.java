/*
 * Hosts a local HTML claim-report page in a WebView and links it to native features. The page
 * calls methods on the object exposed as "ECSS" to get the user's profile JSON, or to ask for
 * location, card recognition, a handwritten signature or a screenshot. Each native result goes
 * back by loading a "javascript:" URL that calls a page function such as getUserLocation or
 * JsSinatureResult. Features that need runtime permissions go through openPermissions, and backNum
 * keeps the scan code so the card request can resume after the prompt. A Timer posts to the
 * main-thread handler to refresh tv_lipei_code; it is cancelled in onStop and recreated in
 * onRestart.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import milevex.ocr.OcrSdk;

import com.google.gson.Gson;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ByteEncoder;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.JsonUtil;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task.LocationTask;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.BankCardInfo;
import com.eldevan.ebz.ui.policy.charge.IdCardInfo;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.HandWriteActivity;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyLipeibaoanWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Last code received from the page's discernCard call. It is read again when the camera
     * permission result (request 200) arrives, because that callback does not carry the code. Only
     * discernCard writes it.
     */
    private String backNum;

    static {
        // On API 21+ this makes WebViews draw the whole document rather than only the visible
        // part, which a full-page capture needs. It must run before any WebView is created in the
        // process, hence the static block.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    private UserInfo userInfo; // 用户基本信息
    /**
     * Filled once in initData; data holds the JSON of these user fields and is what
     * transmitUserInfo hands to the page.
     */
    private Map<String, String> map;
    private String data;
    private String userMobile;
    private String userEmail;
    private String userSn;
    private String userIdNum;
    private String userName;
    private TextView tv_lipei_code;
    private OcrSdk ocrManager;

    /**
     * Image file on the external storage root that the signature branch of onActivityResult
     * decodes.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "qm.png";

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * what 1 comes from createScreenshot and what 2 from the refresh timer, and both of those run
     * on other threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //截图
                int p=(int)msg.obj;
                ContentToPictureUtils.webviewContent2Png(MyLipeibaoanWebActivity.this,webView,p);
                Toaster.showTip(MyLipeibaoanWebActivity.this,"已下载至相册",Toaster.TipType.WRONG);
                shootSound();
            }else if(msg.what==2){
                // 获取缓存中的数据
                getCachedData();
            }
        }
    };


    /**
     * Replaced on every initTime call, because a cancelled java.util.Timer cannot be scheduled
     * again.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_my_lipeibaoan_web);
        ocrManager = OcrSdk.getInstance();
        initView();
        initData();
        // Order matters: initView must assign webView before loadUrl configures it, and initData
        // must build data before the page can call transmitUserInfo.
        initTime();
        loadUrl("file:///android_asset/mobile/web/claimReport/claimReport.html");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 重启定时器，防止定时器已被销毁
        initTime();
    }

    /**
     * 定时刷新缓存数据，每3分钟一次
     */
    private void initTime() {
        // Pairs with the cancel in onStop. The first tick fires after 500 ms, then it repeats at
        // the 180 000 ms period.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts message 2; the view
                // work then happens in handleMessage on the main thread.
                Message msg=new Message();
                msg.what=2;
                handler.sendMessage(msg);
            }
        },500,180*1000);
    }

    private void getCachedData() {
        // Each refresh builds a new VerifyCodeTask targeting tv_lipei_code with an empty argument.
        new VerifyCodeTask(tv_lipei_code,MyLipeibaoanWebActivity.this).execute("");
    }

    private void initView() {
        tv_lipei_code=(TextView) this.findViewById(R.id.tv_lipei_code);
        webView = (WebView) this.findViewById(R.id.wb_lipei_view);
        webView.setDrawingCacheEnabled(true);
    }

    private void initData() {
        // The session user and its FiveElements are dereferenced without null checks, so a
        // signed-in session must exist before this activity starts.
        this.userInfo = AppSession.getUserInfo();
        FiveElements fiveElements = userInfo.getFiveElements();
        userMobile = userInfo.getMobile();
        userEmail = userInfo.getEmail();
        userSn = AppSession.userSn;
        userIdNum = fiveElements.getIdNo();
        userName = fiveElements.getName();
        // 参数转Json格式
        this.map = new HashMap<String, String>();
        map.put("userIdNum", userIdNum);
        map.put("userMobile", userMobile);
        map.put("userEmail", userEmail);
        map.put("userSn", userSn);
        map.put("userName", userName);
        map.put("serverIP",AppSession.getServerIp());
        // Computed only here, so session changes made later are not seen by transmitUserInfo until
        // the activity is created again.
        data = JsonUtil.mapToJson(map);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadHtml(final String url) {
        WebView mWebView;
        mWebView = this.webView;
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//设置与JS交互的权限
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        // Drops any objects registered under these names, so the page sees only the ECSS object
        // added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // 设置js脚本接口
        webView.addJavascriptInterface(new AndroidBridge(), "ECSS");
        settings.setAllowFileAccess(true);  //设置可以访问文件
        // With no cache, each visit reloads the asset HTML and scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);// 加载资源
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) { //对alert进行重写
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Only navigation and certificate errors get custom handling; page start, finish and load
        // errors just call the default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) { //页面加载完成
                super.onPageFinished(view, url);


            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) { //页面开始加载
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//页面加载错误
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                System.out.println("加载报错？？**"+error.toString());
                // Cancelling aborts any load whose certificate check fails, whatever the error
                // type.
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                // true tells the WebView that this code handled the URL and it must not load it.
                // Only the asset branch can return false, by falling through to super.
                boolean reValue = true;
                // The page leaves this screen by navigating to this pseudo URL.
                if ("back://backToNative".equals(urls)) {
                    MyLipeibaoanWebActivity.this.finish();
                } else if ("tel:5550100".equals(urls)) {
                    // 拦截，不做处理
                } else if (isLocalAssetUrl(urls)) {
                    // Only pages inside the asset folder stay in this WebView; everything else,
                    // including http(s) links, is handed to an outside app.
                    reValue = super.shouldOverrideUrlLoading(view, urls);
                } else {
                    openExternally(urls);
                }
                return reValue;
            }
        });
    }

    private static boolean isLocalAssetUrl(String url) {
        return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
    }

    private void openExternally(String url) {
        if (url == null) {
            return;
        }
        try {
            // If no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException, which is logged and otherwise ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("ebz", "无法打开链接：" + url);
        }
    }

    /**
     * 加载本地Html
     */
    private void loadUrl(String url) {
        loadHtml(url);
        return;
    }

    /**
     * Codes are "1" for location, "5" or "6" for card scanning (passed on to the scanner
     * unchanged) and "2" for signature; any other value does nothing.
     */
    private void openPermissions(String backNum) {
        // Below API 23 permissions are granted at install time, so the else branch starts each
        // feature directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ("1".equals(backNum)) {
                int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                    // The numbers 400, 200 and 300 identify the request in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 400);
                } else {
                    sendRequestLocationTask();
                }
            } else if ("5".equals(backNum) || "6".equals(backNum)) {
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int wPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED ||
                        wPermission != PackageManager.PERMISSION_GRANTED) {
                    // onRequestPermissionsResult case 200 reads grantResults[0] and
                    // grantResults[1] in the order of this array.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                } else {
                    requestOcr(backNum);
                }

            } else if ("2".equals(backNum)) {
                int hPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, 300);
                } else {
                    handWrite();
                }
            }

        } else {
            if ("1".equals(backNum)) {
                sendRequestLocationTask();
            } else if ("5".equals(backNum) || "6".equals(backNum)) {
                requestOcr(backNum);
            } else if ("2".equals(backNum)) {
                handWrite();
            }
        }
    }

    /**
     * 调用识别
     */
    private void requestOcr(String backnum) {
        //公共接口 合作方ID 合作方机构号 合作方机构名称
        if( "".equals(AppConfig.ocrUrl)||"".equals(AppConfig.sysId)||"".equals(AppConfig.appId)||"".equals(AppConfig.appName)){
            // Any empty config value stops here with a toast, before the scanner is launched.
            Toaster.showTip(MyLipeibaoanWebActivity.this,"证件识别启动失败",
                    Toaster.TipType.WRONG);
            return;
        }
        // Built by plain concatenation in single quotes, so the values are inserted as they are.
        // For example, sysId A, appId B and appName C give
        // {'sysid':'A','appid':'B','appname':'C'}.
        String sysInfo = "{'sysid':'" +  AppConfig.sysId +
                "','appid':'" + AppConfig.appId +
                "','appname':'" + AppConfig.appName + "'}";
        String toScanPageInfo =  AppConfig.ocrUrl;
        Logger.debug("ebz","身份证扫描的地址"+toScanPageInfo);
        new Scan().idScan(MyLipeibaoanWebActivity.this, sysInfo, backnum, toScanPageInfo);
    }

    /**
     * 启动定位服务
     */
    private void sendRequestLocationTask(){
        new LocationTask(this, new LocationTask.LocationSelectCallback() {
            @Override
            public void selected(Integer value) {
                // Only value 1 counts as success. Then the session location is read and sent to
                // the page's getUserLocation, with the district under the key town.
                if (value == 1) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("province", AppSession.getLocation().getProvince());
                    map.put("city", AppSession.getLocation().getCity());
                    map.put("town", AppSession.getLocation().getDistrict());
                    String user_location = JsonUtil.mapToJson(map);
                    webView.loadUrl("javascript:getUserLocation('" + user_location + "')");
                } else {
                    Toaster.showTip(MyLipeibaoanWebActivity.this, "定位失败，请稍后再试", Toaster.TipType.WRONG);
                }
            }
        } )
        .execute("");
    }



    /**
     * 与JS通信交互的内部类
     */
    public class AndroidBridge {
        /**
         * 打开须知页面
         */
        @JavascriptInterface

        public void gotoNeedNnow() {
            Intent intent=new Intent();
            intent.setClass(MyLipeibaoanWebActivity.this,MyLipeibaoanWebActivity_xuzhi.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void jumpImagePage(String mylipeibaoanstring) {
            // The page's JSON is parsed with Gson. returnInfo becomes the url extra for the image
            // page, and unCpnstNo and areaId are saved to the private lipei_info preferences as
            // idxvalue and areaId.
            MylipeibaoanInfo lipeibaoanInfo=new Gson().fromJson(mylipeibaoanstring,MylipeibaoanInfo.class);
            String backUrl=lipeibaoanInfo.getReturnInfo();
            Intent intent=new Intent();
            intent.setClass(MyLipeibaoanWebActivity.this,MyLipeibaoanWebActivity_yingxiang.class);
            intent.putExtra("url",backUrl);
            MyLipeibaoanWebActivity.this.startActivity(intent);
            SharedPreferences lipei_info=MyLipeibaoanWebActivity.this.getSharedPreferences("lipei_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = lipei_info.edit();
            editor.putString("idxvalue", lipeibaoanInfo.getUnCpnstNo());
            editor.putString("areaId", lipeibaoanInfo.getAreaId());
            // commit writes synchronously on the calling bridge thread and returns only after the
            // values are stored.
            editor.commit();
        }

        @JavascriptInterface
        public void discernCard(String backnum) {
            // Stored before openPermissions because a permission prompt may be shown, and case 200
            // then needs this code to resume.
            backNum = backnum;
            openPermissions(backnum);
        }

        @JavascriptInterface
        public String transmitUserInfo() {
            // Returns the JSON built in initData; the page gets it synchronously as the call's
            // return value.
            return data;
        }

        /**
         * 关闭界面，返回首页
         */
        @JavascriptInterface
        public void jsNavigationOnClick() {
            MyLipeibaoanWebActivity.this.finish();
        }

        /**
         * 处理手写电子
         */
        @JavascriptInterface
        public void JsSignature() {
            // Signature and location pass fixed codes and leave backNum unchanged.
            openPermissions("2");
        }

        @JavascriptInterface
        public void startLocation(){
            openPermissions("1");
        }
        @JavascriptInterface
        public void createScreenshot(String p) {
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息，主要是dpi
            dm = getResources().getDisplayMetrics();
            int densityDpi = dm.densityDpi;
            // p must parse as a number or valueOf throws, and the fraction is dropped before
            // scaling by density. For p "2.7" on a 480 dpi screen, i is 2 and obj is 480*2/160 =
            // 6; at 160 dpi obj equals i.
            Double aDouble = Double.valueOf(p).doubleValue();
            int i = new Double(aDouble).intValue();
            Message message=new Message();
            message.what=1;
            message.obj=densityDpi*i/160;
            // Posted 100 ms later to the main-thread handler rather than captured here, since this
            // method runs on a WebView background thread.
            handler.sendMessageDelayed(message,100);
        }
    }

    private void handWrite() {
        // The empty bundle adds no extras. onActivityResult treats request code 1 with result code
        // 100 as a finished signature.
        Intent intent = new Intent(this,HandWriteActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ebz", "我是resultCode码 =  " + resultCode);
        Logger.debug("ebz", "我是requestCode码 =  " + requestCode);
        // Dispatches on requestCode first. The 60 and 50 branches ignore resultCode, while the
        // signature branch needs both request 1 and result 100.
        if(requestCode==60){
            // The bank card result is read from the static field IDCardResult.bankfinalResult, not
            // from the returned intent.
            if (IDCardResult.bankfinalResult != null) {
                String bankcardinfo = IDCardResult.bankfinalResult;
                Gson gson = new Gson();
                BankCardInfo cardInfo = gson.fromJson(bankcardinfo, BankCardInfo.class);
                String banknum = cardInfo.rtninfo.bankcardno;
                // Removes all whitespace, e.g. "1234 5678 9012" becomes "123456789012".
                String banks = banknum.replaceAll("\\s", "");
                String bankname = cardInfo.rtninfo.bankname;
                // Keeps the text up to and including the first 银行, so 某某银行某分行 becomes 某某银行; a name
                // without 银行 is kept whole.
                int bankIdx = bankname.indexOf("银行");
                String bankcardname = bankIdx >= 0 ? bankname.substring(0, bankIdx) + "银行" : bankname;
                String bankcardtype = cardInfo.rtninfo.bankcardtype;
                // A card typed 贷记卡 gets a dialog whose button listener is empty; every other type
                // is sent to the page's getBankCardInfo.
                if ("贷记卡".equals(bankcardtype)) {
                    DialogHelper.showSingleButtonDialog(this, "暂不支持添加信用卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // 存储Js交互传过来的值
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("bankCardNo", banks);
                    map.put("bankName", bankcardname);
                    String bankCardInfo = JsonUtil.mapToJson(map);
                    webView.loadUrl("javascript:getBankCardInfo('" + bankCardInfo + "')");
                }
            }
        }else if(requestCode==50){
            if (data != null) {
                // The ID card result arrives as JSON in the intent's info extra; only the name and
                // number are forwarded, under idName and idNum.
                String userinfo = data.getStringExtra("info");
                Gson gson = new Gson();
                IdCardInfo cardinfo = gson.fromJson(userinfo, IdCardInfo.class);
                String username = cardinfo.rtninfo.cardname;
                String cardNo = cardinfo.rtninfo.cardNo;
                Map<String, String> map = new HashMap<String, String>();
                map.put("idNum", cardNo);
                map.put("idName", username);
                String userIDInfomation = JsonUtil.mapToJson(map);
                webView.loadUrl("javascript:getUserIDInfomation('" + userIDInfomation + "')");
            }
        } else if(resultCode==100&&requestCode==1){
            String text=null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2; // 宽高设为原来的二分之一
            // With inSampleSize 2 the bitmap has a quarter of the pixels, e.g. 800x400 on disk
            // decodes to 400x200. A missing or unreadable file yields null.
            Bitmap bitmap= BitmapFactory.decodeFile(path,options);
            if(bitmap!=null){
                ByteArrayOutputStream baototal=null;
                try {
                    baototal=new ByteArrayOutputStream();
                    // PNG ignores the quality argument, so 100 does not change the size.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,baototal);// 压缩为PNG写入字节流
                    baototal.flush();
                    baototal.close();
                    // ByteEncoder turns the PNG bytes into the text the page receives.
                    text= ByteEncoder.encode(baototal.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if(baototal!=null){
                        try {
                            baototal.flush();
                            baototal.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs even when decoding or encoding failed. text is then null, and string
            // concatenation sends the literal null to JsSinatureResult.
            webView.loadUrl("javascript:JsSinatureResult('" + text + "')");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Cancelling the timer here stops refreshes while the activity is hidden; onRestart starts
        // a new one when it returns.
        super.onStop();
        // 清空定时器
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shutter player that shootSound creates lazily.
        if (shootMP != null) {
            shootMP.release();
            shootMP = null;
        }
    }

    // 权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, so nothing is started and no dialog
        // is shown.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 400:
                // In each case a denial shows a confirm dialog whose button opens this app's
                // system settings page, where the permission can be granted by hand.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendRequestLocationTask();
                } else {
                    DialogHelper.showConfirmDialog(MyLipeibaoanWebActivity.this,
                            "示例应用需要您开启权限：设置->权限管理->示例应用->定位权限",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }, null);
                }
                break;
            case 300:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handWrite();
                } else {
                    DialogHelper.showConfirmDialog(MyLipeibaoanWebActivity.this,
                            "示例应用需要您开启权限：设置->权限管理->示例应用->权限",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }, null);
                }
                break;
            case 200:
                // Both entries must be granted, in the order CAMERA then READ_EXTERNAL_STORAGE as
                // requested by openPermissions; backNum supplies the scan code saved by
                // discernCard.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    requestOcr(backNum);
                } else {
                    DialogHelper.showConfirmDialog(MyLipeibaoanWebActivity.this,
                            "示例应用需要您开启权限：设置->权限管理->示例应用->权限",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }, null);
                }
                break;
            default:
                break;
        }
    }

    // 拍照音效
    private MediaPlayer shootMP;
    /**
     * Skipped when the notification stream volume is 0. The player is built once from the system
     * camera click file and reused, and if create returns null no sound plays.
     */
    public void shootSound()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume( AudioManager.STREAM_NOTIFICATION);

        if (volume != 0)
        {
            if (shootMP == null)
                shootMP = MediaPlayer.create(this, Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            if (shootMP != null)
                shootMP.start();
        }
    }


}
