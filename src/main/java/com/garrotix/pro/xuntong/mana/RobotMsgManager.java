/*
 * Reads one page of robot-chat history from LitePal, newest first by createTime; for example,
 * offset 20 and limit 10 return the 21st to 30th newest messages.
 */
package com.garrotix.pro.xuntong.mana;

import com.garrotix.pro.xuntong.model.RobotMsg;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 本地保存的智能问答消息
 */
public class RobotMsgManager {

    /**
     * 从最新的一条往前数：跳过 offset 条，取 limit 条（新的在前）
     */
    public static List<RobotMsg> getPageMsg(int offset, int limit) {
        return DataSupport.where().order("createTime desc").limit(limit).offset(offset).find(RobotMsg.class);
    }
}
