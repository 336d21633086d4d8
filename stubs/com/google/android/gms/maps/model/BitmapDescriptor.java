// Stand-in for Google Maps' BitmapDescriptor: holds the drawable resource id only.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
