// Local stand-in for Play Services Places' Place (library not served here).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A picked place: its address text and coordinates.
 */
public class Place {
    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
