/*
 * Keeps chat records in one SQLite table. Each row is keyed by record id, tagged with the
 * logged-in agent (SysConfig.curAgentId) and the conversation partner, and holds the whole record
 * as Gson JSON. init must run with a Context before newInstance returns a usable helper. Saves
 * work out the partner from the record itself; reads parse the JSON and then overwrite its time
 * and played flag from their own columns. The paging, play-status and delete calls filter by
 * curAgentId as it is at call time.
 */
package com.garrotix.pro.xuntong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录库
 */
public class MessageDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "message.db";
    private static final int DB_VERSION = 1;
    /**
     * Null until init runs; each init call replaces it with a new helper.
     */
    private static MessageDB instance;

    private MessageDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
        // The application context is used so the helper holds no reference to the calling screen.
        instance = new MessageDB(context.getApplicationContext());
    }

    public static MessageDB newInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 每条记录：所属用户、对方 id、记录 id、时间、语音是否已播放，记录本身以 JSON 保存
        db.execSQL("CREATE TABLE chat_record (recordId TEXT PRIMARY KEY, ownerAgentId TEXT, partnerId TEXT,"
                + " createTime INTEGER, played TEXT, record TEXT)");
        // The index columns match the paging query's filter and its ordering.
        db.execSQL("CREATE INDEX chat_record_partner ON chat_record (ownerAgentId, partnerId, createTime)");
    }

    /**
     * 记录所属的聊天对象：群聊为群，自己发的为接收人，否则为发送人
     */
    private static String partnerId(ChatRecord record) {
        if (record.getMsgType() == 1) {
            return record.getChatGroupId();
        }
        // The match ignores case. A record whose creator is null gets a null partner.
        return record.getCreatorId() != null && record.getCreatorId().equalsIgnoreCase(SysConfig.curAgentId)
                ? record.getAcceptId() : record.getCreatorId();
    }

    /**
     * 存下一条收到或发出的记录，同 id 的替换
     */
    public void saveChatRecord(ChatRecord record) {
        // A replace removes the old row and inserts a new one, so every column, played included,
        // is rewritten from the record.
        save(record, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 存下一条记录，已有同 id 的时不动它
     */
    public void addChatRecord(ChatRecord record) {
        // An existing row with the same id keeps its JSON and its played value.
        save(record, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void save(ChatRecord record, int conflict) {
        ContentValues values = new ContentValues();
        values.put("recordId", record.getId());
        values.put("ownerAgentId", SysConfig.curAgentId);
        values.put("partnerId", partnerId(record));
        // createTime must be non-null. It is stored in full milliseconds.
        values.put("createTime", record.getCreateTime().getTime());
        values.put("played", record.getPlayed());
        values.put("record", Util.getGson().toJson(record));
        getWritableDatabase().insertWithOnConflict("chat_record", null, values, conflict);
    }

    /**
     * 和 partnerId 的记录，从最新的往前数跳过 offset 条后的 limit 条，新的在前
     */
    public List<ChatRecord> getChatRecordPage(String partnerId, int offset, int limit) {
        // Rows come back newest first: offset 20 with limit 20 gives the 21st to 40th newest
        // records.
        Cursor c = getReadableDatabase().rawQuery("SELECT record, createTime, played FROM chat_record"
                        + " WHERE ownerAgentId = ? AND partnerId = ? ORDER BY createTime DESC LIMIT ? OFFSET ?",
                new String[]{SysConfig.curAgentId, partnerId, String.valueOf(limit), String.valueOf(offset)});
        List<ChatRecord> list = new ArrayList<ChatRecord>();
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // 时间和播放状态以列为准（JSON 里的时间只到秒）
    private static ChatRecord read(Cursor c) {
        // The column indexes follow the SELECT order: record, createTime, played.
        ChatRecord record = Util.getGson().fromJson(c.getString(0), ChatRecord.class);
        record.setCreateTime(new Date(c.getLong(1)));
        record.setPlayed(c.getString(2));
        return record;
    }

    /**
     * 发送结果：不再是发送中，失败的显示重发
     */
    public void updateSendStatus(String recordId, boolean success) {
        // recordId is the primary key, so at most one row matches; an unknown id changes nothing.
        Cursor c = getReadableDatabase().rawQuery("SELECT record, createTime, played FROM chat_record WHERE recordId = ?",
                new String[]{recordId});
        try {
            if (c.moveToNext()) {
                ChatRecord record = read(c);
                record.setSending(false);
                record.setSendErr(!success);
                ContentValues values = new ContentValues();
                values.put("record", Util.getGson().toJson(record));
                // Only the JSON column is rewritten; the time and played columns keep their
                // values.
                getWritableDatabase().update("chat_record", values, "recordId = ?", new String[]{recordId});
            }
        } finally {
            c.close();
        }
    }

    public void updatePlayStatus(String partnerId, String recordId, boolean played) {
        ContentValues values = new ContentValues();
        // played is stored as the string "1" or "0".
        values.put("played", played ? "1" : "0");
        getWritableDatabase().update("chat_record", values, "ownerAgentId = ? AND partnerId = ? AND recordId = ?",
                new String[]{SysConfig.curAgentId, partnerId, recordId});
    }

    public void deleteChatRecord(String partnerId, String recordId) {
        // Nothing is deleted unless owner, partner and record id all match.
        getWritableDatabase().delete("chat_record", "ownerAgentId = ? AND partnerId = ? AND recordId = ?",
                new String[]{SysConfig.curAgentId, partnerId, recordId});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
