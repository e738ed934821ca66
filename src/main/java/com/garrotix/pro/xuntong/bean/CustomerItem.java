package com.garrotix.pro.xuntong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrotix.biz.service.bean.Customer;

import java.io.Serializable;

/**
 * 一位网站访客（客服会话的对象）：clientId 为访客 id，onLine 1 在线、0 离线，
 * clientType 为访客端类型（1 网页，4 手机网页），serviceAgentId/Name 为接待的坐席
 */
public class CustomerItem implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String clientId;
    private Customer customer;
    private int onLine;
    private int clientType;
    private String serviceAgentId;
    private String serviceAgentName;

    public CustomerItem() {
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * 手机网页来的访客（clientType 4）
     */
    public boolean isWebMobileCustomer() {
        return clientType == 4;
    }

    public String getServiceAgentId() {
        return serviceAgentId;
    }

    public void setServiceAgentId(String serviceAgentId) {
        this.serviceAgentId = serviceAgentId;
    }

    public String getServiceAgentName() {
        return serviceAgentName;
    }

    public void setServiceAgentName(String serviceAgentName) {
        this.serviceAgentName = serviceAgentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeSerializable(customer);
        dest.writeInt(onLine);
        dest.writeInt(clientType);
        dest.writeString(serviceAgentId);
        dest.writeString(serviceAgentName);
    }

    public static final Creator<CustomerItem> CREATOR = new Creator<CustomerItem>() {
        @Override
        public CustomerItem createFromParcel(Parcel in) {
            CustomerItem item = new CustomerItem();
            item.clientId = in.readString();
            item.customer = (Customer) in.readSerializable();
            item.onLine = in.readInt();
            item.clientType = in.readInt();
            item.serviceAgentId = in.readString();
            item.serviceAgentName = in.readString();
            return item;
        }

        @Override
        public CustomerItem[] newArray(int size) {
            return new CustomerItem[size];
        }
    };
}
