/*
 * Checks a mobile verification code and an email verification code against the server during the
 * holder contact change. Both codes are posted to the verifyMobileAndEmail method while a loading
 * dialog is shown. The server result, or the error result after an IOException, is handed
 * unchanged to the VerifyResultListener on the main thread.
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
 * 输入验证码验证
 */
public class MobileEmailVerifyTask extends AsyncTask<String, Integer, ResponseResult> {

    /**
     * Used here only as the context for the loading dialog.
     */
    private MianPolicyMtnHldCustInfoStepOneActivity activity; //activity
    private LoadingDialog dialog; //加载对话框
    private VerifyResultListener listener;
    private String mobileCode;//手机验证码
    private String emailCode;//邮箱验证码

    public MobileEmailVerifyTask(MianPolicyMtnHldCustInfoStepOneActivity activity, VerifyResultListener listener) {
        this.activity = activity;
        dialog = DialogHelper.createLoadingDialog(activity, null);
        this.listener = listener;
    }


    @Override
    protected ResponseResult doInBackground(String... params) {
        ResponseResult response = null;
        // params[0] is the mobile code and params[1] is the email code; both are kept in fields
        // and sent as given.
        mobileCode = params[0];
        emailCode = params[1];


        Map<String, Object> para = new HashMap<String, Object>();
        para.put("mobileCode", mobileCode);
        para.put("emailCode", emailCode);

        try {
            response = ApiClient.post("mobile/business/mtnCustInfo.do?method=verifyMobileAndEmail", para);
        } catch (IOException e) {
            // The exception is not logged; only the error result reaches the listener.
            response = ApiClient.errorResult();
        }
        if (response != null && response.isSuccess()) {

        }
        return response;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // The listener is optional; with a null listener the result is dropped once the dialog
        // closes.
        if(listener!=null){
            listener.result(result);
        }
    }

    public interface VerifyResultListener{
        void result(ResponseResult result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
