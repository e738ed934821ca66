/*
 * Converts HTML to plain text with Android's Html parser.
 */
package com.garrotix.pro.xuntong.utils;

import android.text.Html;

/**
 * HTML 消息的工具
 */
public class HtmlUtil {

    /**
     * HTML 的纯文字（标签去掉，实体还原）
     */
    public static String getTextFromHtml(String html) {
        // trim removes the leading and trailing whitespace and newlines that block tags leave
        // behind.
        return html == null ? "" : Html.fromHtml(html).toString().trim();
    }
}
