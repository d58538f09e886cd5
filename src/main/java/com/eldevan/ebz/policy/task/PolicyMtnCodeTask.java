/*
 * Requests an SMS verification code for a mobile number and maintenance type while a loading
 * dialog is shown, then hands the response to a MtnCodeListener. requestMtnCode stores the
 * response in a field and returns null from the background step. handleResult therefore passes
 * that field, not the value given to onPostExecute, to the listener.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证码
 */
public class PolicyMtnCodeTask extends AsyncTask<String, Integer, ResponseResult> {

    public interface MtnCodeListener {
        void selected(ResponseResult result);
    }

    private MtnCodeListener listener;

    private LoadingDialog loadingDialog;

    public PolicyMtnCodeTask(MtnCodeListener l, Context context) {
        listener = l;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Written on the worker thread in requestMtnCode and read on the UI thread in handleResult.
     * AsyncTask runs doInBackground before onPostExecute, so the listener sees this run's value.
     */
    private ResponseResult response;
    /**
     * Params order: mobile, mtnType.
     */
    protected ResponseResult requestMtnCode(String... params) {
        String mobile = params[0];
        String mtnType = params[1];
        Map<String, Object> pa = new HashMap<>();
        pa.put("mobile", mobile);
        pa.put("mtnType", mtnType);
        try {
            response = ApiClient.request("mobile/business/policyMtn.do?method=policyMtnMobileCode", pa);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();

        }
        if (response != null && response.isSuccess()) {
            response.getData();
        }
        return null;
    }
    @Override
    protected ResponseResult doInBackground(String... params) {
        return requestMtnCode(params);
    }

    protected void handleResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        listener.selected(response);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

}
