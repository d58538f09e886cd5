/*
 * Sets the activity's static pending message to an empty string and its chat session id to zero.
 */
package com.ralvolio.customerservice.helper;

import com.ralvolio.customerservice.ZhinengServiceActivity;

/**
 * 关闭客服时丢弃未发出的消息与会话号
 */
public class ChatReleaser {
    public static void release() {
        ZhinengServiceActivity.pendingMessage = "";
        ZhinengServiceActivity.chatSessionId = 0;
    }
}
