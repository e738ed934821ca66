/*
 * Carries one online contact's id across processes as a Parcelable: writeToParcel writes only the
 * id string and CREATOR rebuilds the object by reading that string back, so any field added later
 * must be written and read in the same order.
 */
package com.garrotix.pro.xuntong.mana;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一位上线的联系人
 */
public class OnlineInfo implements Parcelable {
    private final String id;

    public OnlineInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<OnlineInfo> CREATOR = new Creator<OnlineInfo>() {
        @Override
        public OnlineInfo createFromParcel(Parcel in) {
            return new OnlineInfo(in.readString());
        }

        @Override
        public OnlineInfo[] newArray(int size) {
            return new OnlineInfo[size];
        }
    };
}
