package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's BitmapDescriptorFactory (the map SDK can't run here).
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
