/*
 * Holds one discussion post attached to an item in a community area. It records who wrote the
 * post, which earlier post it answers, its read, like and dislike counters and lists, its
 * attachments, and the current viewer's own like or dislike flags. It is a plain Serializable
 * bean: every field is read and written only through its getter and setter pair, and no setter
 * checks its argument. Status flags are kept as text codes with defaults, while the reply fields
 * start as empty strings rather than null.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CmsDiscuss implements Serializable {
    private String id; // id
    private String communtyId;//区域id
    private String itemId; // 项目Id
    /**
     * The four reply fields start as empty strings, so a post that answers nothing reads back ""
     * instead of null. This holds only until a setter stores null, since none of the setters check
     * their argument.
     */
    private String replyDiscussId = "";//回复的讨论的id
    private String replyDiscussCreaterName = "";//回复的讨论的发表人名字
    private String replyDiscussCreaterId = "";//回复的讨论的发表人id
    private String replyDiscussCreaterHostId = "";//回复的讨论的发表人主机id
    private String replyDiscussCreaterHostAddress = "";//回复的讨论的发表人主机地址
    private String context; // 讨论内容
    /**
     * Counters are primitive longs, so a fresh instance reports 0, never null, for reads, likes
     * and dislikes.
     */
    private long readCount; // 读的次数
    /**
     * praiseCount is stored apart from praiseUsers, and nothing here keeps the two in step.
     * Setting the list does not change the count, so a count of 3 can sit beside a null or shorter
     * list.
     */
    private long praiseCount;//赞的次数
    private List<PraiseUser> praiseUsers;//赞的人员列表
    private Date createTime; // 创建时间
    private String createrId; // 创建人ID
    private String createrName; // 创建人姓名
    /**
     * Unlike the other creator fields, the phone starts as an empty string, so a creator without a
     * phone yields "" and not null by default.
     */
    private String createPhone = "";//创建人电话，没有电话为空字符串
    private String createrHostId; // 用户主机号
    private String createrHostAddress;//用户主机地址
    private String createrPublishPointId;//用户主机发布点Id
    private String createrAgentNo;//用户工号
    /**
     * enable, isReview and isPrivate are text codes that default to "1", "0" and "0". Their
     * setters accept any string, so callers comparing them must match the exact text.
     */
    private String enable = "1"; // 是否有效
    private String isReview = "0"; // 是否复审
    private String reviewUserId = "";
    private String isPrivate = "0"; // 是否私密
    private List<CommonFile> images;//附件列表
    /**
     * isPraise and isBad are per-viewer booleans that default to false. Their getters are named
     * getIsPraise and getIsBad, which JavaBeans introspection exposes as the properties isPraise
     * and isBad, so renaming a getter changes the property name that bean-mapping code sees.
     */
    private boolean isPraise=false;//是否赞
    private boolean isBad=false;//是否踩
    private long badCount;//踩的次数
    private List<BadUser> badUsers;//踩的人员列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommuntyId() {
        return communtyId;
    }

    public void setCommuntyId(String communtyId) {
        this.communtyId = communtyId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getReplyDiscussId() {
        return replyDiscussId;
    }

    public void setReplyDiscussId(String replyDiscussId) {
        this.replyDiscussId = replyDiscussId;
    }

    public String getReplyDiscussCreaterName() {
        return replyDiscussCreaterName;
    }

    public void setReplyDiscussCreaterName(String replyDiscussCreaterName) {
        this.replyDiscussCreaterName = replyDiscussCreaterName;
    }

    public String getReplyDiscussCreaterId() {
        return replyDiscussCreaterId;
    }

    public void setReplyDiscussCreaterId(String replyDiscussCreaterId) {
        this.replyDiscussCreaterId = replyDiscussCreaterId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getReadCount() {
        return readCount;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }


    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen through
     * this bean. The value is null until setPraiseUsers is called.
     */
    public List<PraiseUser> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(List<PraiseUser> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterHostId() {
        return createrHostId;
    }

    public void setCreaterHostId(String createrHostId) {
        this.createrHostId = createrHostId;
    }

    public String getCreatePhone() {
        return createPhone;
    }

    public void setCreatePhone(String createPhone) {
        this.createPhone = createPhone;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getIsReview() {
        return isReview;
    }

    public void setIsReview(String isReview) {
        this.isReview = isReview;
    }

    public String getReviewUserId() {
        return reviewUserId;
    }

    public void setReviewUserId(String reviewUserId) {
        this.reviewUserId = reviewUserId;
    }

    public String getReplyDiscussCreaterHostAddress() {
        return replyDiscussCreaterHostAddress;
    }

    public void setReplyDiscussCreaterHostAddress(String replyDiscussCreaterHostAddress) {
        this.replyDiscussCreaterHostAddress = replyDiscussCreaterHostAddress;
    }

    public String getCreaterHostAddress() {
        return createrHostAddress;
    }

    public void setCreaterHostAddress(String createrHostAddress) {
        this.createrHostAddress = createrHostAddress;
    }

    /**
     * images holds the attached files and is null, not empty, until it is set.
     */
    public List<CommonFile> getImages() {
        return images;
    }

    public void setImages(List<CommonFile> images) {
        this.images = images;
    }

    public String getReplyDiscussCreaterHostId() {
        return replyDiscussCreaterHostId;
    }

    public void setReplyDiscussCreaterHostId(String replyDiscussCreaterHostId) {
        this.replyDiscussCreaterHostId = replyDiscussCreaterHostId;
    }

    public long getBadCount() {
        return badCount;
    }

    public void setBadCount(long badCount) {
        this.badCount = badCount;
    }

    public List<BadUser> getBadUsers() {
        return badUsers;
    }

    public void setBadUsers(List<BadUser> badUsers) {
        this.badUsers = badUsers;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean getIsBad() {
        return isBad;
    }

    public void setIsBad(boolean isBad) {
        this.isBad = isBad;
    }

    public String getCreaterPublishPointId() {
        return createrPublishPointId;
    }

    public void setCreaterPublishPointId(String createrPublishPointId) {
        this.createrPublishPointId = createrPublishPointId;
    }

    public String getCreaterAgentNo() {
        return createrAgentNo;
    }

    public void setCreaterAgentNo(String createrAgentNo) {
        this.createrAgentNo = createrAgentNo;
    }
}
