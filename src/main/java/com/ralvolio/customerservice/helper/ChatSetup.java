/*
 * Reads the hot questions that ServiceLoadTask prefetched into preferences under "hot_issues". It
 * parses them with Gson into ChatState.hotIssues and copies the raw JSON to "globalHotIssue"
 * through Repository. release puts an empty list back.
 */
package com.ralvolio.customerservice.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvolio.customerservice.bean.HotIssue;
import com.ralvolio.datastore.prefs.PreferenceStore;

import java.util.List;

/**
 * 打开客服时：读入预取的热点问题；关闭时释放
 */
public class ChatSetup {

    public static void init(Context context) {
        String json = PreferenceStore.getInstance(context).get("hot_issues");
        if (json != null) {
            try {
                List<HotIssue> list = new Gson().fromJson(json, new TypeToken<List<HotIssue>>() {
                }.getType());
                if (list != null) {
                    ChatState.hotIssues = list;
                    Repository.getInstance().put("globalHotIssue", json);
                }
            } catch (RuntimeException e) {
                // Malformed JSON is only printed, and the previous list stays in place.
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        ChatState.hotIssues = new java.util.ArrayList<HotIssue>();
    }
}
