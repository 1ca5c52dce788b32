package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's BitmapDescriptor (the map SDK can't run here): names the drawable of a
 * marker icon.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
