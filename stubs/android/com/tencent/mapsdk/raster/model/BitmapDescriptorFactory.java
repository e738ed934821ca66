/*
 * Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model), which no registry
 * here serves: makes marker pictures.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
