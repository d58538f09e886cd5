/*
 * Hosts a web page in a WebView and links it to native card, face and photo capture. The page
 * calls methods on the CapScan object registered as "captureScan", and those start capture
 * activities with request codes. onActivityResult stores each returned string in fields and
 * IDCardResult statics, then passes it back to a named page function through a javascript: URL.
 * Static switches in Contacts pick the branch, and ocr_mode is written by idcardScan and
 * bankcardScan. When the page calls Idsuccess, the stored strings are merged with the page's JSON,
 * published or set as the activity result, and the activity finishes.
 */
package com.dalravex.dalravex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import mylibrary.ai.FaceScan;
import mylibrary.util.HttpPoster;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import dalravex.singlecamera.SingleCapture;

public class WebActivity extends Activity {
    private static final String TAG = "CCCCC";
    private WebView wv;
    private TextView tv;
    private TextView tv1;
    private int scanState = 0;
    public static final int MY_SCAN_REQUEST_CODE_BANK = 101;
    public static final int MY_SCAN_REQUEST_CODE_ID = 102;
    /**
     * Raw face-comparison result from request code 105; Idsuccess needs it non-null for the
     * "idandface" merge.
     */
    private String faceresult;
    private LinearLayout uploading;
    private static String ocrmode;
    /**
     * Latest capture results for this activity. idFrontInfo and idBackInfo are written only by the
     * MY_SCAN_REQUEST_CODE_ID branch, because the request-code-100 branch uses locals of the same
     * name. Idsuccess reads these fields for "idcard" and "bank".
     */
    private  String idFrontInfo,idBackInfo,bankInfo,bankBackInfo,jsonResult;

    private int faceCount = 0;

    /**
     * Any message handled here tells the page the card-face step failed, by calling
     * cardfacenext('false').
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: 进入hanlerle");
            wv.loadUrl("javascript:cardfacenext('" + "false" + "')");
        }
    };

    /**
     * Receives the reply to the upload started by send. Only a JSON body with rtncode 0 reports
     * 'true'. Any other code, an unparsable body or a transport failure reports 'false', so each
     * reply leads to exactly one cardfacenext call.
     */
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d(TAG, "onRequestStart");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            Log.i(TAG, "onRequestSuccess, statusCode:" + statusCode + "; response:" + response);
            try {
                JSONObject result = new JSONObject(response);
                int rtnCode = result.getInt("rtncode");
                // If errmsg is absent, getString throws and the catch reports 'false' even when
                // rtncode is 0.
                String errmsg = result.getString("errmsg");
                if (rtnCode == 0) {
                    wv.loadUrl("javascript:cardfacenext('" + "true" + "')");
                } else {
                    wv.loadUrl("javascript:cardfacenext('" + "false" + "')");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                wv.loadUrl("javascript:cardfacenext('" + "false" + "')");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
            Log.i(TAG, "onRequestFail, statusCode:" + statusCode + "; response: " + response + "; error: " + error.toString());
            wv.loadUrl("javascript:cardfacenext('" + "false" + "')");
        }
    };

