/*
 * Extracts the extension from a file name or path.
 */
package com.garrotix.pro.xuntong.utils;

/**
 * 文件名的工具
 */
public class FileUtil {

    /**
     * 扩展名（不带点，原样大小写），没有时为空字符串
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Only a dot that comes after the last slash and is not the final character counts:
        // "a.tar.gz" gives "gz", while "photo." and "v1.2/readme" give "".
        return dot >= 0 && dot < fileName.length() - 1 && dot > fileName.lastIndexOf('/') ? fileName.substring(dot + 1) : "";
    }
}
