/*
 * Immutable pairing of a tab image with the emoji list that the tab opens; the list is stored as
 * given, so later changes the caller makes to it show through here.
 */
package com.garrotix.pro.xuntong.model;

import java.util.List;

/**
 * 表情面板的一组表情，icon 为这组在面板底部的标签图片
 */
public class EmojiGroupEntity {
    private final int icon;
    private final List<EmojiIcon> emojiconList;

    public EmojiGroupEntity(int icon, List<EmojiIcon> emojiconList) {
        this.icon = icon;
        this.emojiconList = emojiconList;
    }

    public int getIcon() {
        return icon;
    }

    public List<EmojiIcon> getEmojiconList() {
        return emojiconList;
    }
}
