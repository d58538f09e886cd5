/*
 * Callbacks telling whether loading more history found entries.
 */
package com.ralvolio.customerservice.history;

/**
 * 聊天记录加载结果
 */
public interface HistoryListener {
    void onHistoryLoaded();

    void onHistoryRefreshed();

    void onHistoryNotFound();
}
