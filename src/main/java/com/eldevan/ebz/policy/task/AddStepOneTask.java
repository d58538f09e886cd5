/*
 * Sends the first step of binding a policy and reports the raw server response to an
 * AddStepOneListener. The constructor creates a loading dialog, which onPreExecute shows on the UI
 * thread. doInBackground runs addStepOne, and onPostExecute dismisses the dialog before calling
 * the listener, so the callback runs after the dialog is closed.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddStepOneTask extends AsyncTask<String, Integer, ResponseResult> {

    private LoadingDialog loadingDialog;

    /**
     * Called on the UI thread with the server response or, after an IOException, with the
     * network-error response.
     */
    public interface AddStepOneListener {
        void result(ResponseResult param);
    }

    private AddStepOneListener listener;

    public AddStepOneTask(Context context, AddStepOneListener l) {
        loadingDialog = DialogHelper.createLoadingDialog(context, null);
        listener = l;
    }

    /**
     * Expects params in the order polNo, noType, identityAuth, branchNo, polCode. The response is
     * not inspected here; deciding success is left to the listener.
     */
    protected ResponseResult addStepOne(String... params) {
        String polNo = params[0];
        String noType = params[1];
        String identityAuth = params[2];
        String branchNo = params[3];
        String polCode = params[4];

        Map<String, Object> pa = new HashMap<String, Object>();
        pa.put("polNo", polNo);
        pa.put("polCode", polCode);
        pa.put("branchNo", branchNo);
        pa.put("noType", noType);
        pa.put("identityAuth", identityAuth);
        ResponseResult result;
        try {
            result = ApiClient.request("mobile/business/policyBinding.do?method=addStepOne", pa);

        } catch (IOException e) {
            // The stack trace is printed and the network-error response takes the place of the
            // missing result, so the listener still receives an object.
            e.printStackTrace();
            result = ApiClient.networkErrorResponse();
        }
        return result;
    }

    protected void handleResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        listener.result(result);
    }

    protected void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return addStepOne(params);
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

    @Override
    protected void onProgressUpdate(Integer... progress) {
        handleProgress(progress);
    }

}
