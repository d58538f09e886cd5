/*
 * Asks the server to send an SMS verification code for the DEVICE-BINDED operation, the code that
 * DeviceBindCheckTask checks later. The reply is reported to a SendVerifyCodeCallback. It is
 * carried in the response field because sendVerifyCode returns null on every path, and the
 * callback runs while the loading dialog is still showing.
 */
package com.eldevan.ebz.marketing;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码后台
 */
public class SendVerifyCodeTask extends AsyncTask<String, Void, ResponseResult>{
    private SendVerifyCodeCallback callback;
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    private Activity activity;
    
    public SendVerifyCodeTask(Activity activity, SendVerifyCodeCallback callback){
        this.activity = activity;
        this.callback = callback;
        this.loadingDialog = new LoadingDialog(activity);
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return sendVerifyCode(params);
    }
    
    protected ResponseResult sendVerifyCode(String... urls) {
    	String mobile = urls[0];
    	Map<String, Object> params = new HashMap<String, Object>();
        // Only urls[0] is read. smsOper, operationName and smsType are fixed, and operationName
        // equals the value DeviceBindCheckTask submits when checking the code.
        params.put("mobile", mobile);//手机号
        params.put("smsOper", "设备绑定");
        params.put("operationName", "DEVICE-BINDED");
        params.put("smsType", "sms-003");
        try {
            response = ApiClient.post("/mobile/vCode.do?method=sentVerifyCode", params);
        } catch (IOException e) {
            // On IOException the field becomes ApiClient.failure(), so the callback gets a failure
            // object rather than the exception.
            response = ApiClient.failure();
        }
        if (null != response && response.isSuccess()) {
            Map<String, Object> data = response.getData();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        notifyResult(result);
    }
    
    protected void notifyResult(ResponseResult result){
        super.onPostExecute(result);
        // The callback is given the field rather than the null argument, and it runs before
        // dismiss.
        callback.result(response);
        loadingDialog.dismiss();        
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public  interface SendVerifyCodeCallback {
        void result(ResponseResult result);
    }
}
