/*
 * Shows a Google map and keeps a "Current Location" marker and a zoom-12 camera on the device's
 * position. Positions come from three sources: LocationManager updates from the best enabled
 * fine-accuracy provider, the fused client's last location and 30-second updates, and the map's
 * own my-location callback. Each source writes the shared lastLocation, with the LocationManager
 * listener writing only fixes that isBetterLocation accepts, and then calls showCurrentLocation.
 * onCreate starts LocationManager updates and requests the map; googleMap stays null until
 * onMapReady, which starts the fused client. mapLoaded goes false on setup failures, a disabled
 * provider or no fix, and Back returns it to the caller.
 */
package com.evdenor.xnapppresales.xnappdevicecheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnappsales.ulph.R;

import app.util.FileLogger;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    public GoogleMap googleMap;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationManager locationManager;
    /**
     * The latest fix shared by all listeners. It is read by showCurrentLocation and used as the
     * baseline in isBetterLocation.
     */
    public Location lastLocation = null;
    public Criteria criteria;
    public String bestProvider;
    /**
     * Starts true and is only ever cleared. Pressing Back reports it as the MAP_LOADED extra.
     */
    public boolean mapLoaded = true;
    /**
     * Stays null until onMapReady runs, so onDestroy checks it before unsubscribing.
     */
    private LocationCallback locationCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_maps);

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady, so code that runs before then must not
            // touch googleMap.
            mapFragment.getMapAsync(this);

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // Passing true limits the choice to enabled providers that best meet the fine-accuracy
            // criteria.
            bestProvider = locationManager.getBestProvider(criteria, true);
            // A minimum time of 0 and a distance of 20 metres mean an update arrives whenever the
            // device has moved at least 20 m, however soon.
            locationManager.requestLocationUpdates(bestProvider, 0, 20.0f, locationListener);
            // Seeds lastLocation so showCurrentLocation has a fix to draw before any update
            // arrives.
            lastLocation = locationManager.getLastKnownLocation(bestProvider);
        }catch (Exception e){
            // If any setup step throws, such as a missing permission or map fragment, the caller
            // will be told the map did not load.
            mapLoaded = false;
            FileLogger.logException("onCreate",e,getClass().getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        try{
            // Both checks are needed because onCreate or onMapReady may have failed before these
            // objects were assigned.
            if(locationManager != null)
                locationManager.removeUpdates(locationListener);
            if(fusedLocationClient != null && locationCallback != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
        }catch (Exception e){
            FileLogger.logException("onDestroy",e,getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                Intent intent = new Intent();
                intent.putExtra("MAP_LOADED",mapLoaded);
                System.out.println("map passed:"+mapLoaded);
                // The result is set before finish so the calling screen receives MAP_LOADED
                // together with RESULT_OK.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }catch (Exception e){
                FileLogger.logException("onKeyDown",e,getClass().getSimpleName());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try{
                // Fixes that fail the comparison are dropped without changing the map. An accepted
                // fix moves the camera, replaces lastLocation and adds a marker once the map
                // exists.
                if(isBetterLocation(location,lastLocation)){
                    if(googleMap != null)
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0f));
                    lastLocation = location;
                    if(googleMap != null)
                        showCurrentLocation();
                }
            }catch (Exception e){
                mapLoaded = false;
                FileLogger.logException("onLocationChanged",e,getClass().getSimpleName());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            try{
                // The best provider is recomputed when any provider comes on. Updates are
                // requested again, with a 30-second minimum interval, only when the choice
                // changed.
                String bestProvider2 = locationManager.getBestProvider(criteria, true);
                if(!bestProvider2.equals(bestProvider)){
                    bestProvider = bestProvider2;
                    locationManager.requestLocationUpdates(bestProvider, 30000L, 20.0f, locationListener);
                }
            }catch (Exception e){
                FileLogger.logException("onProviderEnabled",e,getClass().getSimpleName());
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            try{
                Toast.makeText(MapsActivity.this,"GPS/network Turned off",Toast.LENGTH_SHORT).show();
                // Losing a provider counts as a failed map load in the result sent back on Back.
                mapLoaded = false;
            }catch (Exception e){
                FileLogger.logException("onProviderDisabled",e,getClass().getSimpleName());
            }
        }
    };

    // A fix more than two minutes newer or older decides on its own; otherwise accuracy and provider decide.
    public boolean isBetterLocation(Location location, Location currentBestLocation){
        // With no fix to compare against, the first fix is always accepted.
        if (currentBestLocation == null)
            return true;

        try{
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // The two-minute window is 120000 ms. For example, a fix taken at 200000 ms against
            // one at 50000 ms has a delta of 150000 and wins whatever its accuracy.
            boolean isSignificantlyNewer = timeDelta > 120000L;
            boolean isSignificantlyOlder = timeDelta < -120000L;
            boolean isNewer = timeDelta > 0L;

            if (isSignificantlyNewer)
                return true;
            if (isSignificantlyOlder)
                return false;

            // Accuracy is a radius in metres, so a lower value is better. The cast truncates: 15.7
            // against 15.2 gives 0, which counts as neither more nor less accurate.
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

            if (isMoreAccurate)
                return true;
            if (isNewer && !isLessAccurate)
                return true;
            // Example: a newer fix at 50 m against 30 m has a delta of 20. It wins only if both
            // fixes come from the same provider, because it is less accurate but by no more than
            // 200.
            if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
                return true;
        }catch (Exception e){
            // An exception while comparing makes the method return false, so the new fix is
            // rejected.
            FileLogger.logException("isBetterLocation",e,getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Compares two provider names even when either may be null; two nulls count as the same
     * provider.
     */
    public final boolean isSameProvider(String provider1, String provider2){
        if (provider1 == null)
            return provider2 == null;

        return provider1.equals(provider2);
    }

    public final void showCurrentLocation(){
        try{
            if(lastLocation==null)
                lastLocation = locationManager.getLastKnownLocation(bestProvider);
            if(lastLocation != null){
                // A new marker is added on each call, and the camera zooms to level 12 on the fix.
                googleMap.addMarker(new MarkerOptions().position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).title("Current Location"));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 12.0f));
            }
            else{
                // With no fix from any source, the user is warned and the load is reported as
                // failed.
                Toast.makeText(MapsActivity.this, getResources().getString(R.string.MsgTest_Toast_LocationAlert),Toast.LENGTH_SHORT).show();
                mapLoaded = false;
            }
        }catch (Exception e){
            FileLogger.logException("setCurrentLocation",e,getClass().getSimpleName());
        }
    }

    /**
     * Receives fused-provider batches. Every non-null fix replaces lastLocation and redraws
     * without the isBetterLocation check, so the batch's last fix ends up stored.
     */
    class LocationUpdateCallback extends LocationCallback {
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            try{
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        lastLocation = location;
                        FileLogger.writeLog("locationCallback : location changed "+lastLocation.getLatitude(),LocationUpdateCallback.class.getSimpleName(),2,"NAV");
                        showCurrentLocation();
                    }
                }
            }catch (Exception e){
                FileLogger.logException("locationCallback:onLocationResult",e,LocationUpdateCallback.class.getSimpleName());
            }
        }
    };

    /**
     * Handles the fused client's one-time last-location query. A successful task can still carry a
     * null result, and showCurrentLocation then falls back or warns.
     */
    class LastLocationCompleteListener implements OnCompleteListener<Location> {
        public void onComplete(Task<Location> task) {
            try{
                if (task.isSuccessful()) {
                    lastLocation = task.getResult();
                    showCurrentLocation();
                    if(lastLocation != null)
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 12.0f));
                }
            }catch (Exception e){
                FileLogger.logException("addOnCompleteListener:onComplete",e,LastLocationCompleteListener.class.getSimpleName());
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            this.googleMap =  googleMap;
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // The request asks for high-accuracy fixes about every 30 seconds.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30000L);
            locationCallback = new LocationUpdateCallback();
            // The listener is tied to this activity, so it is not called after the activity stops.
            fusedLocationClient.getLastLocation().addOnCompleteListener(this,new LastLocationCompleteListener());
            if (googleMap != null) {
                googleMap.setOnMyLocationChangeListener(new MyLocationChangeListener());
            }
            // Callbacks run on the main looper, so they can update the map and show toasts
            // directly.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }catch (Exception e){
            mapLoaded = false;
            FileLogger.logException("onMapReady",e,getClass().getSimpleName());
        }
    }

    class MyLocationChangeListener implements GoogleMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            try {
                // Only latitude and longitude are copied, so the stored fix lacks the source's
                // time and accuracy.
                Location loc = new Location("");
                loc.setLatitude(location.getLatitude());
                loc.setLongitude(location.getLongitude());
                lastLocation = loc;
                FileLogger.writeLog("OnMyLocationChangeListener : location changed " + lastLocation.getLatitude(), MyLocationChangeListener.class.getSimpleName(), 2, "NAV");
                showCurrentLocation();
            } catch (Exception e) {
                FileLogger.logException("setOnMyLocationChangeListener:onMyLocationChange", e, MyLocationChangeListener.class.getSimpleName());
            }
        }
    };
}
