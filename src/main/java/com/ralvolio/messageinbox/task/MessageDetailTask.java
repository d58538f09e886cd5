/*
 * Posts a message id and a token to the detail endpoint; results go to ApiTask's empty hooks.
 */
package com.ralvolio.messageinbox.task;

import android.content.Context;

import com.ralvolio.network.ApiTask;

import org.json.JSONObject;

/**
 * 打开消息详情时告知服务器（记为已读）：参数为消息编号、用户凭据
 */
public class MessageDetailTask extends ApiTask {

    public MessageDetailTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/message/detail";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        // A null id, or a missing or null token, is sent as an empty string. An empty params array
        // still throws, and ApiTask reports that as a network error.
        return new JSONObject().put("msgId", params[0] == null ? "" : params[0])
                .put("token", params.length > 1 && params[1] != null ? params[1] : "");
    }
}
