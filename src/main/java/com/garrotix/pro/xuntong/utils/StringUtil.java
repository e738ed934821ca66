/*
 * Provides null-safe string helpers and shows emoji codes in a TextView as inline images, looked
 * up through EmojiDataUtils.
 */
package com.garrotix.pro.xuntong.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 转为空字符串
     */
    public static String getString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 把 src 中所有的 from 替换为 to
     */
    public static String replace(String src, String from, String to) {
        // An empty from is rejected because String.replace would insert to between every
        // character. A null to removes every occurrence.
        if (src == null || from == null || from.length() == 0) {
            return src;
        }
        return src.replace(from, to == null ? "" : to);
    }

    /**
     * Matches a bracket pair with at least one non-bracket character between them; in "[[微笑]" only
     * "[微笑]" matches.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 把 text 放进 tv，其中认得的表情码（如 [微笑]）显示为表情图片，大小同文字行高
     */
    public static void spannableEmoticonFilter(TextView tv, String text) {
        SpannableString spannable = new SpannableString(text);
        EmojiDataUtils emoji = EmojiDataUtils.getInstance(tv.getContext());
        int size = tv.getLineHeight();
        Matcher m = EMOTICON.matcher(text);
        while (m.find()) {
            int res = emoji.getIconRes(m.group());
            // Unknown codes stay as plain text; only codes with a normal-emoji drawable get an
            // image span.
            if (res != 0) {
                Drawable d = tv.getContext().getResources().getDrawable(res, null);
                // A drawable without bounds has zero size, and a square of the line height keeps
                // the image level with the text.
                d.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(spannable);
    }
}
