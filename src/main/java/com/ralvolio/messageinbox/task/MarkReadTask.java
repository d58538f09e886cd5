/*
 * Posts a message id and an optional session id to the read endpoint; results go to ApiTask's
 * empty hooks.
 */
package com.ralvolio.messageinbox.task;

import android.content.Context;

import com.ralvolio.network.ApiTask;

import org.json.JSONObject;

/**
 * 把消息标为已读：参数为消息编号、会话号
 */
public class MarkReadTask extends ApiTask {

    public MarkReadTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/message/read";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        // params[0] is required; a missing second parameter becomes an empty sessionId.
        return new JSONObject().put("msgId", params[0]).put("sessionId", params.length > 1 ? params[1] : "");
    }
}
