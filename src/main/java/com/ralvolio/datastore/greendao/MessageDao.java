/*
 * Stores messages in a SQLite table keyed by msgId, opened lazily through one static helper.
 * Queries return one customer's rows, newest first by msgTime. An insert leaves an existing row
 * untouched, so a locally changed status survives a re-sync. Updates change only status, and
 * deletes go by msgId.
 */
package com.ralvolio.datastore.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvolio.utils.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息表：按客户号存取，新消息在前
 */
public class MessageDao {
    private static SQLiteOpenHelper helper;

    /**
     * synchronized so that only one helper is created even when several threads ask at once; the
     * helper itself caches the open database.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = AppInitializer.getInstance().getContext();
            helper = new SQLiteOpenHelper(context, "ebao_messages.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs once, when the database file is first created at version 1.
                    db.execSQL("CREATE TABLE message (msgId TEXT PRIMARY KEY, ecNo TEXT, title TEXT,"
                            + " content TEXT, msgTime TEXT, status TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static List<Message> queryMessages(String ecNo) {
        List<Message> list = new ArrayList<Message>();
        // msgTime is text, so DESC order is string order, which matches time order when the stored
        // times share one fixed-width format.
        Cursor c = db().query("message", null, "ecNo = ?", new String[]{ecNo}, null, null, "msgTime DESC");
        try {
            while (c.moveToNext()) {
                // Columns are read by index, which follows the creation order because all columns
                // are selected.
                list.add(new Message(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 新增或覆盖（同一消息编号保留本地已读状态）
     */
    public static void insertOrKeep(Message message) {
        ContentValues v = new ContentValues();
        v.put("msgId", message.getMsgId());
        v.put("ecNo", message.getEcNo());
        v.put("title", message.getTitle());
        v.put("content", message.getContent());
        v.put("msgTime", message.getMsgTime());
        v.put("status", message.getStatus());
        // CONFLICT_IGNORE keeps the whole existing row on a duplicate msgId, not only its status.
        db().insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void updateMessage(Message message) {
        ContentValues v = new ContentValues();
        v.put("status", message.getStatus());
        // No row changes if the id is not stored.
        db().update("message", v, "msgId = ?", new String[]{message.getMsgId()});
    }

    public static void deleteMessage(Message message) {
        db().delete("message", "msgId = ?", new String[]{message.getMsgId()});
    }
}
