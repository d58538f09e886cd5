package com.ralvolio.task;

import android.content.Context;

import com.ralvolio.network.ApiTask;

import org.json.JSONObject;

/**
 * 记录从页面进入的三方应用（地址里的 appId）与渠道
 */
public class AppInfoTask extends ApiTask {

    public AppInfoTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/app/visit";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        return new JSONObject().put("url", params[0]).put("channel", params.length > 1 ? params[1] : "");
    }
}
