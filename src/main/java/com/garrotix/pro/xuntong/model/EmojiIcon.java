/*
 * Immutable description of one emoji for the emoji panel: its type decides whether choosing it
 * inserts iconText into the input or sends it as a whole message, and the two int fields hold the
 * images used on the panel and in the message.
 */
package com.garrotix.pro.xuntong.model;

/**
 * 一个表情：NORMAL 为插进输入框的表情码，GIF 为整条发出的大表情。
 * icon 为表情面板上的图片，big_icon_id 为大表情在消息里显示的动图。
 */
public class EmojiIcon {
    public enum Type {
        NORMAL, GIF
    }

    private final Type type;
    private final String iconText;
    private final int icon;
    private final int big_icon_id;

    public EmojiIcon(Type type, String iconText, int icon, int big_icon_id) {
        this.type = type;
        this.iconText = iconText;
        this.icon = icon;
        this.big_icon_id = big_icon_id;
    }

    public Type getType() {
        return type;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIcon() {
        return icon;
    }

    public int getBig_icon_id() {
        return big_icon_id;
    }
}
