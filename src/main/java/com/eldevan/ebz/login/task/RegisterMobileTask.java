/*
 * Posts a mobile number to the same queryUserByMobile method as MobileQueryTask, but shows a
 * loading dialog from onPreExecute until onPostExecute. queryMobile writes the outcome to the
 * response field, and swaps in ApiClient.errorResult() when the call throws or returns null.
 * deliverResult dismisses the dialog and passes that field to the listener, so the listener never
 * receives post's null.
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

public class RegisterMobileTask extends AsyncTask<String, Integer, ResponseResult> {
    private RegisterMobileCallback listener;
    String mobile;
    /**
     * Starts as an empty result and is replaced in queryMobile before deliverResult reads it.
     */
    private ResponseResult response = new ResponseResult();
    private LoadingDialog dialog;

    public interface RegisterMobileCallback {
        void onResult(ResponseResult result);
    }

    public RegisterMobileTask(RegisterMobileCallback listener, Context context) {
        this.listener = listener;
        dialog = new LoadingDialog(context);
    }

    protected ResponseResult queryMobile(String... params) {
        mobile = params[0];
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("mobile", mobile);
        try {
            response = ApiClient.post("mobile/register.do?method=queryUserByMobile", params2);
        } catch (IOException e) {
            response = ApiClient.errorResult();
        }
        ResponseResult result;
        if (response == null) {
            response = ApiClient.errorResult();
            // The method returns null on a null reply, but the listener is given the field, which
            // holds the error result at this point.
            result = null;
        } else {
            result = response;
        }
        return result;
    }

    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        listener.onResult(response);
    }


    /**
     * Report progress.
     */
    protected void reportProgress(Integer... params) {
        super.onProgressUpdate(params);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return queryMobile(params);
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
