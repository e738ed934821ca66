/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: gets
 * the answer of a TencentSearch request on the main thread.
 */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {

    /** statusCode is the HTTP status; object is the parsed answer. */
    void onSuccess(int statusCode, BaseObject object);

    /** statusCode is the HTTP status, the service's own non-zero status, or -1 without an answer. */
    void onFailure(int statusCode, String responseString, Throwable throwable);
}
