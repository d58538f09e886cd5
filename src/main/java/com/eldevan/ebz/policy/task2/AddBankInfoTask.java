/*
 * Saves a new bank account for a user on a background thread and returns the saved account to a
 * caller-supplied callback. doInBackground sends the five input strings to the server. On success
 * it copies the account fields from the server's reply into the response's extras. deliverResult
 * then dismisses the loading dialog and passes that response field to the callback.
 */
package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddBankInfoTask extends AsyncTask<String, ResponseResult, ResponseResult> {
    /**
     * Shared between the worker thread, which assigns it, and deliverResult on the main thread,
     * which reads it; it starts as an empty result.
     */
    private ResponseResult response;
    private LoadingDialog loadingDialog;
    private Activity activity;
    private AddBankInfoCallback callback;

    public interface AddBankInfoCallback {
        void result(ResponseResult response);
    }

    public AddBankInfoTask(Activity activity, AddBankInfoCallback callback) {
        response = new ResponseResult();
        loadingDialog = new LoadingDialog(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        //添加银行账户
        return addBankInfo(params);
    }

    //保存银行账户
    private ResponseResult addBankInfo(String... parameters) {
        // Expects five strings in this exact order; fewer throws ArrayIndexOutOfBoundsException.
        String ecNo = parameters[0];
        String accountName = parameters[1];
        String bankName = parameters[2];
        String bankCode = parameters[3];
        String accountNo = parameters[4];

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ecNo", ecNo);
        params.put("accountName", accountName);
        params.put("bankName", bankName);
        params.put("bankCode", bankCode);
        params.put("accountNo", accountNo);

        try {
            //接口地址
            response = ApiClient.request("mobile/business/bank.do?method=addBankInfo", params);
        } catch (IOException e) {
            // Replaces the response with a network-error result, so the success branch is skipped
            // and no extras are added.
            response = ApiClient.networkErrorResponse();
        }

        // Copies the server's echoed account fields, including the new id, into extras so the
        // callback can read them by key.
        if (response != null && response.isSuccess()) {
            Map<String, Object> resParams = new HashMap<String, Object>();
            resParams = response.getData();
            String bankCode2 = (String) resParams.get("bankCode");
            String bankName2 = (String) resParams.get("bankName");
            String accountNo2 = (String) resParams.get("accountNo");
            String accountName2 = (String) resParams.get("accountName");
            String ecNo2 = (String) resParams.get("ecNo");
            String id = (String) resParams.get("id");
            response.putExtra("bankCode", bankCode2);
            response.putExtra("bankName", bankName2);
            response.putExtra("accountNo", accountNo2);
            response.putExtra("accountName", accountName2);
            response.putExtra("id", id);
            response.putExtra("ecNo", ecNo2);
        }
        // The response field, not this return value, carries the result to deliverResult.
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
        // Runs even if the activity is finishing, because no activity state is checked here.
        callback.result(this.response);
    }
}
