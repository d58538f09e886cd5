/*
 * Unbinds one policy from the user's account. It posts the policy number, product code, branch
 * number, mobile code and MD5-hashed password. On success it tags the reply with the policy
 * number. A loading dialog built from the given Context is shown before the worker runs and
 * dismissed before the RemovePolicyCallback receives the reply.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 解绑保单
 */
public class RemovePolicyTask extends AsyncTask {
    private LoadingDialog progressDialog;
    private String policyNo;

    private RemovePolicyCallback callback;

    public RemovePolicyTask(Context context, RemovePolicyCallback callback){
        this.callback = callback;

        progressDialog = DialogHelper.createLoadingDialog(context, null);
    }

    /**
     * Expects params as policy number, mobile code, password, branch number, product code. The
     * product code comes last here even though it is put into the map second.
     */
    protected ResponseResult removePolicy(String... params){
        // 获取参数
        policyNo = params[0];
        String mobileCode = params[1];
        String custPwd = params[2];
        String branchNo = params[3];
        String polCode = params[4];

        Map<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("polNo", policyNo);
        nameValuePairs.put("polCode", polCode);

        nameValuePairs.put("branchNo", branchNo);
        nameValuePairs.put("mobileCode", mobileCode);
        try {
            // If MD5 is unavailable, custPwd is not sent at all.
            nameValuePairs.put("custPwd", Md5Util.md5(custPwd));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        ResponseResult response = null;
        try {
            response = ApiClient.request("mobile/business/policyBinding.do?method=removePolicy", nameValuePairs);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();
        }
        if (response != null && response.isSuccess()) {
            // Only a successful reply gets the polNo extra, from which the callback can read which
            // policy was removed.
            response.putExtra("polNo", policyNo);
        }

        return response;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        progressDialog.dismiss();

        // The callback receives null, failed and successful replies alike, after the dialog has
        // been dismissed.
        callback.result(response);
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Casts the values to Integer[] and passes them to the base onProgressUpdate, which does
        // nothing with them.
        reportProgress((Integer[]) values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return removePolicy(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a, b) hands in an Object[]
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

    public interface RemovePolicyCallback {

        public void result(ResponseResult response);

    }

}
