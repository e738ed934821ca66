/*
 * Builds the emoji panel groups from the cached emoji tables: one group of normal emoji ending in
 * the delete key, and a separate GIF group.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.model.EmojiGroupEntity;
import com.garrotix.pro.xuntong.model.EmojiIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分组：普通表情一组（最后是删除键），大表情一组
 */
public class EmojiGroupEntityUtils {

    public static List<EmojiGroupEntity> getEmojiGroupEntities(Context context) {
        // Copying the list keeps the appended delete key out of the shared cached list, so
        // repeated calls do not pile up delete keys.
        List<EmojiIcon> icons = new ArrayList<EmojiIcon>(EmojiDataUtils.getInstance(context).getNormalIcons());
        icons.add(new EmojiIcon(EmojiIcon.Type.NORMAL, EmojiDataUtils.DELETE_ICON, R.drawable.emoji_delete, 0));
        List<EmojiGroupEntity> groups = new ArrayList<EmojiGroupEntity>();
        groups.add(new EmojiGroupEntity(R.drawable.emoji_1, icons));
        return groups;
    }

    public static EmojiGroupEntity getGifEntity(Context context) {
        return new EmojiGroupEntity(R.drawable.bigemoji_1, EmojiDataUtils.getInstance(context).getGifIcons());
    }
}
