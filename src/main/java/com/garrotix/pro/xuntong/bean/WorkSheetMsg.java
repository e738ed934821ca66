/*
 * Serializable holder of a work-order notice. The class sets nothing except its read flag.
 */
package com.garrotix.pro.xuntong.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 工单通知，以 JSON 放在系统通知中送来：流程模板 flowTemplateId 的表单 formId
 */
public class WorkSheetMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String flowTemplateId;
    private String formId;
    private Date createTime;
    /**
     * An int, like LinkMsg's, so a missing flag reads as 0.
     */
    private int isRead;

    public String getTitle() {
        return title;
    }

    public String getFlowTemplateId() {
        return flowTemplateId;
    }

    public String getFormId() {
        return formId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
