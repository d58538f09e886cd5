/*
 * Checks the SMS and email verification codes entered on the step-one contact update screen by
 * posting both to the server off the main thread. The loading dialog opens in onPreExecute.
 * deliverResult closes the dialog, then passes the reply to the optional ResultCallback. The
 * activity reference is stored, but in this class it is used only to build the dialog.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VerifyMobileEmailTask extends AsyncTask {

    private PolicyMtnHldCustInfoStepOneActivity activity;
    private LoadingDialog loadingDialog;
    private ResultCallback callback;

    private String mobileCode;
    private String emailCode;

    public VerifyMobileEmailTask(PolicyMtnHldCustInfoStepOneActivity activity,
            ResultCallback callback) {
        this.activity = activity;
        this.loadingDialog = DialogHelper.createLoadingDialog(activity, null);
        this.callback = callback;
    }

    /**
     * params[0] is the SMS code and params[1] the email code; both are posted as given. An
     * IOException becomes the network-error response. Any other reply is returned unchanged,
     * whether it reports success or not.
     */
    protected ResponseResult verifyMobileAndEmail(String... params) {
        mobileCode = params[0];
        emailCode = params[1];
        ResponseResult result = null;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("mobileCode", mobileCode);
        data.put("emailCode", emailCode);

        try {
            result = ApiClient.request("mobile/business/mtnCustInfo.do?method=verifyMobileAndEmail", data);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }

        if (result != null && result.isSuccess()) {
        }

        return result;
    }

    // 对查询结果进行处理
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // With no callback, the result is dropped once the dialog closes.
        if (callback != null) {
            callback.result(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class builds a genuine String array. Any argument that is
        // not a String throws ArrayStoreException.
        return verifyMobileAndEmail(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a, b) hands in an Object[]
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public interface ResultCallback {
        void result(ResponseResult result);
    }
}
