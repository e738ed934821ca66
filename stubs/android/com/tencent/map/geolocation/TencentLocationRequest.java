/*
 * Stand-in for Tencent's location SDK: what a location request asks for. Level 3 and above ask
 * for the address; allowCache lets the device's last known fix answer first.
 * See TencentLocationManager.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    int requestLevel;
    boolean allowCache;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }
}
