/*
 * System-notification record that moves between Android components either by Java serialization or
 * as a Parcel. writeToParcel and CREATOR read and write the fields in the same order. createTime
 * is flattened to epoch milliseconds, and the nested AcceptUserInfo is written as its own
 * Parcelable. Every field has a setter, so callers build and change the object freely.
 */
package com.garrotix.pro.xuntong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统通知（好友申请、加群申请、红包通知等）：msg 为通知内容的 JSON，原样送到 acceptUserInfo；
 * isSaveNote 为 "1" 时接收方离线也保存，上线后取。
 */
public class NotifiyMsg implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String msgId;
    private String msg;
    private Date createTime;
    /**
     * Both type fields are copied as given; nothing here checks their values.
     */
    private int noteMsgType;
    private String isSaveNote;
    private String msgType;
    private AcceptUserInfo acceptUserInfo;
    private int isSyn;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getNoteMsgType() {
        return noteMsgType;
    }

    public void setNoteMsgType(int noteMsgType) {
        this.noteMsgType = noteMsgType;
    }

    public String getIsSaveNote() {
        return isSaveNote;
    }

    public void setIsSaveNote(String isSaveNote) {
        this.isSaveNote = isSaveNote;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public AcceptUserInfo getAcceptUserInfo() {
        return acceptUserInfo;
    }

    public void setAcceptUserInfo(AcceptUserInfo acceptUserInfo) {
        this.acceptUserInfo = acceptUserInfo;
    }

    public int getIsSyn() {
        return isSyn;
    }

    public void setIsSyn(int isSyn) {
        this.isSyn = isSyn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order. CREATOR must read the fields one for one in this sequence; changing one side
        // without the other shifts every later field.
        dest.writeString(msgId);
        dest.writeString(msg);
        // A long cannot be null, so a null date is encoded as -1, and createFromParcel maps -1
        // back to null.
        dest.writeLong(createTime == null ? -1 : createTime.getTime());
        dest.writeInt(noteMsgType);
        dest.writeString(isSaveNote);
        dest.writeString(msgType);
        // Passes the flags on so the nested object is written in the same context.
        dest.writeParcelable(acceptUserInfo, flags);
        dest.writeInt(isSyn);
    }

    public static final Creator<NotifiyMsg> CREATOR = new Creator<NotifiyMsg>() {
        @Override
        public NotifiyMsg createFromParcel(Parcel in) {
            NotifiyMsg m = new NotifiyMsg();
            m.msgId = in.readString();
            m.msg = in.readString();
            long time = in.readLong();
            // -1 is the null marker from writeToParcel. Any other value, such as 0, becomes a Date
            // at that epoch millisecond.
            m.createTime = time == -1 ? null : new Date(time);
            m.noteMsgType = in.readInt();
            m.isSaveNote = in.readString();
            m.msgType = in.readString();
            // Uses AcceptUserInfo's own class loader so the app class can be found while
            // unparcelling.
            m.acceptUserInfo = in.readParcelable(AcceptUserInfo.class.getClassLoader());
            m.isSyn = in.readInt();
            return m;
        }

        @Override
        public NotifiyMsg[] newArray(int size) {
            return new NotifiyMsg[size];
        }
    };
}
