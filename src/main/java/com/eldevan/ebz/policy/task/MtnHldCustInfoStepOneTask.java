/*
 * Sends the first step of a policy-holder contact update to the server off the main thread and
 * returns the outcome to the step-one activity. onPreExecute shows a loading dialog.
 * doInBackground copies the arguments into a String array and runs requestStepOne. onPostExecute
 * hands the reply to deliverResult, which closes the dialog and calls
 * onPolicyMtnHldCustInfoStepOneResponse. On a successful reply, three values from the server are
 * packed into the result's object slot for the activity to read.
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

public class MtnHldCustInfoStepOneTask extends AsyncTask {

    private PolicyMtnHldCustInfoStepOneActivity activity;
    private LoadingDialog loadingDialog;

    private String polNo;
    private String mobile;
    private String email;

    public MtnHldCustInfoStepOneTask(PolicyMtnHldCustInfoStepOneActivity activity) {
        this.activity = activity;
        this.loadingDialog = DialogHelper.createLoadingDialog(activity, null);
    }

    /**
     * Expects at least five strings in this order: policy number, mobile, email, customer type,
     * branch number. Fewer arguments make the index lookups throw ArrayIndexOutOfBoundsException.
     * An IOException becomes the client's network-error response, so the UI thread still receives
     * a result.
     */
    protected ResponseResult requestStepOne(String... params) {
        polNo = params[0];
        mobile = params[1];
        email = params[2];
        String custType = params[3];
        String branchNo = params[4];

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("polNo", polNo);
        data.put("mobile", mobile);
        data.put("email", email);
        data.put("custType", custType);
        data.put("branchNo", branchNo);

        ResponseResult result;
        try {
            result = ApiClient.request("mobile/business/mtnCustInfo.do?method=mtnHldCustInfoStep1", data);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }

        if (result != null && result.isSuccess()) {
            Map<String, Object> map = result.getData();
            // 服务端返回的参数
            String modifyType = (String) map.get("modifyType");
            String sendSmsResult = (String) map.get("sendSmsResult"); // 短信认证码是否发送成功
            String sendEmailResult = (String) map.get("sendEmailResult");// 邮件验证码是否发送成功
            // 当前业务需要的参数
            result.setObject(new String[] { modifyType, sendSmsResult, sendEmailResult
            });
        }
        return result;
    }

    // 对查询结果进行处理
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        activity.onPolicyMtnHldCustInfoStepOneResponse(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class builds a real String array from the arguments. Any
        // argument that is not a String makes it throw ArrayStoreException.
        return requestStepOne(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a, b) hands in an Object[]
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

}
