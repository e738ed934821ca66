/*
 * Delegates file-size formatting to Util.getFileSizeString.
 */
package com.garrotix.pro.xuntong.utils;

/**
 * 文件的工具
 */
public class FileHelper {

    /**
     * 显示用的文件大小，同 Util.getFileSizeString
     */
    public static String FormetFileSize(long size) {
        return Util.getFileSizeString(size);
    }
}
