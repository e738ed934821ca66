/*
 * Shares text through Android's share chooser.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 分享：交给系统的分享面板
 */
public class ShareUtil {

    /**
     * 分享标题和文字；系统分享面板只带文字，链接 targetUrl 和图片 imageUrl 不单独附带，
     * 要分享的链接写在 content 里
     */
    public static void showShare(Context ctx, String title, String targetUrl, String imageUrl, String content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a non-activity context requires a new task, so this flag lets
        // ctx be an application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }
}
