/*
 * Describes one menu or grid entry as plain data: an icon id, a label, the class name of the
 * screen to open and string parameters for it. All fields are 0 or null until they are set.
 */
package com.garrotix.pro.xuntong.model;

import java.util.Map;

/**
 * 菜单或宫格的一项：图标、文字、要打开的界面（类名）和传给它的参数
 */
public class Item {
    private int sourceid;
    private String text;
    private String activityName;
    /**
     * Holds the caller's map itself, so later changes to that map show through getParamters.
     */
    private Map<String, String> paramters;

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Map<String, String> getParamters() {
        return paramters;
    }

    public void setParamters(Map<String, String> paramters) {
        this.paramters = paramters;
    }
}
