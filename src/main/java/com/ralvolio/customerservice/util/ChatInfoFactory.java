/*
 * Builds a user-side entry (fromOrTo 1) stamped with the current epoch milliseconds as a decimal
 * string.
 */
package com.ralvolio.customerservice.util;

import com.ralvolio.customerservice.bean.ChatInfo;

/**
 * 用户发出的一条消息
 */
public class ChatInfoFactory {

    public static ChatInfo create(String message) {
        ChatInfo info = new ChatInfo();
        info.fromOrTo = 1;
        info.content = message;
        info.time = String.valueOf(System.currentTimeMillis());
        return info;
    }
}
