/*
 * Stand-in for Tencent's location SDK (com.tencent.map.geolocation), a device: the served AAR
 * cannot run here (its classes lack the JVM's stack maps, and it loads a native library and a
 * dex). See TencentLocationManager.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
