/*
 * Mutable record of one saved account: user name, password and the default-account marker, all
 * kept as strings and set after construction.
 */
package com.garrotix.pro.xuntong.model;

/**
 * 登录过的帐号
 */
public class LoginInfo {
    private String userName;
    private String pwd;
    private String defaultUser; // "1" 默认帐号

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser) {
        this.defaultUser = defaultUser;
    }
}
