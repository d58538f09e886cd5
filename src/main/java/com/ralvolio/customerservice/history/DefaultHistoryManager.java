/*
 * Saves and reloads chat history as JSON, one file per user in the app's private files directory.
 * loadHistory fills a buffer list from that file. loadMoreHistory moves the buffer in front of the
 * current chat and tells the context, if it is a HistoryListener, whether anything was found.
 * saveHistory writes the buffer plus the current chat, without loading placeholders, keeps only
 * the newest 200 entries and records the user name in Repository. readUser remembers whose file
 * was read last, so an empty buffer for that same user is not read again.
 */
package com.ralvolio.customerservice.history;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvolio.chat.ChatUserStore;
import com.ralvolio.customerservice.bean.ChatInfo;
import com.ralvolio.customerservice.helper.Repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录存在应用私有目录，每个用户一个 JSON 文件；保存时记下用户名
 */
public class DefaultHistoryManager implements HistoryManager {

    /**
     * Called only after loadHistory has found saved entries.
     */
    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Upper bound on the entries written; the oldest ones are dropped first.
     */
    private static final int MAX_SAVED = 200;
    private final Context context;
    private final HistoryListener listener;
    private LoadCallback loadCallback;
    private String readUser;

    public DefaultHistoryManager(Context context) {
        // Files are reached through the application context, but the listener comes from the
        // passed context, so notices are sent only when that context itself implements
        // HistoryListener.
        this.context = context.getApplicationContext();
        this.listener = context instanceof HistoryListener ? (HistoryListener) context : null;
    }

    public void setLoadCallback(LoadCallback callback) {
        loadCallback = callback;
    }

    private File file(String user) {
        // String.valueOf turns a null user into "null", so a null user maps to a file like any
        // other name; the name holds only the absolute hash, not the user name.
        return new File(context.getFilesDir(), "chat_history_" + Math.abs(String.valueOf(user).hashCode()) + ".json");
    }

    @Override
    public void loadHistory(String user, List<ChatInfo> history) {
        List<ChatInfo> saved = read(user);
        readUser = String.valueOf(user);
        // The buffer is replaced rather than appended to.
        history.clear();
        history.addAll(saved);
        if (!saved.isEmpty() && loadCallback != null) {
            loadCallback.onLoaded();
        }
    }

    @Override
    public void loadMoreHistory(String user, List<ChatInfo> history, List<ChatInfo> chat) {
        // Disk is read only when the buffer is empty and the user differs from the last one read;
        // otherwise the buffer is used as it is.
        if (history.isEmpty() && !String.valueOf(user).equals(readUser)) {
            history.addAll(read(user));
            readUser = String.valueOf(user);
        }
        if (history.isEmpty()) {
            if (listener != null) {
                listener.onHistoryNotFound();
            }
            return;
        }
        // Entries go in front of the chat in their saved order. The buffer is then emptied, so a
        // second call for the same user reports not found.
        chat.addAll(0, history);
        history.clear();
        if (listener != null) {
            listener.onHistoryLoaded();
        }
    }

    @Override
    public void saveHistory(int sessionId, List<ChatInfo> chat, List<ChatInfo> history) {
        // The file is picked from the user name that ChatUserStore holds at save time.
        String user = ChatUserStore.getUsername();
        List<ChatInfo> all = new ArrayList<ChatInfo>(history);
        for (ChatInfo info : chat) {
            // Placeholder rows whose content is "LOADING_MESSAGE" are left out.
            if (!"LOADING_MESSAGE".equals(info.content)) {
                all.add(info);
            }
        }
        // Example: 150 saved entries plus 80 new ones make 230, so the first 30 are dropped and
        // the newest 200 are kept.
        if (all.size() > MAX_SAVED) {
            all = all.subList(all.size() - MAX_SAVED, all.size());
        }
        try {
            // The whole file is overwritten on each save.
            FileOutputStream out = new FileOutputStream(file(user));
            try {
                out.write(new Gson().toJson(all).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Runs only after a successful write and stores the user name under itself as the key.
            Repository.getInstance().put(user, user);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<ChatInfo> read(String user) {
        File f = file(user);
        // A missing file yields an empty list.
        if (!f.exists()) {
            return new ArrayList<ChatInfo>();
        }
        try {
            FileInputStream in = new FileInputStream(f);
            // The buffer has the file's length; the loop repeats because read may return fewer
            // bytes than asked for, and it stops early at end of stream.
            byte[] bytes = new byte[(int) f.length()];
            try {
                int off = 0;
                while (off < bytes.length) {
                    int n = in.read(bytes, off, bytes.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            List<ChatInfo> list = new Gson().fromJson(new String(bytes, "UTF-8"), new TypeToken<List<ChatInfo>>() {
            }.getType());
            return list == null ? new ArrayList<ChatInfo>() : list;
        } catch (Exception e) {
            return new ArrayList<ChatInfo>();
        }
    }
}
