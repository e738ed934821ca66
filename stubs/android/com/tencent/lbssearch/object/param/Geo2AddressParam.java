/*
 * Stand-in for the Tencent search SDK (com.tencent.lbssearch), which no registry here serves: a
 * reverse geocoding request, the address and nearby places of a point.
 */
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {

    private Location location;
    private boolean getPoi;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    /** True to have the nearby places in the answer. */
    public Geo2AddressParam get_poi(boolean getPoi) {
        this.getPoi = getPoi;
        return this;
    }

    /** The request's query string. */
    public String toQuery() {
        return "location=" + location.lat + "," + location.lng + "&get_poi=" + (getPoi ? 1 : 0);
    }
}
