/*
 * Holds the settings of one plan as a mutable Serializable JavaBean. Its getters return each field
 * as stored and its setters overwrite it without checks. Most values are ints, while discount and
 * tryTime are floats and isTry and webMobileEnable are Strings. No field is derived from another.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields makes older serialized copies fail to load.
 */
public class ServicePlan implements Serializable {

    private String id;
    private int agentMax;
    /**
     * price is an int while discount is a float. The class never combines them, so any rounding
     * between the two is left to callers.
     */
    private int price;
    private String serviceName;
    private float discount;

    private int commonUserMax;

    private float tryTime;
    /**
     * isTry has no initial value and reads null until set, unlike webMobileEnable, which starts at
     * "0".
     */
    private String isTry;

    /**
     * orderIndex, wxEnable, workSheets and mallEnable start at an explicit 0, the same as the int
     * default, so these initializers change nothing at runtime.
     */
    private int orderIndex = 0;
    /**
     * A String with default "0", matching the field of the same name and type in MainPublishPoint,
     * so values copy between the two without conversion.
     */
    private String webMobileEnable = "0";

    /**
     * wxEnable and mallEnable are ints while webMobileEnable and isTry are Strings, so the former
     * compare with == and the latter with equals.
     */
    private int wxEnable = 0;

    private int workSheets = 0;

    private int maxPv;

    private int maxMallPv;

    private int mallEnable = 0;

    private int mallSize;

    /**
     * The only int field that starts above 0: a fresh plan reads 1 here and 0 for every other int.
     */
    private int webSiteLimit = 1;

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getWebMobileEnable() {
        return webMobileEnable;
    }

    public void setWebMobileEnable(String webMobileEnable) {
        this.webMobileEnable = webMobileEnable;
    }

    public int getWxEnable() {
        return wxEnable;
    }

    public void setWxEnable(int wxEnable) {
        this.wxEnable = wxEnable;
    }

    public int getWorkSheets() {
        return workSheets;
    }

    public void setWorkSheets(int workSheets) {
        this.workSheets = workSheets;
    }

    public int getMaxPv() {
        return maxPv;
    }

    public void setMaxPv(int maxPv) {
        this.maxPv = maxPv;
    }

    public int getMaxMallPv() {
        return maxMallPv;
    }

    public void setMaxMallPv(int maxMallPv) {
        this.maxMallPv = maxMallPv;
    }

    public int getMallEnable() {
        return mallEnable;
    }

    public void setMallEnable(int mallEnable) {
        this.mallEnable = mallEnable;
    }

    public int getMallSize() {
        return mallSize;
    }

    public void setMallSize(int mallSize) {
        this.mallSize = mallSize;
    }

    public int getWebSiteLimit() {
        return webSiteLimit;
    }

    public void setWebSiteLimit(int webSiteLimit) {
        this.webSiteLimit = webSiteLimit;
    }

    public float getTryTime() {
        return tryTime;
    }

    public void setTryTime(float tryTime) {
        this.tryTime = tryTime;
    }

    public String getIsTry() {
        return isTry;
    }

    public void setIsTry(String isTry) {
        this.isTry = isTry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAgentMax() {
        return agentMax;
    }

    public void setAgentMax(int agentMax) {
        this.agentMax = agentMax;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getCommonUserMax() {
        return commonUserMax;
    }

    public void setCommonUserMax(int commonUserMax) {
        this.commonUserMax = commonUserMax;
    }

}
