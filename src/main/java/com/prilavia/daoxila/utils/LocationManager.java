/*
 * The last known fix is read synchronously on the calling thread and copied into the shared
 * AppInfo singleton. It is then reverse-geocoded on a new background thread. Each outcome goes
 * through a Handler on the main looper, and the volatile destroyed flag, read inside each posted
 * callback, decides whether the listener still hears it.
 */
package com.prilavia.daoxila.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.prilavia.daoxila.entity.AppInfo;

import java.util.List;
import java.util.Locale;

/**
 * Finds the city the device is in: the last known position (network, then GPS) is stored in
 * AppInfo and turned into a city name, which the listener gets on the main thread ("" when the
 * position or the city can't be had) unless destroyLocation() came first.
 */
public class LocationManager {

    public interface LocateCompleteListener {
        void updateCity(String cityName);
    }

    /**
     * Written by destroyLocation on any thread and read inside each posted callback, so volatile
     * makes the write visible. Nothing in this class resets it, so it stays true for the life of
     * this instance.
     */
    private volatile boolean destroyed;

    public void locatePosition(final Context context, final LocateCompleteListener listener) {
        final Location location = lastKnownLocation(context);
        final Handler handler = new Handler(Looper.getMainLooper());
        // With no fix (no permission, no service, or no cached position), the empty city is still
        // posted rather than passed directly. The listener therefore runs on the main thread after
        // locatePosition has returned, as on the geocoding path.
        if (location == null) {
            handler.post(() -> {
                if (!destroyed) {
                    listener.updateCity("");
                }
            });
            return;
        }
        // Stored before geocoding starts, so AppInfo holds the coordinates even when no city name
        // is found. Latitude and longitude are narrowed from double to float.
        AppInfo.getInstace().setLatitude((float) location.getLatitude());
        AppInfo.getInstace().setLongitude((float) location.getLongitude());
        AppInfo.getInstace().setAccu(location.getAccuracy());
        new Thread() {
            @Override
            public void run() {
                String city = "";
                try {
                    // Geocoder may do network I/O, hence the separate thread. Only one address is
                    // asked for, and any exception, such as an IOException when the service is
                    // unavailable, leaves city as "".
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                        city = addresses.get(0).getLocality();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = city;
                handler.post(() -> {
                    if (!destroyed) {
                        listener.updateCity(result);
                    }
                });
            }
        }.start();
    }

    /** Stops a lookup still under way: its listener is not called. */
    public void destroyLocation() {
        destroyed = true;
    }

    private static Location lastKnownLocation(Context context) {
        // Either the coarse or the fine permission is enough; null comes back only when both are
        // missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // The network provider is tried first and GPS is the fallback. The SecurityException
            // catch covers a permission revoked between the check and this call.
            Location location = manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
