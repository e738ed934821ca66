/*
 * Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model), which no registry
 * here serves: the picture of a marker, a drawable resource.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
