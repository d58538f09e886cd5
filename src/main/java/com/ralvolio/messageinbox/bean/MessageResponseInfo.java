/*
 * Serializable holder for a message list and its unread count, kept as a string.
 */
package com.ralvolio.messageinbox.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageResponseInfo implements Serializable {
    public ArrayList<MessageEntityInfo> list; // 消息内容
    public String noreadNum; // 未读消息个数
}
