/*
 * Persists one robot-chat message through LitePal and stamps each new instance with a generated
 * msgId and a createTime string at construction. The times come from a counter shared by the whole
 * process, so messages created in the same millisecond still sort in creation order, which
 * RobotMsgManager's createTime-descending paging relies on.
 */
package com.garrotix.pro.xuntong.model;

import com.garrotix.pro.xuntong.utils.UUIDGenerator;

import org.litepal.crud.DataSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 智能问答的一条消息，存在本地（表 RobotMsg）。sendType 0 为用户的提问，1 为机器人的回答；
 * createTime 为定长的时间串（到毫秒，同一进程内逐条递增），按字符串排序即按时间排序。
 */
public class RobotMsg extends DataSupport {
    /**
     * Last millisecond value handed out in this process; it only grows.
     */
    private static long lastTime;

    private long id;
    private String msgId;
    private String createTime;
    private int sendType;
    private String msg;
    // 发送中只在界面上显示，不存库
    private transient boolean sending;
    private boolean sendFail;
    private boolean showHoldme;
    // 服务器上问答的编号，只有服务器给的回答才有
    private String indexId;

    public RobotMsg() {
        msgId = new UUIDGenerator().generate();
        // The pattern is fixed at 17 digits and Locale.US keeps them ASCII, so for four-digit
        // years string order equals time order.
        createTime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(nextTime()));
    }

    /**
     * Returns the later of the clock and the previous value plus one: two calls in millisecond
     * 1000 give 1000 and 1001, and if the clock then reads 995 the next call gives 1002.
     * synchronized stops concurrent constructors from getting the same value.
     */
    private static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isSendFail() {
        return sendFail;
    }

    public void setSendFail(boolean sendFail) {
        this.sendFail = sendFail;
    }

    public boolean isShowHoldme() {
        return showHoldme;
    }

    public void setShowHoldme(boolean showHoldme) {
        this.showHoldme = showHoldme;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }
}
