/*
 * Holds a chat group's details and converts them into MChatGroup from the db bean package through
 * createMChatGroup. The bean itself only stores values. The conversion copies them field by field
 * into a fresh MChatGroup on each call, carrying id across as chatGroupId.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.db.bean.MChatGroup;

import java.io.Serializable;
import java.util.Date;

/**
 * 聊天群实体，可转换为MChatGroup
 */
public class MainChatGroup implements Serializable {
    private String id; // 群组ID
    private String chatGroupName; // 群组名称
    private String chatGroupIcon; // 头像
    private String creatorId; // 创建人ID
    private Date createTime; // 创建时间
    private String mainPublishPointId; // 主发布点ID
    /**
     * memberCount and groupGrade are primitive ints, so unset values read as 0.
     */
    private int memberCount; // 成员数
    private int groupGrade;//群等级
    private String chatGroupNote;//群备注
    private String chatGroupNotice;//群公告
    private String chatGroupBigClass;//群兴趣大类
    private String chatGroupLitleClass;//群兴趣小类
    /**
     * permissions defaults to "1", so a group whose permissions were never set still passes "1"
     * into the converted MChatGroup.
     */
    private String permissions = "1"; // 权限
    private String groupNumber;//群号


    public int getGroupGrade() {
        return groupGrade;
    }

    public void setGroupGrade(int groupGrade) {
        this.groupGrade = groupGrade;
    }

    public String getChatGroupNote() {
        return chatGroupNote;
    }

    public void setChatGroupNote(String chatGroupNote) {
        this.chatGroupNote = chatGroupNote;
    }

    public String getChatGroupNotice() {
        return chatGroupNotice;
    }

    public void setChatGroupNotice(String chatGroupNotice) {
        this.chatGroupNotice = chatGroupNotice;
    }

    public String getChatGroupBigClass() {
        return chatGroupBigClass;
    }

    public void setChatGroupBigClass(String chatGroupBigClass) {
        this.chatGroupBigClass = chatGroupBigClass;
    }

    public String getChatGroupLitleClass() {
        return chatGroupLitleClass;
    }

    public void setChatGroupLitleClass(String chatGroupLitleClass) {
        this.chatGroupLitleClass = chatGroupLitleClass;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public String getChatGroupIcon() {
        return chatGroupIcon;
    }

    public void setChatGroupIcon(String chatGroupIcon) {
        this.chatGroupIcon = chatGroupIcon;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getMainPublishPointId() {
        return mainPublishPointId;
    }

    public void setMainPublishPointId(String mainPublishPointId) {
        this.mainPublishPointId = mainPublishPointId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Builds a new MChatGroup on every call and copies twelve of the fourteen fields. memberCount
     * and mainPublishPointId are not copied, so the result gets no value for them from this bean.
     * Null fields are passed on as null, and createTime is handed over as the same Date reference
     * this bean holds.
     */
    public MChatGroup createMChatGroup(){
        MChatGroup chatGroup = new MChatGroup();
        chatGroup.setChatGroupBigClass(chatGroupBigClass);
        chatGroup.setChatGroupIcon(chatGroupIcon);
        // id is the only field whose name changes in the copy: it becomes the group id on the
        // converted object.
        chatGroup.setChatGroupId(id);
        chatGroup.setChatGroupLitleClass(chatGroupLitleClass);
        chatGroup.setChatGroupName(chatGroupName);
        chatGroup.setChatGroupNote(chatGroupNote);
        chatGroup.setChatGroupNotice(chatGroupNotice);
        chatGroup.setCreateTime(createTime);
        chatGroup.setCreatorId(creatorId);
        chatGroup.setGroupGrade(groupGrade);
        chatGroup.setGroupNumber(groupNumber);
        chatGroup.setPermissions(permissions);
        // The new object is returned without being stored here, so each call yields a separate
        // MChatGroup, and later setter calls on this bean do not alter one already returned.
        return chatGroup;
    }
}
