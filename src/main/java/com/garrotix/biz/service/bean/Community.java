/*
 * Carries a community record: its location as a centre point with a radius, its counters, and its
 * advertising and pricing settings. It moves between Android components through a Parcel.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor, which CREATOR
 * calls to rebuild an instance, reads them back in that same sequence. The two lists must stay
 * aligned: adding, removing or reordering a field in one without the other makes every later read
 * take the wrong bytes.
 */
package com.garrotix.biz.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 社区
 */
public class Community implements Parcelable {
    private String id;
    private String communityName;//区域名称
    private String communityAddress;//详细地址
    private String communityDesc; // 社区描述

    private String appSiteId;//来源站点Id
    private double x;   // 中心点的x坐标
    private double y;   // 中心点的y坐标

    private Date createTime;// 创建时间
    private int userCount; // 用户数
    private String createAgentNo;//创建时工号
    private double radius; // 半径
    /**
     * These defaults hold only for instances made with the no-argument constructor. The Parcel
     * constructor overwrites every parceled field, so a rebuilt object takes its values from the
     * source, not from these initializers.
     */
    private int enable = 0; // 是否有效
    private int isReview = 0; // 是否复审
    private int cityId = 0;//区域Id
    /**
     * busPrice starts at 10 and adMax at 6, while the other ad fields start at 0.
     */
    private float busPrice = 10;
    private int adEnable;
    private float adPrice;
    private float adRealPrice;
    private int adMax = 6;
    private String chatGroupId;
    private String chatGroupHostId;

    public Community() {
    }

    /**
     * Reads values in the order writeToParcel wrote them: five strings, two doubles, an int, a
     * string, a double, eight numbers from cityId to adMax, then two strings. createTime has no
     * slot in the parcel, so it is null on the rebuilt object.
     */
    protected Community(Parcel in) {
        id = in.readString();
        communityName = in.readString();
        communityAddress = in.readString();
        communityDesc = in.readString();
        appSiteId = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        userCount = in.readInt();
        createAgentNo = in.readString();
        radius = in.readDouble();
        cityId = in.readInt();
        enable = in.readInt();
        isReview = in.readInt();
        busPrice = in.readFloat();
        adEnable = in.readInt();
        adPrice = in.readFloat();
        adRealPrice = in.readFloat();
        adMax = in.readInt();
        chatGroupId=in.readString();
        chatGroupHostId=in.readString();
    }

    /**
     * CREATOR is the static factory Android looks up by name to unparcel this type. newArray only
     * allocates the array, so all its slots are null.
     */
    public static final Creator<Community> CREATOR = new Creator<Community>() {
        @Override
        public Community createFromParcel(Parcel in) {
            return new Community(in);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getCommunityDesc() {
        return communityDesc;
    }

    public void setCommunityDesc(String communityDesc) {
        this.communityDesc = communityDesc;
    }

    public String getAppSiteId() {
        return appSiteId;
    }

    public void setAppSiteId(String appSiteId) {
        this.appSiteId = appSiteId;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }


    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getCreateAgentNo() {
        return createAgentNo;
    }

    public void setCreateAgentNo(String createAgentNo) {
        this.createAgentNo = createAgentNo;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCommunityAddress() {
        return communityAddress;
    }

    public void setCommunityAddress(String communityAddress) {
        this.communityAddress = communityAddress;
    }

    public int getAdEnable() {
        return adEnable;
    }

    public void setAdEnable(int adEnable) {
        this.adEnable = adEnable;
    }

    public float getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(float adPrice) {
        this.adPrice = adPrice;
    }

    public float getAdRealPrice() {
        return adRealPrice;
    }

    public void setAdRealPrice(float adRealPrice) {
        this.adRealPrice = adRealPrice;
    }

    public int getAdMax() {
        return adMax;
    }

    public void setAdMax(int adMax) {
        this.adMax = adMax;
    }

    public float getBusPrice() {
        return busPrice;
    }

    public void setBusPrice(float busPrice) {
        this.busPrice = busPrice;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written with a method matching its type, and the read side must use the
        // same type at the same position. For example, busPrice is written as a float and read
        // with readFloat; reading it as a double would shift every later value.
        dest.writeString(id);
        dest.writeString(communityName);
        dest.writeString(communityAddress);
        dest.writeString(communityDesc);
        dest.writeString(appSiteId);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(userCount);
        dest.writeString(createAgentNo);
        dest.writeDouble(radius);
        dest.writeInt(cityId);
        dest.writeInt(enable);
        dest.writeInt(isReview);
        dest.writeFloat(busPrice);
        dest.writeInt(adEnable);
        dest.writeFloat(adPrice);
        dest.writeFloat(adRealPrice);
        dest.writeInt(adMax);
        dest.writeString(chatGroupId);
        dest.writeString(chatGroupHostId);
    }

    /**
     * Returns 0 because no field holds a file descriptor that needs special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
