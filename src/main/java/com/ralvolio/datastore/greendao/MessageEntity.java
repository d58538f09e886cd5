/*
 * Public fields for one server message, without the customer number that Message keeps.
 */
package com.ralvolio.datastore.greendao;

/**
 * 服务器返回的一条消息
 */
public class MessageEntity {
    public String msgId;
    public String title;
    public String content;
    public String msgTime;
    public String status;
}
