/*
 * Asks the server to send a password-reset code. doInBackground builds the request from the
 * address in params[0], the type in params[1] ("1" mobile, otherwise email) and the user name in
 * params[2], and posts it to the same vCode endpoint SendCodeTask uses. onPostExecute passes the
 * reply to FindUserPwdActivity.handleSendCodeResult.
 */
package com.eldevan.ebz.password.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.loginandregister.FindUserPwdActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：向用户的手机（类型 "1"）或邮箱（类型 "2"）发送重置验证码。参数：接收地址、类型、用户名。
 */
public class SendPwdCodeTask extends AsyncTask<String, Integer, ResponseResult> {
    private final FindUserPwdActivity activity;

    public SendPwdCodeTask(FindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> request = new HashMap<String, Object>();
        if ("1".equals(params[1])) {
            // The operation names match those ResetPwdTask sends for the same type.
            request.put("operationName", "RET-PWD-MOBILE-CODE");
            request.put("mobile", params[0]);
        } else {
            request.put("operationName", "RET-PWD-EMAIL-CODE");
            request.put("email", params[0]);
        }
        request.put("userName", params[2]);
        try {
            return ApiClient.request("mobile/vCode.do?method=sentVerifyCode1", request);
        } catch (IOException e) {
            // The activity receives null when the request fails with an IOException.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        activity.handleSendCodeResult(result);
    }
}
