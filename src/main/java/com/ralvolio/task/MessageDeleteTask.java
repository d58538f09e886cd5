package com.ralvolio.task;

import android.content.Context;

import com.ralvolio.network.ApiTask;

import org.json.JSONObject;

/**
 * 删除一条消息：参数为消息编号、令牌
 */
public class MessageDeleteTask extends ApiTask {

    public MessageDeleteTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/message/delete";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        return new JSONObject().put("msgId", params[0]).put("token", params.length > 1 ? params[1] : "");
    }
}
