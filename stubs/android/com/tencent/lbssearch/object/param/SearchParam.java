/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: one
 * page of a keyword search for places inside a region.
 */
package com.tencent.lbssearch.object.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchParam {

    private String keyword;
    private Region boundary;
    private int pageIndex = 1;
    private int pageSize = 10;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }

    /** Pages count from 1. */
    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** The request's query string. */
    public String toQuery() {
        try {
            return "keyword=" + URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8")
                    + (boundary == null ? "" : "&boundary=" + URLEncoder.encode("region(" + boundary.name + ",0)", "UTF-8"))
                    + "&page_index=" + pageIndex + "&page_size=" + pageSize;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A named region, such as a city. */
    public static class Region {
        private String name;

        public Region poi(String name) {
            this.name = name;
            return this;
        }
    }
}
