/*
 * Keeps the chat login user name and customer number in static fields and mirrors each change to
 * PreferenceStore. init reloads both values from the store. The setters update memory first and
 * then persist, and nothing is persisted when AppInitializer has no context yet.
 */
package com.ralvolio.chat;

import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AppInitializer;

/**
 * 智能客服用的登录用户：用户名和客户号（客户号即客服会话的登录凭据），登录时写入，退出时清空
 */
public class ChatUserStore {
    private static String userName = "";
    private static String ecNo = "";

    /**
     * 从本地读回上次登录的用户
     */
    public static void init() {
        // Without a context the fields keep their current values, which start as empty strings.
        if (AppInitializer.getInstance().getContext() != null) {
            PreferenceStore store = PreferenceStore.getInstance(AppInitializer.getInstance().getContext());
            userName = store.get("chat_user_name", "");
            ecNo = store.get("chat_ec_no", "");
        }
    }

    public static void setUserName(String name) {
        // A null argument is stored as "", so the setters never put null in these fields.
        userName = name == null ? "" : name;
        save("chat_user_name", userName);
    }

    public static void setEcNo(String no) {
        ecNo = no == null ? "" : no;
        save("chat_ec_no", ecNo);
    }

    public static String getUsername() {
        return userName;
    }

    /**
     * Returns the customer number, which serves as the chat login credential.
     */
    public static String getLoginToken() {
        return ecNo;
    }

    private static void save(String key, String value) {
        if (AppInitializer.getInstance().getContext() != null) {
            PreferenceStore.getInstance(AppInitializer.getInstance().getContext()).put(key, value);
        }
    }
}
