// Stand-in for Google Play services fused location (play-services-location), which is not on Maven Central and needs Play services on a device: only the members the app calls. It hands on to Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
