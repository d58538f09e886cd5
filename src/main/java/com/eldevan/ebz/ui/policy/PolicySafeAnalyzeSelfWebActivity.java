package com.eldevan.ebz.ui.policy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.marketing.SecurityAnalysisTask;
import com.eldevan.ebz.policy.task.ShareUrlTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.util.ImageHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 保障缺口分析
 */
public class PolicySafeAnalyzeSelfWebActivity extends BaseActivity {
    /**
     * Page address from SecurityAnalysisTask; left null when the response has no "url", and then
     * no page is loaded.
     */
    private String self_safe_analyze_url = null;
    public Boolean flag;
    /**
     * Starts null and is set only when page script calls share; read when the share text is built.
     */
    public String point = null;
    /**
     * Link from ShareUrlTask, assigned before initUrl is called, so it is set whenever the share
     * button can be shown.
     */
    private String share_url = null;
    /**
     * Built in initHandler on the main thread, so messages sent to it from the bridge thread are
     * handled on the UI thread.
     */
    private Handler handler;
    public TextView shareTextView;

    // -标识是否已分享成功
    private String isShareSuccess;
    // -分享平台
    private String platformNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_policy_safe_self_analyze_web);
        super.onCreate(savedInstanceState);

        initView();
        // Must run before the page loads, since the page's share call sends to this handler;
        // loading only happens after getShareTask's two tasks succeed.
        initHandler();
        getShareTask();
    }

    /**
     * 获取分享url
     */
    private void getShareTask() {
        new ShareUrlTask(PolicySafeAnalyzeSelfWebActivity.this, new ShareUrlTask.ShareUrlCallback() {
            @Override
            public void result(ResponseResult result) {
                // A missing response is reported as a network error.
                if (result == null) {
                    Toaster.showTip(PolicySafeAnalyzeSelfWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                } else {
                    if (result.isSuccess() && result != null) {
                        Map map = result.getData();
                        // A successful response without "url" ends the chain here, so the page
                        // address is never requested.
                        if (map.get("url") == null) {
                            Toaster.showTip(PolicySafeAnalyzeSelfWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                        } else {
                            share_url = map.get("url").toString();
                            initUrl();
                        }
                    } else {
                        // A server-side failure shows the message the server returned.
                        Toaster.showTip(PolicySafeAnalyzeSelfWebActivity.this, result.getErrorMessage(), Toaster.TipType.WRONG);
                    }
                }

            }
        }).execute("");
    }

    /**
     * 获取平台号
     */
    private String getplatformNo(String platFormType){
        String platformNo;
        // Null is tested first so equals is never called on null; unmatched names also give "00",
        // and for example "Wechat" fails one comparison and returns "02".
        if (platFormType==null){
            platformNo="00";
        }else if (platFormType.equals("SinaWeibo")){
            platformNo="01";
        }else if(platFormType.equals("Wechat")){
            platformNo="02";
        }else if (platFormType.equals("WechatMoments")){
            platformNo="03";
        }else if (platFormType.equals("WechatFavorite")){
            platformNo="04";
        }else if (platFormType.equals("QQ")){
            platformNo="05";
        }else if (platFormType.equals("QZone")){
            platformNo="06";
        }else{
            platformNo="00";
        }
        return  platformNo;
    }

    /**
     * 初始化消息handler
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                super.dispatchMessage(msg);
                // Message 0 comes from AndroidCallBack.share; any other code does nothing.
                switch (msg.what) {
                    case 0:
                        shareTextView.setVisibility(android.view.View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化自己测试URL
     */
    private void initUrl() {
        // Runs only after the share link is stored; "A" is passed to execute as the task's input.
        new SecurityAnalysisTask(this, new SecurityAnalysisTask.SecurityAnalysisCallback() {
            @Override
            public void result(ResponseResult result) {
                if (result == null) {
                    Toaster.showTip(PolicySafeAnalyzeSelfWebActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                } else {
                    if (result.isSuccess() && result != null) {
                        Map map = result.getData();
                        // get is called twice so the null check and the conversion read the same
                        // key; a missing key leaves the address null.
                        self_safe_analyze_url = map.get("url") != null ? map.get("url").toString() : null;
                        if (self_safe_analyze_url != null) {
                            // The bridge object is exposed to script as "ECSS", so the page calls
                            // ECSS.share(value) to reveal the button.
                            loadHtml(PolicySafeAnalyzeSelfWebActivity.this, self_safe_analyze_url, R.id.wb_self_view, new AndroidCallBack(), "ECSS");
                        } else {
                            Toaster.showTip(PolicySafeAnalyzeSelfWebActivity.this, "系统繁忙,请稍后再试", Toaster.TipType.WRONG);
                        }
                    } else {
                        Toaster.showTip(PolicySafeAnalyzeSelfWebActivity.this, result.getErrorMessage(), Toaster.TipType.WRONG);
                    }
                }

            }
        }).execute("A");
    }

    private void initView() {
        shareTextView = (TextView) findViewById(R.id.tv_share);

        // The launcher icon goes to ImageHelper under the name "ebz"; showShare points the share
        // image at ebz.png in external storage.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ImageHelper.saveBitmap(bitmap, "ebz");

        // The listener is set now, but the button appears only after the page calls share.
        shareTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showShare();
            }
        });
    }

    @SuppressLint("NewApi")
    private void loadHtml(PolicySafeAnalyzeSelfWebActivity context, String url,int viewId, Object callBack, String name) {
        WebView wb_view = (WebView) findViewById(viewId);

        //启动javascript
        WebSettings settings = wb_view.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置支持中文
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setAllowContentAccess(true);  // 启用或禁用WebView内的内容URL访问。默认启用User settings. true表示启用
        settings.setSavePassword(false);   // 不保存密码
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        // File URLs can be opened, but scripts in file pages can read neither other file URLs nor
        // content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setAllowFileAccess(true);
        wb_view.setWebChromeClient(new WebChromeClient());
        //不使用缓存
        wb_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //注入此类后，js可以类似访问静态函数一样访问到本类里的函数（注入对象和原对象不是一个，js访问的实际判断写在该对象里）。
        wb_view.addJavascriptInterface(callBack, name);

        //移除不安全的JS接口
        wb_view.removeJavascriptInterface("searchBoxJavaBridge_");
        wb_view.removeJavascriptInterface("accessibility");
        wb_view.removeJavascriptInterface("accessibilityTraversal");
        Log.e("ebz", "url="+url);
        // The interface is added before this load because added interfaces become visible to
        // script only on the next page load.
        wb_view.loadUrl(url);

        wb_view.setWebViewClient(new WebViewClient() {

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

            //证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("*****************url" + url.toString());
                // Exact match only: this address finishes the activity, and returning true keeps
                // the WebView from loading it.
                if (url.equals("back://backToNative")) {
                    finish();
                    return true;
                } else {
                    // Every other navigation hides the share button until the next page calls
                    // share, then falls back to default loading.
                    shareTextView.setVisibility(android.view.View.GONE);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


        });
    }

    /**
     * Methods annotated here are reachable from page script and run on a WebView background
     * thread; the first three have empty bodies, so calls to them have no effect.
     */
    public class AndroidCallBack {

        @JavascriptInterface
        public void callPhone(String phoneNum) {
        }

        @JavascriptInterface
        public void doBindCard(String bankNo, String bindFlag) {
        }

        @JavascriptInterface
        public void doRegister(String certNo, String custName) {
        }

        @JavascriptInterface
        public void share(String string) {
            Log.i("point", "point=" + string);
            point = string;
            // Views may not be changed from the bridge thread, so showing the button is handed to
            // the main-thread handler.
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * 分享
     */
    private void showShare() {

        Log.d("ebz", "showShare is call");
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(getString(R.string.share1));
        // Example: point "80" gives "...超过了80%的用户..."; if share has not been called, point is null
        // and the text reads "null%".
        oks.setText("您的好友在保障分析中超过了" + point + "%的用户，你也来试试吧");
        oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/ebz.png");//确保SDcard下面存在此张图片
        oks.setUrl(share_url);

        //隐藏微博
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                System.out.println("***分享报错");
                // Error and cancel both store "0"; only onComplete stores "1", each with the code
                // from getplatformNo.
                platformNo=getplatformNo(platform.getName());
                isShareSuccess="0";
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                System.out.println("***分享成功");
                System.out.println("***平台Platform===" + platform);
                System.out.println("***平台Platform.getname===" + platform.getName());
                System.out.println("***int arg1===" + action);
                platform.getName();
                platformNo=getplatformNo(platform.getName());
                isShareSuccess="1";
            }

            @Override
            public void onCancel(Platform platform, int action) {
                System.out.println("***分享取消");
                platformNo=getplatformNo(platform.getName());
                isShareSuccess="0";
            }
        });

        oks.show(this);
    }


}
