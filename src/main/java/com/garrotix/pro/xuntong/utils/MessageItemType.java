package com.garrotix.pro.xuntong.utils;

/**
 * 消息列表类型
 */
public class MessageItemType {
    // 联系人消息数
    public static final String FRIEND = "friend";
    // 临时会话消息数
    public static final String INTERIM = "interim";
    // 客服消息数
    public static final String CUSTOMER = "customer";
    // 我的坐席
    public static final String AGENT = "agent";
    // 群组
    public static final String CHATGROUP = "chatGroup";
    //群红包单消息
    public static final String REDPACKAGE_NOTITY_MSG = "redPackage_notity_msg";
    //群组消息
    public static final String CHATGROUP_NOTITY_MSG = "chatgroup_notity_msg";
    ///////// 消息通知类型 //////////
    // 发布消息类型
    public static final String PUBLISHMSG = "publishMsg";
    // cms消息类型
    public static final String CMSMSG = "cmsmsg";
    // 活动消息类型
    public static final String LINKMSG = "linkmsg";
    // 新的好友消息类型
    public static final String NEWFRIENDMSG = "newFriendmsg";
    // 工单
    public static final String WORKSHEETMSG = "workSheetMsg";


}
