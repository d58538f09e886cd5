/*
 * Puts four ChatState fields back to their declared starting values, so firstLoad is true again
 * and the retry count is zero.
 */
package com.ralvolio.customerservice.helper;

/**
 * 关闭客服时把会话标记复位，下次打开重新问候
 */
public class ChatResetter {
    public static void reset() {
        ChatState.firstLoad = true;
        ChatState.needWelcomeRequest = false;
        ChatState.nextIsFirst = false;
        ChatState.retryCount = 0;
    }
}
