/*
 * Sends a verification code for recovering the user name. doInBackground builds the request from
 * params[0] (the mobile number or email) and params[1] (type "1" picks mobile, anything else
 * email) and posts it through ApiClient. onPostExecute then hands the reply to the
 * FindUserNameActivity given at construction.
 */
package com.eldevan.ebz.login.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.loginandregister.FindUserNameActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 找回用户名：向手机（类型 "1"）或邮箱（类型 "2"）发送验证码。参数：接收地址、类型。
 */
public class SendCodeTask extends AsyncTask<String, Integer, ResponseResult> {
    private final FindUserNameActivity activity;

    public SendCodeTask(FindUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> request = new HashMap<String, Object>();
        // Any type other than "1", including null, takes the email branch.
        if ("1".equals(params[1])) {
            request.put("operationName", "FIND-USERNAME-MOBILE-CODE");
            request.put("mobile", params[0]);
        } else {
            request.put("operationName", "FIND-USERNAME-EMAIL-CODE");
            request.put("email", params[0]);
        }
        try {
            return ApiClient.request("mobile/vCode.do?method=sentVerifyCode1", request);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        activity.handleSendCodeResult(result);
    }
}
