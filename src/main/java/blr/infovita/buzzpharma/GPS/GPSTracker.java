/*
 * Finds the last known location once, when the tracker is built, and keeps it for getLatitude and
 * getLongitude, which return 0.0 when there was none. getCurrentLocation looks again on each call
 * and returns null in that case instead. Either the fine or the coarse location permission is
 * enough, and the GPS provider is tried before the network provider.
 */
package blr.infovita.buzzpharma.GPS;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * The device's last known location, from GPS or else the network; none without a location
 * permission or a fix.
 */
public class GPSTracker {
    /**
     * Fixed at construction, so a location found later is not seen through getLatitude or
     * getLongitude; a new tracker is needed.
     */
    private final Location location;

    public GPSTracker(Context context) {
        location = lastKnownLocation(context);
    }

    private static Location lastKnownLocation(Context context) {
        // Returns null only when both permissions are denied; with either one granted, the
        // providers are asked.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A stored GPS location wins even if it is older than the network one. With no GPS fix,
        // the network location is used, and it may also be null.
        return gps != null ? gps : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Null when there is no known location.
     */
    public LatLng getCurrentLocation(Context context) {
        Location current = lastKnownLocation(context);
        return current != null ? new LatLng(current.getLatitude(), current.getLongitude()) : null;
    }
}
