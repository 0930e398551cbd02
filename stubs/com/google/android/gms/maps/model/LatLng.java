// Stand-in for Google Play services Maps (play-services-maps), which is not on Maven Central and draws only through Play services on a device: only the members the app calls. It renders nothing; it keeps what the app puts on the map.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
