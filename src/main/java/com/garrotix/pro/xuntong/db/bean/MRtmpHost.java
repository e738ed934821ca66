/*
 * Message server entry cached locally through LitePal and Serializable for passing between
 * components; it groups connection details (address, ports, app name, password) with load figures
 * and the agent the entry is stored for.
 */
package com.garrotix.pro.xuntong.db.bean;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 本地保存的IM服务器
 */
public class MRtmpHost extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String rtmpHostId;
    private String ipAddress;
    /**
     * Two ports are kept: port alongside ipAddress and appName, and httpPort separately; each has
     * its own accessor and neither is derived from the other.
     */
    private int port;
    private String appName;
    private int maxConnectSize;
    /**
     * maxConnectSize and onLineCount are stored as given; nothing here compares them or keeps
     * onLineCount within the maximum.
     */
    private int onLineCount;
    private String rtmpPassword;
    /**
     * enable is text rather than a boolean, so callers compare it against the string values they
     * expect.
     */
    private String enable;
    private int httpPort;
    private String hostName;
    private String ownerAgentId;

    public String getRtmpHostId() {
        return rtmpHostId;
    }

    public void setRtmpHostId(String rtmpHostId) {
        this.rtmpHostId = rtmpHostId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getMaxConnectSize() {
        return maxConnectSize;
    }

    public void setMaxConnectSize(int maxConnectSize) {
        this.maxConnectSize = maxConnectSize;
    }

    public int getOnLineCount() {
        return onLineCount;
    }

    public void setOnLineCount(int onLineCount) {
        this.onLineCount = onLineCount;
    }

    public String getRtmpPassword() {
        return rtmpPassword;
    }

    public void setRtmpPassword(String rtmpPassword) {
        this.rtmpPassword = rtmpPassword;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getOwnerAgentId() {
        return ownerAgentId;
    }

    public void setOwnerAgentId(String ownerAgentId) {
        this.ownerAgentId = ownerAgentId;
    }

}
