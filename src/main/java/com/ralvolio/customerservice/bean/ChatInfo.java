/*
 * Holds one chat entry: fromOrTo 1 marks a user message with its text in content, and 0 a service
 * reply carried in protocol.
 */
package com.ralvolio.customerservice.bean;

/**
 * 对话里的一条：fromOrTo 1 为用户发出（content），0 为客服回答（protocol）
 */
public class ChatInfo {
    public int fromOrTo;
    public String content;
    public String time;
    public Protocol protocol;
    public boolean isFristItem;

    public Protocol getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return "ChatInfo{fromOrTo=" + fromOrTo + ", content=" + content + "}";
    }
}
