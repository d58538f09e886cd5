/*
 * Requests the broadcast message list through MessageListRequest and hands the parsed list, or an
 * error text, to the callback. A parse failure is reported as a data-format error instead of being
 * thrown on the main thread.
 */
package com.ralvolio.messageinbox.task;

import android.content.Context;

import com.ralvolio.messageinbox.bean.MessageEntityInfo;

import java.util.List;

/**
 * 广播消息列表
 */
public class BroadcastLoadTask extends MessageListRequest {

    public interface BroadcastCallback {
        void onSuccess(List<MessageEntityInfo> messages);

        void onError(String message);
    }

    private final BroadcastCallback callback;

    public BroadcastLoadTask(Context context, BroadcastCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String path() {
        return "/mobile/message/broadcast";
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
