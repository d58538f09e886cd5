/*
 * Asks the server for a policy's trial-calculation result for the WeChat channel and passes the
 * raw response to a callback. The request carries an empty parameter map, and the strings given to
 * execute are not read. While the request runs, a loading dialog is shown. deliverResult dismisses
 * it and calls the callback with the response field.
 */
package com.eldevan.ebz.policy.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public class PolicyTrialTask extends AsyncTask<String, ResponseResult, ResponseResult> {
    /**
     * Assigned on the worker thread and read by deliverResult; starts as an empty result.
     */
    private ResponseResult response;
    private PolicyTrialCallback callback;
    private LoadingDialog loadingDialog;


    public interface PolicyTrialCallback {
        void result(ResponseResult response);
    }

    public PolicyTrialTask(PolicyTrialCallback callback, Context context) {
        response = new ResponseResult();
        this.callback = callback;
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        //查询保单在微信端的试算结果
        return queryPolicyTrial(params);
    }

    private ResponseResult queryPolicyTrial(String... params){
        // Stays empty, so the server receives no request fields.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        try {
            response = ApiClient.request("/mobile/business/queryAccessWeChatUrl.do?method=queryPolicyTrial", paramsMap);
        } catch (IOException e) {
            e.printStackTrace();
            // After printing the exception, it substitutes a network-error result so the callback
            // still receives a non-null response.
            response = ApiClient.networkErrorResponse();
        }

        // The callback reads the field, so onPostExecute receives null.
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
        callback.result(this.response);
    }
}
