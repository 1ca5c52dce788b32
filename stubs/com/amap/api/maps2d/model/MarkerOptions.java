package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's MarkerOptions (the map SDK can't run here): what a new marker shows.
 */
public class MarkerOptions {
    /**
     * Position and icon are kept but never read, so no marker is drawn, unlike AMap.
     */
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
