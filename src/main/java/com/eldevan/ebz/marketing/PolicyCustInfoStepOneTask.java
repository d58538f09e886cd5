/*
 * First step of changing a policy holder's contact details. The policy number, new mobile, new
 * email, customer type and branch number are posted to mtnHldCustInfoStep1. On success three
 * strings from the response data are packed into the result's values array in the order
 * modifyType, sendSmsResult, sendEmailResult. A loading dialog covers the request, and the result
 * then goes to the activity's onPolicyMtnHldCustInfoStepOneResponse.
 */
package com.eldevan.ebz.marketing;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.mianlogin.MianPolicyMtnHldCustInfoStepOneActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 保单信息修改
 *
 */
public class PolicyCustInfoStepOneTask extends AsyncTask<String, Integer, ResponseResult> {

    private MianPolicyMtnHldCustInfoStepOneActivity activity; //activity
    private LoadingDialog dialog; //加载对话框
    private String polNo;//保单号码
    private String mobile;//手机号码
    private String email;// 邮箱

    public PolicyCustInfoStepOneTask(MianPolicyMtnHldCustInfoStepOneActivity activity) {
        this.activity = activity;
        dialog = DialogHelper.createLoadingDialog(activity, null);
    }


    @Override
    protected ResponseResult doInBackground(String... params) {
        ResponseResult response = null;
        // Five values are expected in this order: policy number, mobile, email, customer type,
        // branch number.
        polNo = params[0];
        mobile = params[1];
        email = params[2];
        String custType = params[3];//客户类型
        String branchNo = params[4];
        Map<String, Object> para = new HashMap<String, Object>();

        para.put("polNo", polNo);
        para.put("mobile", mobile);
        para.put("email", email);
        para.put("custType",custType);//客户类型
        para.put("branchNo",branchNo);

        try {
            response = ApiClient.post("mobile/business/mtnCustInfo.do?method=mtnHldCustInfoStep1", para);
        } catch (IOException e) {
            // An IOException yields the error result, which the activity receives like any failed
            // reply.
            response = ApiClient.errorResult();
        }
        if (response != null && response.isSuccess()) {
            Map<String, Object> data = response.getData();
            String modifyType = (String) data.get("modifyType");
            String sendSmsResult = (String) data.get("sendSmsResult");
            String sendEmailResult = (String) data.get("sendEmailResult");
            // Index 0 is modifyType, index 1 is the SMS result and index 2 is the email result;
            // any of the three is null if its key is missing.
            response.setValues(new String[]{modifyType,sendSmsResult,sendEmailResult});
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        activity.onPolicyMtnHldCustInfoStepOneResponse(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
