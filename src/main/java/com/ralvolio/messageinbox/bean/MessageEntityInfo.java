/*
 * Serializable record of one message. Instances are built by Gson from server or cached JSON
 * (MessageListRequest.parse and MessageCacheStore.load), which fills the private fields by name.
 * Only isRead, checked and show have setters.
 */
package com.ralvolio.messageinbox.bean;

import java.io.Serializable;

/**
 * 一条消息：编号、类型、内容、时间、已读标记；checked、show 为列表编辑时的界面状态
 */
public class MessageEntityInfo implements Serializable {
    private String id;
    private String msgId;
    private String msgPic;
    private String typeCode;
    private String title;
    private String textContent;
    private String createTime;
    /**
     * The read flag is kept as text, not a boolean; its values come from the JSON as received.
     */
    private String isRead;
    /**
     * Not transient, so Gson encoding in MessageCacheStore.save and Java serialization include it,
     * along with show.
     */
    private boolean checked;
    private boolean show;

    public String getId() {
        return id;
    }

    public String getMsgPic() {
        return msgPic;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
