/*
 * Validates an SMS code for the no-login flow by posting the code and phone number to
 * noLoginSmsValidate, then passes the reply to a SmsValidateCallback. Unlike
 * NoLoginVerifyCodeTask, it sends no operationName. The dialog is dismissed before the callback,
 * which gets the response field.
 */
package com.eldevan.ebz.marketing;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送smsValidate后台
 */
public class SmsValidateTask extends AsyncTask<String, Void, ResponseResult>{
    private SmsValidateCallback callback;
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    
    public SmsValidateTask(Context context, SmsValidateCallback callback){
        this.loadingDialog = new LoadingDialog(context);
        this.callback = callback;
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return validateSmsCode(params);
    }
    
    //方法：noLoginSmsValidate
    protected ResponseResult validateSmsCode(String... params) {
        ResponseResult result = null;
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // params[0] is the SMS code and params[1] the phone number, sent as mobileCode and mobile.
        // Both are required.
        String smsCode = params[0]; 
        String phoneNumber = params[1]; 
        queryParams.put("mobileCode", smsCode);
        queryParams.put("mobile", phoneNumber);
        try {
            response = ApiClient.post("mobile/noLogin.do?method=noLoginSmsValidate",queryParams);
        } catch (IOException e) {
            // Returns null here, but the field holds ApiClient.failure(), so the callback still
            // receives a failure object.
            response = ApiClient.failure();
            return result;
        }
        if (null == response) {
            response = ApiClient.failure();
        } else {
            if (response.isSuccess()) {
            	
            }
            // A non-null reply is returned whether or not it succeeded, so callers must test
            // isSuccess().
            result = response;
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        notifyResult(result);
    }
    
    protected void notifyResult(ResponseResult result){
        super.onPostExecute(result);
        loadingDialog.dismiss();  
        // The field reaches the callback, not the argument. The two are the same object after a
        // non-null reply. After an IOException or a null reply the argument is null and the field
        // holds a failure.
        callback.result(response);
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public interface SmsValidateCallback {
        public void result(ResponseResult result);
    }
}
