/*
 * Sends a forced policy-unbinding request for a mobile number on a worker thread and reports the
 * outcome to TestCodeRemoveActivity. onPreExecute shows a loading dialog. doInBackground turns the
 * arguments into strings and calls forceRemove, which stores the server reply in the response
 * field. onPostExecute then goes through deliverResult, which hides the dialog and gives the
 * activity that stored field rather than the null return value.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ForceRemovePolicyTask extends AsyncTask {
    private LoadingDialog progressDialog;
    private TestCodeRemoveActivity activity;
    /**
     * Written on the worker thread in forceRemove and read on the UI thread in deliverResult once
     * the task has finished.
     */
    private ResponseResult response;

    public ForceRemovePolicyTask(TestCodeRemoveActivity activity){
        this.activity = activity;
        progressDialog = new LoadingDialog(activity);
    }

    /**
     * Only the first argument is read; a call with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    protected ResponseResult forceRemove(String... params){
        // 获取参数
        String mobile = params[0];

        Map<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("mobile", mobile);
        try {
            response = ApiClient.request("mobile/business/policyBinding.do?method=beforceRemovePolicy", nameValuePairs);
        } catch (IOException e) {
            // An IOException becomes the client's network-error result, so a network failure still
            // reaches the activity as a reply.
            response = ApiClient.networkErrorResponse();
        }
        if(response != null && response.isSuccess()){
            response.getData();
        }
        // 结果保存在字段中，由 deliverResult 读取
        return null;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        activity.onRemoveCodeResponse(this.response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return forceRemove(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a, b) hands in an Object[]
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
}
