/*
 * Returns a new list of the chat extension panel entries, each a key with its display label, in
 * the order added here.
 */
package com.garrotix.pro.xuntong.utils;

import com.garrotix.pro.xuntong.model.ExtenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面“更多”面板的各项
 */
public class ExtenMenuUtils {

    public static List<ExtenBean> getExtendBeans() {
        List<ExtenBean> list = new ArrayList<ExtenBean>();
        list.add(new ExtenBean("EXTEND_IAMGE", "图片"));
        list.add(new ExtenBean("EXTEND_VIDEO", "小视频"));
        list.add(new ExtenBean("EXTEND_FILE", "文件"));
        list.add(new ExtenBean("EXTEND_LOCATION", "位置"));
        list.add(new ExtenBean("EXTEND_COMMOMWORDS", "常用语"));
        return list;
    }
}
