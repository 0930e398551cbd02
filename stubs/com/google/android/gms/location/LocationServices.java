// Stand-in for Google Play services fused location (play-services-location), which is not on Maven Central and needs Play services on a device: only the members the app calls. It hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
