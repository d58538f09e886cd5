/*
 * Saves a bank account from the account-edit screen, with a reserved mobile number and an
 * identification flag. It posts to the same addBankInfo endpoint as AddBankInfoTask, sending seven
 * fields instead of five. On success it copies the server's echoed account fields into the
 * response extras. Instead of a callback interface, the result goes straight to
 * PolicyEditBankInfoActivity.onAddBankInfoResponse. That ties this task to that one activity.
 */
package com.eldevan.ebz.policy.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EditBankInfoTask extends AsyncTask<String, ResponseResult, ResponseResult> {
    private ResponseResult response;
    private LoadingDialog loadingDialog;
    /**
     * Used both as the dialog's context and as the receiver of the result.
     */
    private PolicyEditBankInfoActivity editActivity;

    public EditBankInfoTask(PolicyEditBankInfoActivity editActivity) {
        response = new ResponseResult();
        this.editActivity = editActivity;
        loadingDialog = new LoadingDialog(editActivity);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        //添加银行账户
        return addBankInfo(params);
    }

    //保存银行账户
    private ResponseResult addBankInfo(String... parameters) {
        // Expects seven strings in this order; the last two are the bank mobile number and the
        // identification flag, and fewer than seven throws ArrayIndexOutOfBoundsException.
        String ecNo = parameters[0];
        String accountName = parameters[1];
        String bankName = parameters[2];
        String bankCode = parameters[3];
        String accountNo = parameters[4];
        String bankMobile = parameters[5];
        String isIdentification = parameters[6];

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ecNo", ecNo);
        params.put("accountName", accountName);
        params.put("bankName", bankName);
        params.put("bankCode", bankCode);
        params.put("accountNo", accountNo);
        params.put("bankMobile", bankMobile);
        params.put("isIdentification", isIdentification);

        try {
            //接口地址
            response = ApiClient.request("mobile/business/bank.do?method=addBankInfo", params);
        } catch (IOException e) {
            // A network error skips the success branch, so the activity receives an error result
            // with no extras.
            response = ApiClient.networkErrorResponse();
        }

        // The extras keys match AddBankInfoTask, so both callers can read the saved account the
        // same way.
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
        // The response field is what reaches the activity; this return value is null.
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
        // Runs without checking whether the activity is finishing.
        editActivity.onAddBankInfoResponse(this.response);
    }
}
