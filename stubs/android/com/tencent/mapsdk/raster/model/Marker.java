/*
 * Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model), which no registry
 * here serves: a marker that TencentMap.addMarker put on the map. The stand-in's markers stay as
 * they were added.
 */
package com.tencent.mapsdk.raster.model;

public class Marker {
}
