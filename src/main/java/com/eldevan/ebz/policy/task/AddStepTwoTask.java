/*
 * Submits the second binding step, the mobile number, SMS code and a flag, plus five identity
 * fields nested under one key. It passes the server's response to an AddStepTwoListener.
 * onPreExecute shows a loading dialog on the UI thread, addStepTwo makes the request on the worker
 * thread, and handleResult dismisses the dialog before calling the listener.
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

public class AddStepTwoTask extends AsyncTask<String, Integer, ResponseResult> {

    private LoadingDialog loadingDialog;

    public interface AddStepTwoListener {
        void onResult(ResponseResult result);
    }

    private AddStepTwoListener listener;

    public AddStepTwoTask(Context context, AddStepTwoListener l) {
        listener = l;
        loadingDialog = DialogHelper.createLoadingDialog(context, null);
    }

    /**
     * Expects eight params in the order mobile, smsCode, isPolicyMobile, idNo, birthday, idType,
     * name, gender.
     */
    protected ResponseResult addStepTwo(String... params) {
        String mobile = params[0];
        String smsCode = params[1];
        String isPolicyMobile = params[2];
        String idNo = params[3];
        String birthday = params[4];
        String idType = params[5];
        String name = params[6];
        String gender = params[7];

        Map<String, Object> pa = new HashMap<String, Object>();
        pa.put("mobile", mobile);
        pa.put("smsCode", smsCode);
        pa.put("isPolicyMobile", isPolicyMobile);
        // The identity fields go into a nested map stored under fiveElements, so the request has
        // two levels rather than eight top-level keys.
        Map<String, Object> fiveElements =new HashMap<>();
        fiveElements.put("idNo", idNo);
        fiveElements.put("birthday", birthday);
        fiveElements.put("idType", idType);
        fiveElements.put("name", name);
        fiveElements.put("gender",gender);

        pa.put("fiveElements", fiveElements);


        ResponseResult result;
        try {
            result = ApiClient.request("mobile/business/policyBinding.do?method=addStepTwo", pa);

        } catch (IOException e) {
            // On IOException the trace is printed and the network-error response is returned
            // instead.
            e.printStackTrace();
            result = ApiClient.networkErrorResponse();
        }
        if (result != null && result.isSuccess()) {
            result.getData();
        }
        return result;
    }

    /**
     * Dismisses the dialog first, then hands the listener the same result that doInBackground
     * returned.
     */
    protected void handleResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        listener.onResult(result);
    }

    protected void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return addStepTwo(params);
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
