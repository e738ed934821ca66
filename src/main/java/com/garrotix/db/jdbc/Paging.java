/*
 * Serializable holder for one page of a query result: page number, page size, total count and the
 * page's records, with no logic tying them together.
 */
package com.garrotix.db.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果：一页的记录和总数
 */
public class Paging implements Serializable {
    private static final long serialVersionUID = 1L;
    private int pageNo;
    private int pageSize;
    /**
     * totalCount is set independently of records.size(); nothing here derives a page count from it
     * and pageSize.
     */
    private int totalCount;
    /**
     * records starts as an empty ArrayList, so getRecords returns a list rather than null until
     * setRecords(null) is called; the raw type means element types are not checked.
     */
    @SuppressWarnings("rawtypes")
    private List records = new ArrayList();

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @SuppressWarnings("rawtypes")
    public List getRecords() {
        return records;
    }

    @SuppressWarnings("rawtypes")
    public void setRecords(List records) {
        this.records = records;
    }
}
