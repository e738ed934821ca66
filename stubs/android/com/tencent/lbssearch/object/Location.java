/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: a
 * point in degrees, as requests take it and answers give it.
 */
package com.tencent.lbssearch.object;

public class Location {

    public float lat;
    public float lng;

    public Location lat(float lat) {
        this.lat = lat;
        return this;
    }

    public Location lng(float lng) {
        this.lng = lng;
        return this;
    }
}
