/*
 * Submits the second step of changing a policy's payment interval and hands the server reply to
 * PolicyJiaoFeiPinCiCodeActivity. It posts the mobile code, an MD5 hash of the customer password,
 * the verify code, the new interval, the policy number and the branch number. A loading dialog
 * built in the constructor is shown in onPreExecute and dismissed in deliverResult before the
 * activity callback runs.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyJiaoFeiPinCiCodeActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改交费频次
 */
public class ModifyPaymentIntervalTask extends AsyncTask {
    private LoadingDialog progressDialog;
    private PolicyJiaoFeiPinCiCodeActivity activity;

    public ModifyPaymentIntervalTask(PolicyJiaoFeiPinCiCodeActivity activity) {
        this.activity = activity;
        progressDialog = DialogHelper.createLoadingDialog(activity, null);
    }

    /**
     * Expects six string arguments in the order mobile code, password, verify code, interval,
     * policy number, branch number; fewer throws ArrayIndexOutOfBoundsException.
     */
    protected ResponseResult requestInterval(String... args) {
        // 获取参数
        String mobileCode = args[0];
        String custPwd = args[1];
        String verifycode = args[2];
        String itrvl = args[3];
        String polNo = args[4];
        String branchNo = args[5];
        Map<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("mobileCode", mobileCode);
        try {
            // The password is sent only as its MD5 hash; if MD5 is unavailable the custPwd key is
            // left out of the request entirely.
            nameValuePairs.put("custPwd", Md5Util.md5(custPwd));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        nameValuePairs.put("verifycode", verifycode);
        nameValuePairs.put("miItrvl", itrvl);
        nameValuePairs.put("polNo", polNo);
        nameValuePairs.put("branchNo", branchNo);
        ResponseResult response = null;
        try {
            response = ApiClient.request("mobile/business/mtnMdfItrvl.do?method=mtnMdfItrvlStep2", nameValuePairs);
        } catch (IOException e) {
            // An IOException becomes the client's network-error result, so a network failure still
            // reaches the activity as a result object.
            response = ApiClient.networkErrorResponse();
        }
        return response;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        activity.onPolicyMtnMdfItrvlStep2Response(response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf needs every argument to be a String; any other element type raises
        // ArrayStoreException.
        return requestInterval(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a, b) hands in an Object[]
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
