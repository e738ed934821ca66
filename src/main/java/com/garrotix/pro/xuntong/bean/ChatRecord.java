/*
 * A chat message that moves through Java serialization, Android Parcel and plain setters. The
 * no-arg constructor stamps a fresh UUID and the current time. CREATOR overwrites both, so the
 * sender's id is kept. Serializable keeps every field, but a Parcel only carries the fields
 * written in writeToParcel. Any field added here must be written and read at the same position in
 * writeToParcel and CREATOR.
 */
package com.garrotix.pro.xuntong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrotix.pro.xuntong.utils.UUIDGenerator;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条聊天记录。新建时带唯一 id 和当前时间；经消息服务（AIDL）、消息服务器（AMF）和 Bundle 传递，
 * id 在各处不变，发送结果按 id 对应。
 * msgType 0 单聊（acceptId 为对方），1 群聊（chatGroupId 为群）；senderType 0 为坐席，1、4 为网站访客；
 * message 为按 mediaType 的内容（JSON）。
 */
public class ChatRecord implements Serializable, Parcelable {
    /**
     * Kept fixed so that serialized records stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String creatorId;
    private String creatorName;
    /**
     * Set at construction. It is null only when set that way or when read back from a Parcel as
     * -1.
     */
    private Date createTime;
    private int msgType;
    private String acceptId;
    private String chatGroupId;
    private int accepterType;
    private int senderType;
    private String senderHostId;
    private String senderServerAddress;
    private String message;
    private int mediaType;
    private String played;
    /**
     * Whether the record is still being sent. It crosses the Parcel as the int 1 or 0.
     */
    private boolean sending;
    // 本机的状态：发送失败，上传、下载的进度（百分比）
    private boolean sendErr;
    private int upProgress;
    private int downProgress;

    public ChatRecord() {
        // The id is generated on the creating device. When a record is read from a Parcel, this
        // value is replaced by the parcelled id.
        id = new UUIDGenerator().generate();
        createTime = new Date();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getAcceptId() {
        return acceptId;
    }

    public void setAcceptId(String acceptId) {
        this.acceptId = acceptId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public int getAccepterType() {
        return accepterType;
    }

    public void setAccepterType(int accepterType) {
        this.accepterType = accepterType;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getSenderHostId() {
        return senderHostId;
    }

    public void setSenderHostId(String senderHostId) {
        this.senderHostId = senderHostId;
    }

    public String getSenderServerAddress() {
        return senderServerAddress;
    }

    public void setSenderServerAddress(String senderServerAddress) {
        this.senderServerAddress = senderServerAddress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getPlayed() {
        return played;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isSendErr() {
        return sendErr;
    }

    public void setSendErr(boolean sendErr) {
        this.sendErr = sendErr;
    }

    public int getUpProgress() {
        return upProgress;
    }

    public void setUpProgress(int upProgress) {
        this.upProgress = upProgress;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        // writeLong cannot hold null, so a null time is written as -1. That means a time of
        // exactly -1 ms is read back as null as well.
        dest.writeLong(createTime == null ? -1 : createTime.getTime());
        dest.writeInt(msgType);
        dest.writeString(acceptId);
        dest.writeString(chatGroupId);
        dest.writeInt(accepterType);
        dest.writeInt(senderType);
        dest.writeString(senderHostId);
        dest.writeString(senderServerAddress);
        dest.writeString(message);
        dest.writeInt(mediaType);
        dest.writeString(played);
        // The boolean is sent as an int; CREATOR reads 1 as true and any other value as false.
        dest.writeInt(sending ? 1 : 0);
    }

    public static final Creator<ChatRecord> CREATOR = new Creator<ChatRecord>() {
        @Override
        public ChatRecord createFromParcel(Parcel in) {
            // The constructor's fresh id and time are overwritten right after. Each read below
            // mirrors one write in writeToParcel, in the same order, so moving a single line
            // shifts the values of every field after it.
            ChatRecord r = new ChatRecord();
            r.id = in.readString();
            r.creatorId = in.readString();
            r.creatorName = in.readString();
            long time = in.readLong();
            // Turns the -1 written for a null time back into null.
            r.createTime = time == -1 ? null : new Date(time);
            r.msgType = in.readInt();
            r.acceptId = in.readString();
            r.chatGroupId = in.readString();
            r.accepterType = in.readInt();
            r.senderType = in.readInt();
            r.senderHostId = in.readString();
            r.senderServerAddress = in.readString();
            r.message = in.readString();
            r.mediaType = in.readInt();
            r.played = in.readString();
            r.sending = in.readInt() == 1;
            return r;
        }

        @Override
        public ChatRecord[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ChatRecord[size];
        }
    };
}
