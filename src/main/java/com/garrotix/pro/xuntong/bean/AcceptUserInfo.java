/*
 * Holds the five fields of a message recipient and can be passed as Serializable or as Parcelable.
 * writeToParcel and CREATOR must keep the same field order: clientId, hostId, publishPointId,
 * acceptorName, searchType. A new field must be added at the same position in both. Null strings
 * survive the parcel round trip.
 */
package com.garrotix.pro.xuntong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 消息的接收方：clientId 为坐席 id 或访客 id，searchType "0" 为坐席，其它为网站访客
 */
public class AcceptUserInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String clientId;
    private String hostId;
    private String publishPointId;
    private String acceptorName;
    private String searchType;

    /**
     * CREATOR builds instances through this constructor and then fills the fields directly.
     */
    public AcceptUserInfo() {
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public String getAcceptorName() {
        return acceptorName;
    }

    public void setAcceptorName(String acceptorName) {
        this.acceptorName = acceptorName;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(hostId);
        dest.writeString(publishPointId);
        dest.writeString(acceptorName);
        dest.writeString(searchType);
    }

    public static final Creator<AcceptUserInfo> CREATOR = new Creator<AcceptUserInfo>() {
        @Override
        public AcceptUserInfo createFromParcel(Parcel in) {
            // Reads must follow the write order above. A mismatch silently swaps field values
            // instead of failing.
            AcceptUserInfo a = new AcceptUserInfo();
            a.clientId = in.readString();
            a.hostId = in.readString();
            a.publishPointId = in.readString();
            a.acceptorName = in.readString();
            a.searchType = in.readString();
            return a;
        }

        @Override
        public AcceptUserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new AcceptUserInfo[size];
        }
    };
}
