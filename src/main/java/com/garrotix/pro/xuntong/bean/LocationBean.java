/*
 * Plain holder of a place, with a name, an address and coordinates, serialized to JSON by
 * toString.
 */
package com.garrotix.pro.xuntong.bean;

import com.google.gson.Gson;

/**
 * 位置消息（mediaType 5）的内容
 */
public class LocationBean {
    private String address;
    /**
     * Coordinates are doubles, so a location missing from the data reads as 0.0, 0.0 rather than
     * null.
     */
    private double lat;
    private double lng;
    private String name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // A fresh Gson per call, so the JSON keys are the field names: address, lat, lng and name.
        return new Gson().toJson(this);
    }
}
