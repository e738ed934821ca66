/*
 * Loads two emoji tables, normal and GIF, each from a pair of resource arrays holding codes and
 * drawables. The tables live in a process-wide singleton built on the first getInstance call, and
 * every caller shares the same list objects. getIconRes searches the normal table and getBigIcon
 * the GIF table, each by a linear scan over the codes.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.model.EmojiIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情数据，取自 res/values/emoji.xml：普通表情（表情码和图片）与大表情（表情码和动图）
 */
public class EmojiDataUtils {
    /**
     * 表情面板上的删除键
     */
    public static final String DELETE_ICON = "[删除]";
    private static EmojiDataUtils instance;
    private final List<EmojiIcon> normal;
    private final List<EmojiIcon> gif;

    private EmojiDataUtils(Context context) {
        Resources res = context.getResources();
        normal = load(res, R.array.emoji_text, R.array.emoji_icon, EmojiIcon.Type.NORMAL);
        gif = load(res, R.array.bigemoji_text, R.array.bigemoji_icon, EmojiIcon.Type.GIF);
    }

    public static synchronized EmojiDataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiDataUtils(context.getApplicationContext());
        }
        return instance;
    }

    private static List<EmojiIcon> load(Resources res, int textsId, int iconsId, EmojiIcon.Type type) {
        // The code array sets the entry count, and entry i of the code array pairs with entry i of
        // the icon array; a missing icon gives resource id 0.
        String[] texts = res.getStringArray(textsId);
        TypedArray icons = res.obtainTypedArray(iconsId);
        List<EmojiIcon> list = new ArrayList<EmojiIcon>();
        for (int i = 0; i < texts.length; i++) {
            int icon = icons.getResourceId(i, 0);
            // GIF entries pass the same drawable id as both the third and the fourth argument,
            // while normal entries pass 0 as the fourth.
            list.add(new EmojiIcon(type, texts[i], icon, type == EmojiIcon.Type.GIF ? icon : 0));
        }
        // The TypedArray must be recycled after use; the resource ids already copied into the list
        // stay valid.
        icons.recycle();
        return list;
    }

    public List<EmojiIcon> getNormalIcons() {
        return normal;
    }

    public List<EmojiIcon> getGifIcons() {
        return gif;
    }

    /**
     * 大表情码对应的大表情，没有时为 null
     */
    public EmojiIcon getBigIcon(String iconText) {
        for (EmojiIcon icon : gif) {
            // A null code matches no entry, so the result is null.
            if (icon.getIconText().equals(iconText)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * 普通表情码对应的图片，没有时为 0
     */
    public int getIconRes(String iconText) {
        for (EmojiIcon icon : normal) {
            if (icon.getIconText().equals(iconText)) {
                return icon.getIcon();
            }
        }
        return 0;
    }
}
