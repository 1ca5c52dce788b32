package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (the map SDK can't run here, no tiles are drawn): keeps the
 * camera, map type and markers, and shows a marker's info window, built by the InfoWindowAdapter,
 * inside the MapView.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng target;
    private float zoom = 10;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private Marker infoMarker;
    private View infoView;

    AMap(MapView mapView) {
        this.mapView = mapView;
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapClickListener != null) {
                    // The listener gets the camera's centre, or null before any changeLatLng, not
                    // the tapped point as AMap's OnMapClickListener does.
                    onMapClickListener.onMapClick(target);
                }
            }
        });
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        if (infoMarker != null) {
            hideInfoWindow(infoMarker);
        }
        markers.clear();
    }

    public void showInfoWindow(Marker marker) {
        if (infoMarker != null) {
            hideInfoWindow(infoMarker);
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view != null) {
            // The window is laid out by the frame like any child, not anchored above the marker's
            // position as in AMap.
            mapView.addView(view);
        }
        infoMarker = marker;
        infoView = view;
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == infoMarker) {
            if (infoView != null) {
                mapView.removeView(infoView);
            }
            infoMarker = null;
            infoView = null;
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker == infoMarker;
    }
}
