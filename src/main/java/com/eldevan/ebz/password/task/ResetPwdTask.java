/*
 * Resets the login password with the code the user received. doInBackground picks the mobile or
 * email fields by params[1], adds the user name, the picture code and the new password as an
 * upper-case MD5 digest, and posts to ApiClient. onPostExecute hands the reply to
 * FindUserPwdActivity.handleResetResult.
 */
package com.eldevan.ebz.password.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.loginandregister.FindUserPwdActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：用收到的验证码重置登录密码（新密码以大写 MD5 提交）。
 * 参数：接收地址、类型（"1" 手机，"2" 邮箱）、用户名、图片验证码、收到的验证码、新密码。
 */
public class ResetPwdTask extends AsyncTask<String, Integer, ResponseResult> {
    private final FindUserPwdActivity activity;

    public ResetPwdTask(FindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> request = new HashMap<String, Object>();
        if ("1".equals(params[1])) {
            request.put("operationName", "RET-PWD-MOBILE-CODE");
            request.put("mobile", params[0]);
            // params[4] is sent as mobileCode here and as emailCode below, so only the field name
            // depends on the type.
            request.put("mobileCode", params[4]);
        } else {
            request.put("operationName", "RET-PWD-EMAIL-CODE");
            request.put("email", params[0]);
            request.put("emailCode", params[4]);
        }
        // userName and verifycode are sent for both types.
        request.put("userName", params[2]);
        request.put("verifycode", params[3]);
        try {
            request.put("newPassword", Md5Util.md5(params[5]).toUpperCase());
            return ApiClient.request("mobile/register.do?method=resetPwd2", request);
        } catch (Exception e) {
            // 网络错误或摘要算法不可用
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        activity.handleResetResult(result);
    }
}