    //调用面部上传接口
    private void send(String idno, String idpic) {
        // Builds the body with processJson and posts it as application/json. Any exception here is
        // only printed, and then responseHandler is never called, so the page gets no
        // cardfacenext.
        try {
            String jsonObj = processJson(idno, idpic);
            StringEntity entity = new StringEntity(jsonObj);
            Log.i(TAG, "send: " + jsonObj.length());
            HttpUtils.post(this, jsonObj, entity, "application/json", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //单张上传的启动方法
    private void start() {
        // The single-photo capture returns under request code 70, whose branch hands the result to
        // this activity's caller and finishes.
        Intent intent = new Intent(this, SingleCapture.class);
        startActivityForResult(intent, 70);
    }

    //一个个扫描测试方法，看是否有问题
    public void tryEachScan() {
        // Calls the bridge methods directly with empty arguments. idcardScan therefore sets
        // HttpUtils.BASE_URL and ocr_mode to empty strings, and toStep needs Contacts.stepCallBack
        // to be set beforehand.
        CapScan capScan = new CapScan();
        capScan.idcardScan("", "");
        capScan.bankcardScan("");
        capScan.toFaceScan("", "");
        capScan.toStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode only, never on resultCode, so a cancelled capture that still
        // returns data is handled like a completed one. Each result string is placed between
        // single quotes in a javascript: URL for the named page function. The checks for 101, 60,
        // 100 and 105 are separate ifs, and 70 is the else of the 105 check.
        super.onActivityResult(requestCode, resultCode, data);
        //回调处理
        if (requestCode == MY_SCAN_REQUEST_CODE_ID) {
            Log.i(TAG, "onActivityResult: ok");
            // Any exception here, such as a null Contacts.ocr_mode, is dropped and the page gets
            // no callback.
            try {
                // ocr_mode "0" reads the idFrontInfo extra for positiveIDcard, and "1" reads
                // idBackInfo for contraryIDcard. Any other value reads nothing.
                if (Contacts.ocr_mode.equals("0")) {
                    if (data != null) {
                        idFrontInfo = data.getStringExtra("idFrontInfo");
                        // Kept twice: in the field for Idsuccess "idcard", and in IDCardResult for
                        // the merge under request code 105 and for Idsuccess "idandface".
                        IDCardResult.idFrontInfo = idFrontInfo;
                        if (idFrontInfo != null) {
                            //js回调
                            Log.i(TAG, "onActivityResult:调用js了");
                            wv.loadUrl("javascript:positiveIDcard('" + idFrontInfo + "')");
                            Log.i(TAG, "onActivityResult: " + JsonUtils.lengthOf(idFrontInfo));
                        }

                    }
                } else if (Contacts.ocr_mode.equals("1")) {
                    if (data != null) {
                        idBackInfo = data.getStringExtra("idBackInfo");
                        Log.i(TAG, "onActivityResult:okok " + JsonUtils.lengthOf(idBackInfo));
                        IDCardResult.idBackInfo = idBackInfo;
                        if (idBackInfo != null) {
                            System.out.println("调用js了");
                            wv.loadUrl("javascript:contraryIDcard('" + idBackInfo + "')");
                        }

                    }
                }
            } catch (Exception e) {

            }
        }

        // bankInfo is stored even when sdkmode is neither "6" nor "1", but the page is told only
        // in those two modes, through nativebank or positivebank.
        if (requestCode == MY_SCAN_REQUEST_CODE_BANK) {
            if (data != null) {
                bankInfo = data.getStringExtra("bankInfo");
                IDCardResult.bankInfo = bankInfo;
                if (bankInfo != null) {
                    Log.i(TAG, "银行卡调用js了之前 ");
                    if (Contacts.sdkmode.equals("6")) {
                        Log.i(TAG, "银行卡调用js了之前hehe ");
                        wv.loadUrl("javascript:nativebank('" + bankInfo + "')");

                    } else if (Contacts.sdkmode.equals("1")) {
                        wv.loadUrl("javascript:positivebank('" + bankInfo + "')");
                        Log.i(TAG, "银行卡调用js了之后 ");
                        Log.i(TAG, "onActivityResult: " + JsonUtils.lengthOf(bankInfo));
                    }
                }
            }
        }

        // Request code 60 is the single-photo capture that bankcardScan starts in mode "1". Its
        // BankBackInfo extra goes only to contrarybank and is not kept in IDCardResult.
        if (requestCode == 60) {
            if (data != null) {
                bankBackInfo = data.getStringExtra("BankBackInfo");
                if (bankBackInfo != null) {
                    wv.loadUrl("javascript:contrarybank('" + bankBackInfo + "')");
                }
            }
        }

        // Reads the same front and back extras as MY_SCAN_REQUEST_CODE_ID but calls positiveface
        // and contraryface, and the front case also uploads the card's face image.
        if (requestCode == 100) {
            if (Contacts.ocr_mode.equals("0")) {
                if (data != null) {
                    String idFrontInfo = null;
                    idFrontInfo = data.getStringExtra("idFrontInfo");
                    IDCardResult.idFrontInfo = idFrontInfo;
                    String rtninfo1 = "";
                    String faceImage = null;
                    JSONObject obj = null;
                    String cardNo = null;
                    // rtninfo is a JSON string nested inside the outer object, and cardNo and
                    // faceImage come from that inner object. A parse failure, or a null
                    // idFrontInfo, is caught and leaves both values null.
                    try {
                        JSONObject newObj = new JSONObject(idFrontInfo);
                        rtninfo1 = newObj.getString("rtninfo");
                        obj = new JSONObject(rtninfo1);
                        cardNo = obj.getString("cardNo");
                        faceImage = obj.getString("faceImage");
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (idFrontInfo != null) {
                        System.out.println("身份证人脸正面调用js了");
                        //js回调
                        wv.loadUrl("javascript:positiveface('" + idFrontInfo + "')");
                        Log.i(TAG, "onActivityResult: " + JsonUtils.lengthOf(idFrontInfo));
                        // Runs even when parsing failed. With cardNo and faceImage null,
                        // processJson writes the text null into id_card_no and img_face.
                        send(cardNo, faceImage);
                    }

                }
            } else if (Contacts.ocr_mode.equals("1")) {
                if (data != null) {
                    String idBackInfo = data.getStringExtra("idBackInfo");

                    IDCardResult.idBackInfo = idBackInfo;
                    if (idBackInfo != null) {
                        System.out.println("人脸身份证反面调用js了");
                        wv.loadUrl("javascript:contraryface('" + idBackInfo + "')");
                    }

                }
            }
        }

        // When the result's rtncode is "0", the stored front and back card results are merged into
        // it by processJsonIdandFace1; otherwise the raw result is forwarded. Either way
        // facecontrast gets one string. A null result, a missing rtncode or unparsable JSON shows
        // a toast instead of calling the page.
        if (requestCode == 105) {
            Log.i(TAG, "onActivityResult: 人脸结果0");
            if (data != null) {

                faceresult = data.getStringExtra("faceresult");

                String jsonResult0 = null;
                try {
                    JSONObject obj = new JSONObject(faceresult);
                    jsonResult0 = obj.getString("rtncode");
                    Log.i(TAG, "onActivityResult: " + faceresult.length());
                    if (jsonResult0.equals("0")) {
                        jsonResult = JsonUtils.processJsonIdandFace1(faceresult, IDCardResult.idFrontInfo, IDCardResult.idBackInfo, WebActivity.this);
                    } else {
                        jsonResult = faceresult;
                    }
                    Log.i(TAG, "onActivityResult: 人脸结果1");
                    if (faceresult != null) {
                        Log.i(TAG, "onActivityResult: 人脸结果2");
                        wv.loadUrl("javascript:facecontrast('" + jsonResult + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WebActivity.this, "json解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        else if (requestCode == 70) {
            // The single-photo result, or processErrorJson's output when no data came back, is
            // returned under result code 0x20A and the activity finishes. If data has no
            // singleresult extra, it finishes without setting a result.
            Log.i(TAG, "onActivityResult: 单文件上传");
            if (data != null) {
                String singleResult = data.getStringExtra("singleresult");
                if (singleResult != null) {
                    Intent intent = new Intent();
                    intent.putExtra("info", singleResult);
                    setResult(0x20A, intent);
                }
            } else {
                String singleResult = JsonUtils.processErrorJson();
                Intent intent = new Intent();
                intent.putExtra("info", singleResult);
                setResult(0x20A, intent);
            }
            Log.i(TAG, "onActivityResult: 单文件上传1");
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page drives every capture through the bridge, so JavaScript must be on. The loading
        // overlay hides whenever a page finishes. The URL comes from the launching intent's "url"
        // extra, and without it nothing is loaded.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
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
        // 1024 * 1024 * 8 = 8,388,608 bytes.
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
        // Registered before loadUrl so the bridge object is present on the first page loaded.
        wv.addJavascriptInterface(new CapScan(), "captureScan");

        //跳转到扫描界面的按钮，暂时默认取消
        tv = (TextView) findViewById(R.id.tv);
        String stringExtra = getIntent().getStringExtra("url");
        if (stringExtra != null) {
            wv.loadUrl(stringExtra);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the final id-face and bank results in IDCardResult before default handling,
        // so anything read afterwards is null rather than left over from this run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                IDCardResult.idfacefinalResult = null;
                IDCardResult.bankfinalResult = null;
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the camera request from singlePicture. Capture starts only if the
        // first grant is PERMISSION_GRANTED; a denial starts nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限执行扫描
                    start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Methods the page calls on window.captureScan; WebView runs them on its own background
     * thread, not the UI thread.
     */
    public class CapScan {
        @JavascriptInterface
        public void idcardScan(String ocr_mode, String url) {
            // Writes the page-supplied address and mode into statics before capture starts,
            // because onActivityResult later branches on Contacts.ocr_mode.
            HttpUtils.BASE_URL = url;
            Contacts.ocr_mode = ocr_mode;
            CaptureScan capScan = new CaptureScan();
            capScan.onIDBtnPress(WebActivity.this, ocr_mode);
        }

        ;

        @JavascriptInterface
        public void bankcardScan(String ocr_mode) {
            // Mode "0" uses CaptureScan's bank capture, and mode "1" opens the single-photo
            // capture under request code 60. Any other value starts nothing.
            Contacts.ocr_mode = ocr_mode;
            CaptureScan capScan = new CaptureScan();
            if (Contacts.ocr_mode.equals("0")) {
                capScan.onBankBtnPress(WebActivity.this, ocr_mode);
            } else if (Contacts.ocr_mode.equals("1")) {
                Intent intent = new Intent(WebActivity.this, SingleCapture.class);
                startActivityForResult(intent, 60);
            }
        }

        ;

        @JavascriptInterface
        public void toFaceScan(String baseUrl, String param) {
            // The same baseUrl goes to HttpPoster and to startFaceScan.
            HttpPoster.baseUrl = baseUrl;
            FaceScan faceScan = new FaceScan();
            faceScan.startFaceScan(WebActivity.this, baseUrl, param);
        }

        ;

        @JavascriptInterface
        public void toStep() {
            // Contacts.stepCallBack must already be set; nothing here assigns it.
            Contacts.stepCallBack.step();

        }

        ;
        
        @JavascriptInterface
        public void Idsuccess(String param, String jsonResult) {
            // The page calls this last, with a kind ("bank", "idcard" or "idandface") and its own
            // JSON. The matching stored captures are merged with the page JSON into IDCardResult
            // or the activity result. The activity finishes in every case, even when a needed
            // value is null and nothing is produced.
            Log.i(TAG, "Idsuccess: 是否接收到js返回的结果" + JsonUtils.lengthOf(jsonResult));
            if (param.equals("bank")) {
                // sdkmode "6" ignores the page JSON and converts the stored bankInfo alone.
                // Otherwise sysid "ECSS-MOBILE" selects processBankJsonebaozhang and any other
                // sysid selects processBankJson, both needing the page JSON and bankInfo.
                if (Contacts.sdkmode.equals("6")) {
                    Log.i(TAG, "Idsuccess: 进入原生呀");
                    IDCardResult.bankfinalResult = JsonUtils.processBankJson1(bankInfo);
                } else {
                    if (Contacts.sysid.equals("ECSS-MOBILE")) {
                        if (jsonResult != null) {
                            if (bankInfo != null) {
                                Log.i(TAG, "Idsuccess: 是否接收到js返回的银行卡的结果111" + jsonResult.length());
                                IDCardResult.bankfinalResult = JsonUtils.processBankJsonebaozhang(jsonResult, bankInfo, WebActivity.this);
                            }

                        }
                    } else {
                        if (jsonResult != null) {
                            if (bankInfo != null) {
                                Log.i(TAG, "Idsuccess: 是否接收到js返回的银行卡的结果111" + jsonResult.length());
                                IDCardResult.bankfinalResult = JsonUtils.processBankJson(jsonResult, bankInfo, WebActivity.this);
                            }

                        }
                    }
                }

            } else if (param.equals("idcard")) {
                Log.i(TAG, "Idsuccess: idcard执行了");

                // sdkmode "5" builds the card result from the stored front and back fields only,
                // without checking them for null, and sets it under result code 0x1fd. Other modes
                // require the page JSON and both sides.
                if (Contacts.sdkmode.equals("5")) {
                    String idcardJsonResult = JsonUtils.processJsonIdcard1(idFrontInfo, idBackInfo);
                    Intent intent = new Intent();
                    intent.putExtra("info", idcardJsonResult);
                    setResult(0x1fd, intent);
                } else {
                    if (jsonResult != null) {
                        if (idFrontInfo != null) {
                            if (idBackInfo != null) {
                                Log.i(TAG, "Idsuccess: idcard执行了2");
                                String idcardJsonResult = JsonUtils.processJsonIdcard(jsonResult, idFrontInfo, idBackInfo, WebActivity.this);
                                Intent intent = new Intent();
                                intent.putExtra("info", idcardJsonResult);
                                setResult(0x1fd, intent);
                                finish();
                            }

                        }
                    }
                }

            } else if (param.equals("idandface")) {
                Log.i(TAG, "Idsuccess: idBackInfo" + JsonUtils.lengthOf(idBackInfo) + "idFrontInfo" + JsonUtils.lengthOf(idFrontInfo) + "faceresult" + JsonUtils.lengthOf(faceresult));
                // Reads front and back from IDCardResult rather than the fields, because the
                // request-code-100 branch stores them only there.
                if (jsonResult != null && IDCardResult.idFrontInfo != null && IDCardResult.idBackInfo != null && faceresult != null) {
                    IDCardResult.idfacefinalResult = JsonUtils.processJsonIdandFace(jsonResult, faceresult, IDCardResult.idFrontInfo, IDCardResult.idBackInfo, WebActivity.this);
                }
            }
            finish();
        }

        @JavascriptInterface
        public void singlePicture(String url) {
            Log.i(TAG, "singlePicturess: " + url);
            // Saves the upload address first. Capture then starts at once if the camera permission
            // is held; otherwise it is requested with code 1, and onRequestPermissionsResult
            // starts capture after a grant.
            HttpUtils.BASE_URL_MORE = url;
            if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                start();
            }
        }
    }

    public String processJson(String idno, String idpic) {
        // The appid is the current time in milliseconds as text. It and the card number are kept
        // in Contacts statics, and a null idno or idpic is written as the text null.
        Contacts.appidid = System.currentTimeMillis() + "";
        Contacts.idcardno = idno;
        String bizInfoJsonString = "{\"appid\":\"" + Contacts.appidid + "\",\"id_card_no\":\"" + Contacts.idcardno + "\"}";
        byte[] bytes = bizInfoJsonString.getBytes();
        // NO_WRAP keeps the Base64 text on one line, as a line break inside the JSON string value
        // would make the body invalid.
        String biz_info = Base64.encodeToString(bytes, Base64.NO_WRAP);

        String requestString = "{\"flag\":\"0\"," +
                "\"biz_info\":\"" +
                biz_info +
                "\"," +
                "\"img_face\":\"" +
                idpic +
                "\"}";

        Log.i(TAG, "processJson: " + requestString.length());
        return requestString;
    }

    public String[] split(String resultString) {
        // Splits on runs of '+' and prints the part after the first "::" in each piece; for
        // example "a::1++b::2" prints 1 and 2. A piece without "::" throws
        // ArrayIndexOutOfBoundsException. The returned three-element array holds only nulls,
        // because values are printed, not stored.
        String[] strarray = resultString.split("\\++");
        String[] strresult = new String[3];
        for (int i = 0; i < strarray.length; i++) {
            String[] temp = strarray[i].split("::");
            String result = temp[1];
            System.out.println(result);
        }
        return strresult;
    }
}
