/*
 * Plain holder for one stored message row. Only status can change after construction, and
 * MessageDao.updateMessage writes it back. Every field is a string, including the time, so
 * ordering by msgTime in MessageDao follows text order. The constructor's argument order matches
 * the table's column order, which MessageDao relies on when it reads a cursor.
 */
package com.ralvolio.datastore.greendao;

/**
 * 本地保存的一条消息；status "0" 未读，"1" 已读
 */
public class Message {
    private String msgId;
    private String ecNo;
    private String title;
    private String content;
    private String msgTime;
    private String status;

    public Message(String msgId, String ecNo, String title, String content, String msgTime, String status) {
        this.msgId = msgId;
        this.ecNo = ecNo;
        this.title = title;
        this.content = content;
        this.msgTime = msgTime;
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getEcNo() {
        return ecNo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
