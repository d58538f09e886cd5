/*
 * Requests a verification code for a mobile number off the UI thread, with a loading dialog shown
 * from onPreExecute until onPostExecute. sendCode posts the number to the vCode endpoint together
 * with fixed smsOper, operationName and smsType values. deliverResult dismisses the dialog and
 * passes the result, or null if post returned null, to the callback.
 */
package com.eldevan.ebz.login.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SendVerifyCodeTask extends AsyncTask<String, Integer, ResponseResult> {
    public interface SendVerifyCodeCallback {
        void onResult(ResponseResult result);
    }

    private SendVerifyCodeCallback callback;
    private LoadingDialog dialog;

    public SendVerifyCodeTask(SendVerifyCodeCallback callback, Context context) {
        this.callback = callback;
        dialog = new LoadingDialog(context);
    }

    protected ResponseResult sendCode(String... params) {
        // Only params[0] is read; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException on the background thread.
        String mobile = params[0];
        ResponseResult result;
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("mobile", mobile);
        // The three extra fields are the same on every call. operationName equals the one
        // MobileConnectionTask sends when it submits the number together with the code.
        params2.put("smsOper", "设备绑定");
        params2.put("operationName", "MOBILE-CONNECTION");
        params2.put("smsType", "sms-003");
        try {

            result = ApiClient.post("mobile/vCode.do?method=sentVerifyCode", params2);
        } catch (IOException e) {
            // An I/O failure is turned into ApiClient.errorResult(), so the callback gets a result
            // object instead of the task failing.
            result = ApiClient.errorResult();
        }
        if (result != null && result.isSuccess()) {
        }
        return result;
    }

    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        callback.onResult(result);
    }


    /**
     * Report progress.
     */
    protected void reportProgress(Integer... params) {
        super.onProgressUpdate(params);
    }


    @Override
    protected ResponseResult doInBackground(String... params) {
        return sendCode(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }


}
