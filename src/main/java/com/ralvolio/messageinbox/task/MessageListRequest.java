/*
 * Shared base for the unicast and broadcast list tasks. buildData maps positional execute
 * arguments to request fields, and parse decodes the response data into MessageEntityInfo objects.
 * Subclasses supply path and result handling.
 */
package com.ralvolio.messageinbox.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvolio.messageinbox.bean.MessageEntityInfo;
import com.ralvolio.network.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表请求：参数为起始时间、会话号、消息类型编码（广播另加请求类型）；data 为消息数组
 */
abstract class MessageListRequest extends ApiTask {

    MessageListRequest(Context context) {
        super(context);
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        JSONObject data = new JSONObject();
        // Needs at least three params; fewer throws inside doInBackground, which ApiTask reports
        // as a network failure.
        data.put("startTime", params[0]);
        data.put("sessionId", params[1]);
        data.put("typeCode", params[2]);
        if (params.length > 3) {
            data.put("requestType", params[3]);
        }
        return data;
    }

    static List<MessageEntityInfo> parse(String data) {
        List<MessageEntityInfo> list = new Gson().fromJson(data, new TypeToken<List<MessageEntityInfo>>() {
        }.getType());
        // Gson returns null for empty text, which ApiTask sends when data is absent, so that case
        // becomes an empty list.
        return list == null ? new ArrayList<MessageEntityInfo>() : list;
    }
}
