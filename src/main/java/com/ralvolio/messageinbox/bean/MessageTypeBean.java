/*
 * Read-only record of one message category, filled by Gson from the type-list JSON in
 * MessageTypeTask and MessageCacheStore; the time and the count are kept as text.
 */
package com.ralvolio.messageinbox.bean;

import java.io.Serializable;

/**
 * 消息中心的一类消息：类型编码、标题、来源、最新时间、未读数
 */
public class MessageTypeBean implements Serializable {
    private String typeCode;
    private String title;
    private String messageSource;
    private String time;
    /**
     * Text, not a number; MessageTypeAdapter hides the badge when it is null, empty or "0".
     */
    private String unReadNum;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public String getTime() {
        return time;
    }

    public String getUnReadNum() {
        return unReadNum;
    }
}
