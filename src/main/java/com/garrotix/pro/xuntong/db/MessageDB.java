package com.garrotix.pro.xuntong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天记录库
 */
public class MessageDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "message.db";
    private static final int DB_VERSION = 1;
    private static MessageDB instance;

    private MessageDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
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
        db.execSQL("CREATE INDEX chat_record_partner ON chat_record (ownerAgentId, partnerId, createTime)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
