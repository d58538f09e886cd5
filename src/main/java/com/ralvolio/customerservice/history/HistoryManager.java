package com.ralvolio.customerservice.history;

import com.ralvolio.customerservice.bean.ChatInfo;

import java.util.List;

/**
 * 聊天记录的读存
 */
public interface HistoryManager {
    /** 读入该用户保存的记录到 history */
    void loadHistory(String user, List<ChatInfo> history);

    /** 把 history 放到当前对话前面 */
    void loadMoreHistory(String user, List<ChatInfo> history, List<ChatInfo> chat);

    /** 保存：之前的记录加本次对话 */
    void saveHistory(int sessionId, List<ChatInfo> chat, List<ChatInfo> history);
}
