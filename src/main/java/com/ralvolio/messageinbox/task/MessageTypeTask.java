/*
 * Fetches the message type list. It caches the raw JSON under CACHE_KEY when that JSON parses to a
 * non-empty list, and passes the parsed list to MessageCenterActivity when the task was created
 * with that activity as its context.
 */
package com.ralvolio.messageinbox.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvolio.messageinbox.activity.MessageCenterActivity;
import com.ralvolio.messageinbox.bean.MessageTypeBean;
import com.ralvolio.messageinbox.store.MessageCacheStore;
import com.ralvolio.network.ApiTask;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息类型列表：取到后存入缓存，交给消息中心显示
 */
public class MessageTypeTask extends ApiTask {
    /**
     * Read the cached list back through MessageCacheStore.readMessageTypes with this same key.
     */
    public static final String CACHE_KEY = "save_message_type_task_request_key";

    public MessageTypeTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/mobile/message/types";
    }

    @Override
    protected JSONObject buildData(String... params) throws Exception {
        return new JSONObject().put("sessionId", params.length > 0 ? params[0] : "");
    }

    @Override
    public void onSuccess(String data) {
        List<MessageTypeBean> types = null;
        try {
            types = new Gson().fromJson(data, new TypeToken<List<MessageTypeBean>>() {
            }.getType());
        } catch (RuntimeException e) {
            types = null;
        }
        if (types != null && !types.isEmpty()) {
            // The raw reply text is stored, not a re-encoded list; an empty or unparsable reply
            // leaves the previous cache in place.
            MessageCacheStore.save(context, CACHE_KEY, data);
        }
        // The activity receives null when parsing failed or the reply was empty text, and an empty
        // list for an empty JSON array.
        if (context instanceof MessageCenterActivity) {
            ((MessageCenterActivity) context).showMessageTypes(types);
        }
    }
}
