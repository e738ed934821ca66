/*
 * Holds ten host fields and can carry them in three ways: as an Android Parcelable, through Java
 * serialization, or copied into an MRtmpHost by getMRtmpHost. writeToParcel flattens the fields in
 * a fixed order, and CREATOR rebuilds a new instance by reading them back in that same order
 * through the setters. Those two lists must stay in step. Every field except id starts with a
 * non-null value, so an instance with nothing set parcels as empty strings, zeros, "1" and 80,
 * plus a null id.
 */
package com.garrotix.biz.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrotix.pro.xuntong.db.bean.MRtmpHost;

import java.io.Serializable;

public class RtmpHost implements Parcelable, Serializable {

    /**
     * A fixed value keeps the Java-serialization identity stable when fields are added or removed.
     * Changing it makes streams written with the old value fail to load.
     */
    private static final long serialVersionUID = -5809198701177512071L;

    private String id;

    private String ipAddress = "";
    private int port = 0;
    private String appName = "";
    private int maxConnectSize = 0;
    private int onLineCount = 0;
    private String rtmpPassword = "";
    /**
     * enable starts as "1" and httpPort as 80, while port, maxConnectSize and onLineCount start at
     * 0, so a fresh instance is not all zeros or empty strings.
     */
    private String enable = "1";
    private int httpPort = 80;

    private String hostName = "";

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getRtmpPassword() {
        return rtmpPassword;
    }

    public void setRtmpPassword(String rtmpPassword) {
        this.rtmpPassword = rtmpPassword;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Builds a new MRtmpHost on every call and copies all ten fields across, passing id to
     * setRtmpHostId. A field added to this class must also be copied here, or it will be missing
     * from the result.
     */
    public MRtmpHost getMRtmpHost() {
        MRtmpHost mRtmpHost = new MRtmpHost();
        mRtmpHost.setRtmpHostId(id);
        mRtmpHost.setAppName(appName);
        mRtmpHost.setEnable(enable);
        mRtmpHost.setHostName(hostName);
        mRtmpHost.setHttpPort(httpPort);
        mRtmpHost.setIpAddress(ipAddress);
        mRtmpHost.setMaxConnectSize(maxConnectSize);
        mRtmpHost.setOnLineCount(onLineCount);
        mRtmpHost.setPort(port);
        mRtmpHost.setRtmpPassword(rtmpPassword);
        return mRtmpHost;
    }

    /**
     * Android finds this public static final field by the name CREATOR when rebuilding instances
     * from a Parcel.
     */
    public static final Creator<RtmpHost> CREATOR = new Creator<RtmpHost>() {

        @Override
        public RtmpHost createFromParcel(Parcel p) {
            // Reads must follow writeToParcel's order exactly: id, ipAddress, port, appName,
            // maxConnectSize, onLineCount, rtmpPassword, enable, httpPort, hostName. Swapping two
            // reads of the same type would silently put values into the wrong fields, and a type
            // mismatch would misread everything after it.
            RtmpHost rtmpHost = new RtmpHost();
            rtmpHost.setId(p.readString());
            rtmpHost.setIpAddress(p.readString());
            rtmpHost.setPort(p.readInt());
            rtmpHost.setAppName(p.readString());
            rtmpHost.setMaxConnectSize(p.readInt());
            rtmpHost.setOnLineCount(p.readInt());

            rtmpHost.setRtmpPassword(p.readString());
            rtmpHost.setEnable(p.readString());
            rtmpHost.setHttpPort(p.readInt());
            rtmpHost.setHostName(p.readString());

            return rtmpHost;
        }

        @Override
        public RtmpHost[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new RtmpHost[size];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // A null String, such as an unset id, is written as null and comes back as null from
        // readString.
        p.writeString(id);
        p.writeString(ipAddress);
        p.writeInt(port);
        p.writeString(appName);
        p.writeInt(maxConnectSize);
        p.writeInt(onLineCount);
        p.writeString(rtmpPassword);
        p.writeString(enable);
        p.writeInt(httpPort);
        p.writeString(hostName);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }
}
