/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: what
 * every answer of the search service carries; status 0 is success.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
