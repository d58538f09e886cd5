/*
 * Runs a pre-registration request for a mobile number and an email off the UI thread, with a
 * loading dialog shown meanwhile. onPreExecute shows the dialog, and doInBackground posts both
 * values to the register endpoint through beforeRegister. onPostExecute then dismisses the dialog
 * on the UI thread and hands the server's result to the callback.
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

public class BeforeRegisterTask extends AsyncTask<String, Integer, ResponseResult> {
    public interface BeforeRegisterCallback {
        void onResult(ResponseResult result);
    }

    private BeforeRegisterCallback callback;
    private LoadingDialog dialog;

    public BeforeRegisterTask(BeforeRegisterCallback callback, Context context) {
        this.callback = callback;
        dialog = new LoadingDialog(context);
    }

    protected ResponseResult beforeRegister(String... params) {
        // Expects params[0] to be the mobile and params[1] the email; with fewer than two
        // arguments this throws ArrayIndexOutOfBoundsException on the background thread.
        String mobile = params[0];
        String email = params[1];
        ResponseResult result;
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("mobile", mobile);
        params2.put("email", email);
        try {
            result = ApiClient.post("mobile/register.do?method=beforceRegister", params2);
        } catch (IOException e) {
            // An I/O failure becomes ApiClient.errorResult(), so the callback gets a result object
            // instead of the task failing. A null from post is passed through unchanged, so the
            // callback can receive null.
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
        return beforeRegister(params);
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
