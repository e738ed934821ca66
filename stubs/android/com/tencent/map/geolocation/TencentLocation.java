/*
 * Stand-in for Tencent's location SDK: one position fix. See TencentLocationManager.
 */
package com.tencent.map.geolocation;

/**
 * Unlike the library's interface, a class with just four values set once.
 */
public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String address;
    private final String city;

    TencentLocation(double latitude, double longitude, String address, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
