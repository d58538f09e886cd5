/*
 * Runs as an AsyncTask: doInBackground builds the request from the four string params and calls
 * ApiClient off the main thread, and onPostExecute hands the result to the activity on the main
 * thread.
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
 * 找回用户名：提交接收地址及收到的验证码，服务端把用户名发往该地址。
 * 参数：接收地址、类型（"1" 手机，"2" 邮箱）、图片验证码、收到的验证码。
 */
public class FindUserNameTask extends AsyncTask<String, Integer, ResponseResult> {
    private final FindUserNameActivity activity;

    public FindUserNameTask(FindUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> request = new HashMap<String, Object>();
        // Any type other than "1", including null, is sent as an e-mail request.
        if ("1".equals(params[1])) {
            request.put("operationName", "FIND-USERNAME-MOBILE-CODE");
            request.put("mobile", params[0]);
            request.put("mobileCode", params[3]);
        } else {
            request.put("operationName", "FIND-USERNAME-EMAIL-CODE");
            request.put("email", params[0]);
            request.put("emailCode", params[3]);
        }
        // The image code goes under the same key for both kinds.
        request.put("verifycode", params[2]);
        try {
            return ApiClient.request("mobile/register.do?method=findUserName", request);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        activity.handleFindUserNameResult(result);
    }
}
