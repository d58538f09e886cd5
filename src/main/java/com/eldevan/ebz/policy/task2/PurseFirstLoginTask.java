/*
 * Asks the server whether the current user is logging into the purse for the first time and
 * returns the raw response to a callback. The request sends an empty parameter map, and no execute
 * arguments are read. A loading dialog covers the request. deliverResult dismisses it and passes
 * the response field, set on the worker thread, to the callback.
 */
package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public class PurseFirstLoginTask extends AsyncTask<String, ResponseResult, ResponseResult> {
    /**
     * Assigned on the worker thread and read by deliverResult; starts as an empty result.
     */
    private ResponseResult response;
    private LoadingDialog loadingDialog;
    private Activity activity;
    private FirstLoginCallback callback;

    //查询是否第一次登陆钱包的回调接口
    public interface FirstLoginCallback {
        void result(ResponseResult response);
    }

    public PurseFirstLoginTask(Activity activity, FirstLoginCallback callback) {
        response = new ResponseResult();
        loadingDialog = new LoadingDialog(activity);
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    protected ResponseResult doInBackground(String... params) {
        //查询是否第一次登陆钱包
        return queryFirstLoginForPurse(params);
    }

    //查询是否第一次登陆钱包
    private ResponseResult queryFirstLoginForPurse(String... parameters) {
        //传递给服务器的参数
        HashMap<String, Object> params = new HashMap<String, Object>();


        try {
            //接口地址
            response = ApiClient.request("mobile/business/purseAction.do?method=queryFirstLoginForPurse", params);
        } catch (IOException e) {
            // On network failure the callback receives an error result instead of an exception.
            response = ApiClient.networkErrorResponse();
        }

        // The callback gets the field, so this null is what onPostExecute receives.
        return null;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        loadingDialog.dismiss();
        // Called without checking whether the activity is finishing.
        callback.result(this.response);
    }
}
