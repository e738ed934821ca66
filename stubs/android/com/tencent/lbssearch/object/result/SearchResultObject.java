/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: one
 * page of places answering a SearchParam request, filled from the service's JSON by field name.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {

    public List<SearchResultData> data;

    public static class SearchResultData {
        public String title;
        public String address;
        public Location location;
    }
}
