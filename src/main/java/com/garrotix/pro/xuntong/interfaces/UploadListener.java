/*
 * Callbacks for an upload's outcome, each given the source and params.
 */
package com.garrotix.pro.xuntong.interfaces;

/**
 * 上传完成或失败的回调
 */
public interface UploadListener {
    void onUploadCompleted(Object source, Object params);

    void onUploadError(Object source, Object params);
}
