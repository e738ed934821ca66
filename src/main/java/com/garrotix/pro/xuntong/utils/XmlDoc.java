/*
 * Parses XML text into a dom4j Document once, in the constructor. Malformed text throws
 * DocumentException, so every instance holds a parsed document.
 */
package com.garrotix.pro.xuntong.utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 解析 XML 文本
 */
public class XmlDoc {
    private final Document document;

    public XmlDoc(String xml) throws DocumentException {
        document = DocumentHelper.parseText(xml);
    }

    public Document getDocument() {
        return document;
    }
}
