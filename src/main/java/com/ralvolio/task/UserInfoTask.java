package com.ralvolio.task;

import android.content.Context;

import com.ralvolio.network.ApiTask;

import org.json.JSONObject;

/**
 * 带登录用户信息的页面地址：上送加密的原地址，data 为要打开的完整地址
 */
public class UserInfoTask extends ApiTask {

    public UserInfoTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/user/pageUrl";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        return new JSONObject().put("url", params[0]);
    }
}
