/*
 * Submits a mobile number and a code to the server's mobileConnection method off the UI thread. A
 * loading dialog stays up from onPreExecute until onPostExecute. connectMobile posts the number,
 * the code and a fixed operationName of MOBILE-CONNECTION. deliverResult dismisses the dialog and
 * hands the result, or null if post returned null, to the callback.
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

public class MobileConnectionTask extends AsyncTask<String, Integer, ResponseResult> {
    private MobileConnectionCallback callback;
    private LoadingDialog dialog;

    public MobileConnectionTask(MobileConnectionCallback callback, Context context) {
        this.callback = callback;
        dialog = new LoadingDialog(context);

    }

    public interface MobileConnectionCallback {
        void onResult(ResponseResult result);
    }

    protected ResponseResult connectMobile(String... params) {
        // Expects params[0] to be the mobile and params[1] the code. operationName matches the
        // value SendVerifyCodeTask sends when it requests a code for the same number.
        String mobile = params[0];
        String mobileCode = params[1];
        ResponseResult result;
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("mobile", mobile);
        params2.put("mobileCode", mobileCode);
        params2.put("operationName", "MOBILE-CONNECTION");
        try {
            result = ApiClient.post("mobile/login.do?method=mobileConnection", params2);
        } catch (IOException e) {
            // An I/O failure becomes ApiClient.errorResult() rather than an exception on the
            // background thread. A null from post is returned unchanged, so the callback can
            // receive null.
            result = ApiClient.errorResult();
        }
        if (result != null && result.isSuccess()) {
            HashMap<String, Object> data = (HashMap<String, Object>) result.getData();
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
        return connectMobile(params);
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
