/*
 * Keeps the latest GPS position for the app to read. The constructor registers a listener for GPS
 * updates with no minimum time or distance, each update overwrites latitude and longitude, and
 * stopUpdates unregisters it. Until the first update both coordinates read 0.0.
 */
package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

public class LocationTracker {

    public Context context = null;
    public double latitude, longitude;
    public LocationManager locationManager;

    /**
     * The listener field is initialized before this body runs, so it is non-null when registered.
     * Any failure, such as a missing location permission, only shows a toast.
     */
    public LocationTracker(final Context context) {
        try {
            this.context = context;

            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, (float) 0.0, locationListener);

        } catch (Exception e) {
            Toast.makeText(this.context, "GPS Services not available", Toast.LENGTH_LONG).show();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A null location is ignored, so the previous coordinates stay.
     */
    public final void storeLocation(Location location) {
        if (location == null)
            return;

        try {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (Exception e) {

        }
    }

    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            storeLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Re-registers when GPS comes back on; registering the same listener again replaces
            // its earlier request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, (float) 0.0, locationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(context, "GPS is turned off", Toast.LENGTH_SHORT).show();
        }
    };

    public void stopUpdates() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            // Clearing the manager makes later calls do nothing.
            locationManager = null;
        }
    }
}
