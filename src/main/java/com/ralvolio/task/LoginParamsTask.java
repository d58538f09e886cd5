package com.ralvolio.task;

import android.content.Context;

import com.ralvolio.config.AppConfig;
import com.ralvolio.network.ApiTask;

import org.json.JSONObject;

/**
 * 三方授权：取登录用户（凭据 AppConfig.loginToken）的授权参数（data 为 {"params": "..."}）
 */
public class LoginParamsTask extends ApiTask {

    public LoginParamsTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/oauth/loginParams";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        return new JSONObject().put("requestData", params.length > 0 ? params[0] : "").put("token", AppConfig.loginToken);
    }
}
