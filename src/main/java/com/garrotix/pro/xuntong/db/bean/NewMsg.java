/*
 * Wrapper for one incoming item that can go into a Bundle or Intent either as Parcelable or as
 * Serializable; writeToParcel and CREATOR write and read the chat record and the notice in the
 * same order.
 */
package com.garrotix.pro.xuntong.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;

import java.io.Serializable;

/**
 * 消息服务收到的一条新消息：聊天记录或系统通知，二者有其一
 */
public class NewMsg implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private ChatRecord chatRecord;
    private NotifiyMsg notifiyMsg;

    public ChatRecord getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(ChatRecord chatRecord) {
        this.chatRecord = chatRecord;
    }

    public NotifiyMsg getNotifiyMsg() {
        return notifiyMsg;
    }

    public void setNotifiyMsg(NotifiyMsg notifiyMsg) {
        this.notifiyMsg = notifiyMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null marker for a null field and readParcelable returns null
        // for it, so the absent half stays null.
        dest.writeParcelable(chatRecord, flags);
        dest.writeParcelable(notifiyMsg, flags);
    }

    public static final Creator<NewMsg> CREATOR = new Creator<NewMsg>() {
        @Override
        public NewMsg createFromParcel(Parcel in) {
            NewMsg m = new NewMsg();
            // Reads must follow the write order, chat record then notice; each passes its own
            // class loader so the framework can find the app's classes.
            m.chatRecord = in.readParcelable(ChatRecord.class.getClassLoader());
            m.notifiyMsg = in.readParcelable(NotifiyMsg.class.getClassLoader());
            return m;
        }

        @Override
        public NewMsg[] newArray(int size) {
            return new NewMsg[size];
        }
    };
}
