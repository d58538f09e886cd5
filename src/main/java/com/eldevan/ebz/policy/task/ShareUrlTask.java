/*
 * Fetches a share link from a no-login endpoint, with no parameters, and passes the reply to a
 * ShareUrlCallback. The reply is kept in the response field, written by the worker thread and read
 * in deliverResult. deliverResult skips both the dialog dismissal and the callback when the
 * activity is finishing.
 */
package com.eldevan.ebz.policy.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取分享链接
 */
public class ShareUrlTask extends AsyncTask {
    private LoadingDialog progressDialog;
    private ShareUrlCallback callback;
    private Activity activity;
    private ResponseResult response;

    /**
     * The context must be an Activity, since it is cast for the finishing check; any other Context
     * throws ClassCastException.
     */
    public ShareUrlTask(Context context, ShareUrlCallback callback){
        progressDialog = new LoadingDialog(context);
        this.callback = callback;
        this.activity = (Activity) context;
    }

    /**
     * The arguments are ignored and the request map stays empty.
     */
    protected ResponseResult fetchShareUrl(String... args){
        Map<String, Object> nameValuePairs = new HashMap<String, Object>();
        try {
            response = ApiClient.request("/mobile/noLogin.do?method=shareUrl", nameValuePairs);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();
        }
        return response;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        // When the activity is finishing, the method returns before the dialog is dismissed and
        // before the callback is called.
        if (!(activity != null & !activity.isFinishing())) {
            return;
        }

        progressDialog.dismiss();
        callback.result(this.response);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchShareUrl(java.util.Arrays.copyOf(args, args.length, String[].class)); // execute("") hands in an Object[]
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    public interface ShareUrlCallback {
        public void result(ResponseResult response);
    }
}
