/*
 * Wraps one private SharedPreferences file. save writes a string or a Gson-encoded list under a
 * key, and get returns the raw text. load and readMessageTypes decode JSON back into lists through
 * the shared read helper, which treats a decode failure like a missing key. Writes use apply, so
 * they finish asynchronously.
 */
package com.ralvolio.messageinbox.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvolio.messageinbox.bean.MessageEntityInfo;
import com.ralvolio.messageinbox.bean.MessageTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息缓存：按键存 JSON（消息列表、消息类型列表、页面存的文本）
 */
public class MessageCacheStore {
    private static final String NAME = "ebao_message_cache";

    /**
     * Looked up on each call; the class keeps no state, so any Context of the app reaches the same
     * file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, List<?> list) {
        save(context, key, new Gson().toJson(list));
    }

    public static String get(Context context, String key) {
        // A missing key gives an empty string here, while read uses null to tell an absent key
        // from a present one.
        return sp(context).getString(key, "");
    }

    /**
     * Unlike the other methods this is an instance method, so calling it needs a MessageCacheStore
     * object.
     */
    public void delete(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 缓存的消息列表，没有时为空列表
     */
    public static List<MessageEntityInfo> load(Context context, String key) {
        List<MessageEntityInfo> list = read(context, key, new TypeToken<List<MessageEntityInfo>>() {
        });
        // Null from a missing key, bad JSON or a JSON null literal becomes an empty list;
        // readMessageTypes passes null through instead.
        return list == null ? new ArrayList<MessageEntityInfo>() : list;
    }

    /**
     * 缓存的消息类型列表，没有时为 null
     */
    public static List<MessageTypeBean> readMessageTypes(Context context, String key) {
        return read(context, key, new TypeToken<List<MessageTypeBean>>() {
        });
    }

    private static <T> T read(Context context, String key, TypeToken<T> type) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Gson parse errors are RuntimeExceptions, caught below so corrupt cached text reads
            // as absent.
            return new Gson().fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
