/*
 * Prepares a login screen by making three server requests in the background, in order: a version
 * check, the policy configuration, and a verification-code image. The version check sends the
 * app's version code, which is cached in MyApplication. The configuration values are parsed into
 * static AppConfig fields shared by the app. onPostExecute runs on the UI thread and reads the
 * three stored results. If the configuration failed, it shows a tip and stops. If the version
 * check failed for any reason other than a network error, it hands that result to the page.
 * Otherwise it paints the code image into the TextView and passes the decrypted session to the
 * callback.
 */
package com.eldevan.ebz.common.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.image.ImageEncoder;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码
 */
public class VerifyCodeTask extends AsyncTask<String, Integer, ResponseResult> {
    /**
     * The TextView first shows status text, then shows the code image as its background.
     */
    TextView textView;
    /**
     * The callback stays null when the task is built with the two-argument constructor, and every
     * use of it is null-checked.
     */
    private OnVerifyCodeListener callback = null;
    /**
     * The page supplies the package manager, string resources and a host for tips, and it receives
     * failed version checks.
     */
    private BaseActivity page;
    // 版本信息
    private ResponseResult versionResult = null;

    // 验证码
    private ResponseResult vcodeResult = null;

    // Policy配置信息
    private ResponseResult configResult = null;

    public VerifyCodeTask(TextView textView, OnVerifyCodeListener callback, BaseActivity page) {
        this.textView = textView;
        this.callback = callback;
        this.page = page;
    }

    /**
     * Built this way, the task shows the image but delivers the decrypted session to nobody.
     */
    public VerifyCodeTask(TextView textView,BaseActivity page) {
        this.textView = textView;
        this.page = page;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        // -1 means the version code has not been read yet. After the first read it is cached in
        // MyApplication.appVersionCode and reused.
        int nowVersion = MyApplication.appVersionCode;
        if (nowVersion == -1) {
            // 获得包管理器
            PackageManager pm = page.getPackageManager();
            try {
                // 得到该应用程序的包信息
                PackageInfo packageInfo = pm.getPackageInfo(page.getPackageName(), 0);
                // Returning here skips the configuration and code requests. configResult stays
                // null, so onPostExecute shows the "failed to load configuration" tip.
                if (packageInfo == null) {
                    versionResult = ApiClient.errorResult();
                    return vcodeResult;
                }
                nowVersion = packageInfo.versionCode;
                MyApplication.appVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 获得最新版本信息
        Map paramsV = new HashMap();
        // The version code is sent as a string; for example, a versionCode of 37 becomes "37".
        paramsV.put("appVersionCode", "" + nowVersion);
        try {
            versionResult = ApiClient.request("mobile/push/android.do?method=checkVersion",paramsV);
        } catch (IOException e) {
            versionResult = ApiClient.errorResult();
            // A failed version request ends the task with null and skips the other two requests.
            // configResult is null, so the UI only shows the configuration tip.
            return null;
        }

        // 获得Policy配置
        Map paramsP = new HashMap();
        try {
            // Every exception in this block is caught below: network errors, a missing key
            // (toString on null), or a value that Long.parseLong rejects. Any AppConfig fields
            // assigned before the failing key keep their new values.
            configResult = ApiClient.request("/mobile/noLogin.do?method=policyMtn_LevelAmount", paramsP);
            Map policyData = configResult.getData();

    
            if(policyData != null){
        	//初始化配置 
                AppConfig.lastCheckTime = Long.parseLong(policyData.get("PolicyAnti").toString());
                AppConfig.loanLimitLevel4 = Long.parseLong(policyData.get("PolicyLoan4").toString());
                AppConfig.loanLimitLevel5 = Long.parseLong(policyData.get("PolicyLoan5").toString());
                AppConfig.bonusLimitLevel4 = Long.parseLong(policyData.get("PolicyHL4").toString());
                AppConfig.bonusLimitLevel5 = Long.parseLong(policyData.get("PolicyHL5").toString());
                AppConfig.maturityLimitLevel4 = Long.parseLong(policyData.get("PolicyMQ4").toString());
                AppConfig.maturityLimitLevel5 = Long.parseLong(policyData.get("PolicyMQ5").toString());
                AppConfig.survivalLimitLevel4 = Long.parseLong(policyData.get("PolicyEA4").toString());
                AppConfig.survivalLimitLevel5 = Long.parseLong(policyData.get("PolicyEA5").toString());
                
                AppConfig.loginToken = policyData.get("CommonMax4").toString();
                AppConfig.userId = policyData.get("CommonMax5").toString();
                
                AppConfig.ocrUrl = policyData.get("OcrUrl").toString();
                AppConfig.sysId = policyData.get("sysid").toString();
                AppConfig.appId = policyData.get("appid").toString();
                AppConfig.appName = policyData.get("appname").toString();
                // configLoaded is set to 1 only after every key above has been read without an
                // exception.
                AppConfig.configLoaded = 1;
            }else{
        	Toaster.showTip(page, "加载配置数据失败", Toaster.TipType.WRONG);
            }
        } catch (Exception e) {
            Log.e("ebz", "config_error", e);
            configResult = ApiClient.errorResult();
        }

        // 获得验证码
        try {
            // The code request runs whether or not the configuration succeeded. Its result only
            // matters in onPostExecute when configResult is a success.
            vcodeResult = ApiClient.request("mobile/vCode.do?method=getVcode_login", null);
        } catch (IOException e) {
            vcodeResult = ApiClient.errorResult();
        }

        return vcodeResult;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);

        // The configuration outcome comes first. When it failed, neither the image nor the
        // callback is touched.
        if (configResult != null && configResult.isSuccess()) {
            // 检查app版本，如果是网络错误那么忽略，继续执行
            if (versionResult != null
                    && !versionResult.isSuccess()
                    && !versionResult.getMessage()
                    .equals(page.getString(R.string.pub_network_error))) {
                page.onVersionsResponse(versionResult);
                return;
            }
            // 渲染验证码
            if (result == null || result.getSession() == null) {
                textView.setText("获取失败");
                textView.setTextSize(16);
                textView.setBackgroundResource(R.drawable.textview);
                if (callback != null) {
                    callback.onVerifyCodeLoaded("");
                }
                return;
            }
            // The image arrives as an encoded string in the data map under "verifyImage", and
            // ImageEncoder turns it into a Bitmap.
            String imageBuff = (String) result.getData().get("verifyImage");
            String verifyImageSession = null;
            try {
                // If decryption throws, verifyImageSession stays null. The image is still shown,
                // and the callback then receives null.
                verifyImageSession = CryptoUtil.decrypt(result.getSession(), "userInfoMobileAE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmapImage = ImageEncoder.decodeBitmap(imageBuff);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapImage);
            // The text is cleared after the background is set, so the placeholder text from
            // onPreExecute does not cover the image.
            textView.setBackgroundDrawable(bitmapDrawable);
            textView.setText("");

            if (callback != null) {
                callback.onVerifyCodeLoaded(verifyImageSession);
            }

        } else {
            Toaster.showTip(page, "加载配置数据失败", Toaster.TipType.WRONG);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The placeholder uses the same size and background as the failure state, so only the text
        // changes between the two.
        textView.setText("获取中...");
        textView.setTextSize(16);
        textView.setBackgroundResource(R.drawable.textview);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public interface OnVerifyCodeListener {
        public void onVerifyCodeLoaded(String verifyImageSession);
    }

}
