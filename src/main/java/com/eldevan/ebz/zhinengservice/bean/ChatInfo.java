/*
 * Serializable record of one chat message, with public fields, display flags and a Protocol. The
 * Protocol starts as a new empty instance, so getProtocol returns non-null unless the public field
 * is reassigned.
 */
package com.eldevan.ebz.zhinengservice.bean;

import java.io.Serializable;

/**
 * 聊天信息
 */
public class ChatInfo implements Serializable {
    //网络状态
    public boolean netState;

    //动画效果
    public boolean animated;

    public String stringOne;

    public String stringTwo;

    public boolean firstItem = false;


    public int iconResId;


    public String iconUrl;


    public String content;

    public String time;

    public int fromOrTo;

    public Protocol protocol = new Protocol();


    public Protocol getProtocol() {
        return protocol;
    }

    public int getFromOrTo() {
        return fromOrTo;
    }

    public String getContent() {
        return content;
    }

    /**
     * Some labels differ from the field names: animated prints as isAnimated, firstItem as
     * isFristItem, iconResId as iconFromResId and iconUrl as iconFromUrl.
     */
    @Override
    public String toString() {
        return "ChatInfo{" +
                "netState=" + netState +
                ", isAnimated=" + animated +
                ", stringOne='" + stringOne + '\'' +
                ", StringTwo='" + stringTwo + '\'' +
                ", isFristItem=" + firstItem +
                ", iconFromResId=" + iconResId +
                ", iconFromUrl='" + iconUrl + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", fromOrTo=" + fromOrTo +
                ", protocol=" + protocol +
                '}';
    }
}
