/*
 * Requests the unicast message list with the same parameters and parsing as the broadcast task,
 * and forwards the parsed list or an error text to its callback.
 */
package com.ralvolio.messageinbox.task;

import android.content.Context;

import com.ralvolio.messageinbox.bean.MessageEntityInfo;

import java.util.List;

/**
 * 单播消息列表
 */
public class MessageLoadTask extends MessageListRequest {

    public interface Callback {
        void onSuccess(List<MessageEntityInfo> messages);

        void onError(String message);
    }

    private final Callback callback;

    public MessageLoadTask(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String path() {
        return "/mobile/message/unicast";
    }

    @Override
    public void onSuccess(String data) {
        try {
            // The try also covers callback.onSuccess, so an exception thrown by the callback is
            // reported to onError as the format error.
            callback.onSuccess(parse(data));
        } catch (RuntimeException e) {
            callback.onError("数据格式错误");
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error);
    }
}
