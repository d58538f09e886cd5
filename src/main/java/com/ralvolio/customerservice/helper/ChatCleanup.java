/*
 * Empties the shared shown-contents map in ChatCache when the chat closes.
 */
package com.ralvolio.customerservice.helper;

import com.ralvolio.customerservice.cache.ChatCache;

/**
 * 关闭客服时清掉本次会话显示过的内容
 */
public class ChatCleanup {
    public static void cleanup() {
        ChatCache.contents.clear();
    }
}
