/*
 * Serializable record of a code sent to a phone number, with the number, the code and its creation
 * time, through plain accessors.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 手机验证码
 */
public class MobileValidate implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String mobileNumber;
    /**
     * validateCode is a String, so leading zeros survive, for example "0123" stays four
     * characters.
     */
    private String validateCode;
    /**
     * createTime is stored as given; nothing here checks how old a code is, so any expiry rule
     * lives with the callers.
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
