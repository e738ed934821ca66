/*
 * Three int constants, 0 to 2, stating whether messages are received and whether they alert.
 */
package com.garrotix.pro.xuntong.utils;

public class MsgAlertType {

    /**
     * 接收並提醒
     */
    public static final int RECEIVEANDALERT=0;
    /**
     * 接收不提醒
     */
    public static final int RECEIVENOALERT=1;
    /**
     * 不接收不提醒
     */
    public static final int NORECEIVENOALERT=2;

}
