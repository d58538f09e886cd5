/*
 * Pairs an unread count, kept as a string, with MessageEntity records.
 */
package com.ralvolio.bean;

import com.ralvolio.datastore.greendao.MessageEntity;

import java.util.ArrayList;

public class MessageResponse {
    public String noreadNum;
    public ArrayList<MessageEntity> list;
}
