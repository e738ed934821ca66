/*
 * Immutable pair of an action key and the label shown for one entry of the chat screen's more
 * panel.
 */
package com.garrotix.pro.xuntong.model;

/**
 * 聊天界面“更多”面板的一项：key 为动作，name 为显示的文字
 */
public class ExtenBean {
    private final String key;
    private final String name;

    public ExtenBean(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
