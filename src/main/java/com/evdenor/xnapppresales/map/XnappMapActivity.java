/*
 * Shows a map screen that plots customer visit points from the visit session, joins them with blue
 * lines in cursor order, and keeps one marker at the device's current position. Position fixes
 * come from three sources: a LocationManager listener on the provider chosen by fine-accuracy
 * Criteria, the fused location client (a one-off last-location read plus 30-second high-accuracy
 * updates), and the map's my-location change listener. Each source stores its fix in lastLocation
 * and redraws the marker through showCurrentLocation. Drawing waits for onMapReady, because
 * drawLocationDetails does nothing while googleMap is null. onPause removes both the listener and
 * the fused callback, and onResume registers them again, then redraws once when the application's
 * dayCount is nonzero.
 */
package com.evdenor.xnapppresales.map;

import app.data.DbCommon;
import app.data.VisitSession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Activity that hosts the map fragment and is its OnMapReadyCallback; the static accessors below
 * let the anonymous listeners read and write its fields through XnappMapActivity.this.
 */
public class XnappMapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Intent extra key for the mode; onCreate reads it with a default of 0.
     */
    public static String mapActivityTag = "MAP_ACTIVITY";
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    /**
     * The one current-location marker; showCurrentLocation removes it before adding a replacement,
     * so at most one is on the map.
     */
    public Marker currentMarker;
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * The request and callback are stored only at the end of onMapReady, so they stay null until
     * then, and onPause and onResume check the callback before using them.
     */
    private com.google.android.gms.location.LocationRequest fusedLocationRequest;
    private LocationCallback fusedLocationCallback;
    /**
     * Newest fix from any source, or null before the first one; showCurrentLocation prefers it
     * over the LocationManager's last known location.
     */
    public Location lastLocation = null;
    /**
     * Static and shared, rebuilt by loadCustomerDetails only when mode is 1.
     */
    public static ArrayList<CustomerDetails> customerList;
    public int mode;
    public LocationManager locationManager;
    public String bestProvider;
    public Criteria criteria;
    /**
     * Registered on bestProvider; a fix moves the camera and marker only when isBetterLocation
     * accepts it against lastLocation.
     */
    public LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            try {
                if (isBetterLocation(location, getLastLocation(XnappMapActivity.this))) {
                    GoogleMap myMap = getGoogleMap(XnappMapActivity.this);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Zoom level 12, the same level the fused last-location read uses in
                    // onMapReady.
                    myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    setLastLocation(XnappMapActivity.this, location);
                    refreshCurrentMarker(XnappMapActivity.this);
                }
            } catch (Exception e) {
                FileLogger.logException("onLocationChanged", e, getClass().getSimpleName());
            }
        }

        // Status changes are ignored.
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // When a provider is switched on, the best enabled provider is chosen again, and the
        // listener is registered on it only if it differs from the current one. If getBestProvider
        // returns null, the equals call throws and the exception is logged.
        public void onProviderEnabled(String provider) {
            try {
                LocationManager locationManager = getLocationManager(XnappMapActivity.this);
                Criteria criteria = getCriteria(XnappMapActivity.this);
                String newProvider = locationManager.getBestProvider(criteria, true);
                if (!newProvider.equals(getProvider(XnappMapActivity.this))) {
                    setProvider(XnappMapActivity.this, newProvider);
                    locationManager.requestLocationUpdates(getProvider(XnappMapActivity.this), 30000,
                            // 30 seconds
                            20, // 20 meters
                            locationListener);
                    // showProvider displays the bestProvider field, which setProvider has just set
                    // to newProvider.
                    showProvider(getProvider(XnappMapActivity.this));
                }
            } catch (Exception e) {
                FileLogger.logException("onProviderEnabled", e, getClass().getSimpleName());
            }
        }

        // Only shows a toast; the listener stays registered.
        public void onProviderDisabled(String provider) {
            try {
                Toast.makeText(XnappMapActivity.this, "GPS/network Turned off", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                FileLogger.logException("onProviderDisabled", e, getClass().getSimpleName());
            }
        }
    };

    public static Location getLastLocation(XnappMapActivity xnappMapActivity) {
        return xnappMapActivity.lastLocation;
    }

    /**
     * Returns the stored value so a caller can use it directly.
     */
    public static Location setLastLocation(XnappMapActivity xnappMapActivity, Location lastLocation) {
        xnappMapActivity.lastLocation = lastLocation;
        return lastLocation;
    }

    /**
     * Redraws the current-location marker from lastLocation.
     */
    public static void refreshCurrentMarker(XnappMapActivity xnappMapActivity) {
        xnappMapActivity.showCurrentLocation();
    }

    public static GoogleMap getGoogleMap(XnappMapActivity xnappMapActivity) {
        return xnappMapActivity.googleMap;
    }

    public static Criteria getCriteria(XnappMapActivity xnappMapActivity){
        return xnappMapActivity.criteria;
    }

    public static LocationManager getLocationManager(XnappMapActivity xnappMapActivity){
        return xnappMapActivity.locationManager;
    }

    public static String getProvider(XnappMapActivity xnappMapActivity){
        return xnappMapActivity.bestProvider;
    }

    public static String setProvider(XnappMapActivity xnappMapActivity, String bestProvider){
        xnappMapActivity.bestProvider = bestProvider;
        return xnappMapActivity.bestProvider;
    }
    /*
     * Public functions
     */
    public String getAddress(Location lat_lng) {
        // Reverse-geocodes to at most one Address and joins its lines, each followed by a newline,
        // so lines "A" and "B" give "A\nB\n". The result is an empty string when no address is
        // found or the geocoder throws.
        String addr = "";
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(lat_lng.getLatitude(), lat_lng.getLongitude(), 1);
                if (addresses.size() > 0) {
                    // getMaxAddressLineIndex is the last valid index, hence <=; when it is -1 the
                    // loop does not run.
                    for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                        addr += addresses.get(0).getAddressLine(i) + "\n";
                    }
                }
            } catch (IOException e) {
                FileLogger.logException("getAddress", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            FileLogger.logException("getAddress", e, getClass().getSimpleName());
        }

        return addr;
    }

    /**
     * Rebuilds the static customerList from DbCommon.getBeatLocationDetails, with one
     * CustomerDetails for each cursor row. On an exception it logs, and the list keeps the rows
     * read so far.
     */
    public final void loadCustomerDetails() {
        customerList = new ArrayList<>();
        customerList.clear();

        Cursor cursor;
        try {
            cursor = DbCommon.getBeatLocationDetails(this);

            // A null cursor leaves the list empty.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CustomerDetails customerDetails = new CustomerDetails();

                        customerDetails.setCustomerName(cursor.getString(cursor
                                .getColumnIndex("CustomerName")));
                        customerDetails.setCustomerNameA(cursor.getString(cursor
                                .getColumnIndex("CustomerNameA")));
                        customerDetails.setAddress1(cursor.getString(cursor
                                .getColumnIndex("Address1")));
                        customerDetails.setAddress2(cursor.getString(cursor
                                .getColumnIndex("Address2")));
                        customerDetails.setAddress3(cursor.getString(cursor
                                .getColumnIndex("Address3")));
                        customerDetails.setCity(cursor.getString(cursor
                                .getColumnIndex("City")));
                        customerDetails.setState(cursor.getString(cursor
                                .getColumnIndex("State")));
                        customerDetails.setZip(cursor.getString(cursor
                                .getColumnIndex("Zip")));
                        // GeoCodeX is the longitude and GeoCodeY the latitude.
                        customerDetails.setLongitude(cursor.getDouble(cursor
                                .getColumnIndex("GeoCodeX")));
                        customerDetails.setLatitude(cursor.getDouble(cursor
                                .getColumnIndex("GeoCodeY")));
                        customerDetails.setServiceStatus(cursor.getInt(cursor
                                .getColumnIndex("ServiceStatus")));

                        customerList.add(customerDetails);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("getAllCustomerDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Decides whether a new fix should replace currentBestLocation, using a two-minute window and
     * accuracy in meters. Example: a fix 30 s newer with accuracy 50 against 20 gives
     * accuracyDelta 30, which is less accurate but not by more than 200. It is accepted only when
     * both fixes come from the same provider. The method returns false if anything throws.
     */
    public boolean isBetterLocation(Location location, Location currentBestLocation) {
        try {
            if (currentBestLocation == null) {
                // A new location is always better than no location
                return true;
            }
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // 1000 * 120 ms is 120000 ms, two minutes either way.
            boolean isSignificantlyNewer = timeDelta > 1000 * 120;
            boolean isSignificantlyOlder = timeDelta < -1000 * 120;
            boolean isNewer = timeDelta > 0;
            // If it's been more than two minutes since the current location, use the new location
            if (isSignificantlyNewer) {
                return true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                return false;
            }
            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            // Accuracy is a radius, so a larger value is worse. The int cast truncates, so a 0.5 m
            // difference becomes 0 and counts as neither more nor less accurate.
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            // Check if the old and new location are from the same provider
            boolean isFromSameProvider = sameProvider(location.getProvider(),
                    currentBestLocation.getProvider());
            // Within the window a more accurate fix always wins; otherwise a newer fix needs
            // equal-or-better accuracy, or at most 200 m worse accuracy from the same provider.
            if (isMoreAccurate) {
                return true;
            } else if (isNewer && !isLessAccurate) {
                return true;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logException("isBetterLocation", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Null-safe string equality in which two nulls count as the same provider.
     */
    public final boolean sameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Builds a StoreDataOverlay with the visit-state icons and mode, adds it to the map, installs
     * the marker click handler, then walks VisitSession.getCustomerVisitDetails. Each usable row
     * gets a marker by row index and a polyline segment, and the current-location marker is
     * redrawn at the end. The cursor is closed in finally.
     */
    public final void drawLocationDetails() {
        Cursor cursorLocation = null;
        try {

            if (googleMap != null) {
                getResources().getDrawable(R.drawable.map_user);
                Drawable drawableStore = getResources().getDrawable(R.drawable.map_store);

                // A new overlay is built on every call, and drawLocationDetails runs from
                // onMapReady and again from onResume.
                final StoreDataOverlay itemizedOverlay = new StoreDataOverlay(drawableStore,
                        R.drawable.map_sales_visited, R.drawable.map_store_unserviced,
                        R.drawable.map_nosales_visited, mode, this, R.drawable.map_sales_notvisited,
                        R.drawable.map_nosales_notvisited);
                itemizedOverlay.addToMap(googleMap);
                cursorLocation = VisitSession.getCustomerVisitDetails(this);

                // Markers with a null or empty tag, such as the current-location marker, open a
                // dialog with their title and snippet; other markers pass their Integer tag to the
                // overlay. Returning true consumes the click, so the map's default info window and
                // camera move do not happen.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        try {
                            if(marker.getTag() == null || marker.getTag().toString().isEmpty()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(XnappMapActivity.this);
                                builder.setTitle(marker.getTitle());
                                builder.setMessage(marker.getSnippet());
                                builder.show();
                            }else
                            {
                                itemizedOverlay.onMarkerClick((Integer)marker.getTag());
                            }
                        } catch (NumberFormatException e) {
                            FileLogger.logException("onMarkerClick", e, getClass().getSimpleName());
                        }
                        return true;
                    }
                });

                if (cursorLocation != null) {
                    // A count above 0 guarantees that moveToFirst lands on a row before the
                    // do-while reads it.
                    if (cursorLocation.getCount() > 0) {
                        cursorLocation.moveToFirst();
                        LatLng firstPoint = null;
                        // index advances for every row, including skipped ones, so it always
                        // matches the row position passed to addMarkerAtIndex.
                        int index = 0;
                        boolean first = true;
                        do {

                            double mLon = cursorLocation.getDouble(cursorLocation
                                    .getColumnIndex("GEOCODEX"));
                            double mLat = cursorLocation.getDouble(cursorLocation
                                    .getColumnIndex("GEOCODEY"));

                            // A row with either coordinate exactly 0 is treated as having no
                            // location. It gets no marker and no line, and the next valid point
                            // connects to the last valid one.
                            if (mLat != 0 && mLon != 0) {

                                itemizedOverlay.addMarkerAtIndex(googleMap, index);
                                LatLng myLatLng = new LatLng(mLat, mLon);

                                // For the first valid point both ends of the segment are the same.
                                // Example: rows A, (0,0), C produce the segments A–A and A–C.
                                if (first) {
                                    first = false;
                                    firstPoint = myLatLng;
                                }

                                googleMap.addPolyline(new PolylineOptions().clickable(false)
                                        .width(2).color(Color.BLUE).add(firstPoint, myLatLng));

                                // From here on, firstPoint holds the previous valid point, which
                                // becomes the start of the next segment.
                                firstPoint = myLatLng;
                            }
                            index++;
                        } while (cursorLocation.moveToNext());
                    }
                }

                // The current-location marker is drawn after the overlay.
                showCurrentLocation();
            }
        } catch (Exception e) {
            FileLogger.logException("getLocationDetails", e, getClass().getSimpleName());
        } finally {
            // Closed whether the loop finished or threw.
            if (cursorLocation != null && !cursorLocation.isClosed()) {
                cursorLocation.close();
            }
        }
    }


    /**
     * Places the marker at lastLocation, or at the LocationManager's last known fix for
     * bestProvider when lastLocation is null. The title is the fix time as day/month/year
     * hours:minutes:seconds, and the snippet is the address plus the accuracy. Nothing is drawn
     * when there is no location or the map is not ready. Only Resources.NotFoundException is
     * caught here, so other exceptions reach the caller.
     */
    public final void showCurrentLocation() {

        final Location lastKnownLocation;
        try {
            lastKnownLocation = lastLocation != null ? lastLocation : locationManager.getLastKnownLocation(bestProvider);

            if (lastKnownLocation != null) {

                // create an icon for current location
                Drawable iconCurrentLocation = getResources().getDrawable(R.drawable.map_user);

                String msg;
                if (lastKnownLocation.hasAccuracy()) {
                    // getAddress ends with a newline, so the accuracy sits on its own line; with
                    // no address the snippet starts at "Accuracy :".
                    msg = getAddress(lastKnownLocation)
                            + "Accuracy :" + lastKnownLocation.getAccuracy() + "m";
                } else {
                    msg = getAddress(lastKnownLocation);
                }

                Time time = new Time();
                time.set(lastKnownLocation.getTime());
                // The map_user drawable must be a BitmapDrawable, or this cast throws.
                Bitmap CurrentLocationIcon = ((BitmapDrawable) iconCurrentLocation).getBitmap();
                if(getGoogleMap(this) != null){
                    if(currentMarker != null) {
                        currentMarker.remove();
                    }
                    currentMarker = getGoogleMap(this).addMarker(new MarkerOptions().
                            position(new LatLng(lastKnownLocation.getLatitude(),
                                    lastKnownLocation.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(CurrentLocationIcon))
                            .title(time.format("%d/%m/%Y %H:%M:%S")).snippet(msg));
                    // A null tag sends clicks on this marker to the dialog branch of the click
                    // handler.
                    currentMarker.setTag(null);
                }
            }
        } catch (Resources.NotFoundException e) {
            FileLogger.logException("setCurrentLocation", e, getClass().getSimpleName());
        }
    }

    /**
     * Shows the bestProvider field rather than the parameter; every caller passes the current
     * bestProvider, so the two match.
     */
    public void showProvider(String provider) {
        try {
            Toast.makeText(this, "Using " + bestProvider + " for location", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            FileLogger.logException("showProvider", e, getClass().getSimpleName());
        }
    }

    /**
     * Reapplies the app language after any configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    /**
     * Requests the map asynchronously, so onMapReady runs later and googleMap stays null for the
     * rest of onCreate. It then reads the mode, loads customers for mode 1, picks the best enabled
     * fine-accuracy provider and registers the listener. An exception at any step is logged and
     * the steps after it are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.mapviewlayout);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mymap);
            mapFragment.getMapAsync(this);

            final Intent mapIntent = getIntent();
            // Defaults to 0 when the caller sets no extra.
            mode = mapIntent.getIntExtra(mapActivityTag, 0);

            if (mode == 1) {
                loadCustomerDetails();
            }

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            bestProvider = locationManager.getBestProvider(criteria, true);
            showProvider(bestProvider);
            // Minimum time 0 means updates are limited only by the 20 m distance.
            locationManager.requestLocationUpdates(bestProvider, 0,
                    20, locationListener); // 20 meters

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }

    }

    /**
     * A back press that is not a key repeat finishes the activity and consumes the key; any other
     * key returns false, meaning it is not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                finish();
                return true;
            }
        } catch (Exception e) {
            FileLogger.logException("onKeyDown", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Stores the map and disables its my-location button, then builds a high-accuracy 30-second
     * fused request and its callback. It reads the fused last location and installs the
     * my-location change listener, then draws the overlay. Only after that does it save the
     * request and callback and start fused updates. If an earlier step throws, the fields stay
     * null and onPause and onResume skip the fused work.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            com.google.android.gms.location.LocationRequest locationRequest = com.google.android.gms.location.LocationRequest.create();
            locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);

            final LocationCallback locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if(locationResult == null){
                        return;
                    }

                    try {
                        // Each fix in the batch overwrites lastLocation without the
                        // isBetterLocation check, and the marker is redrawn for each, ending on
                        // the last one.
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                setLastLocation(XnappMapActivity.this, location);
                                refreshCurrentMarker(XnappMapActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        FileLogger.logException("locationCallback:onLocationResult", e, getClass().getSimpleName());
                    }
                }
            };

            fusedLocationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    try {
                        if (task.isSuccessful()) {
                            // The result can be null when the fused client has no cached fix; the
                            // marker refresh then falls back to the LocationManager, and the
                            // camera does not move.
                            setLastLocation(XnappMapActivity.this, task.getResult());
                            refreshCurrentMarker(XnappMapActivity.this);
                            if (getLastLocation(XnappMapActivity.this) != null) {
                                getGoogleMap(XnappMapActivity.this).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getLastLocation(XnappMapActivity.this).getLatitude(), getLastLocation(XnappMapActivity.this).getLongitude()), 12));
                            }
                        }
                    }catch (Exception e){
                        FileLogger.logException("addOnCompleteListener:onComplete", e, getClass().getSimpleName());
                    }
                }
            });

            if(getGoogleMap(this) != null) {
                getGoogleMap(this).setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        try {
                            // Only latitude and longitude are copied into a Location with an empty
                            // provider, so its time stays 0 and hasAccuracy is false. Any later
                            // LocationManager fix with a real timestamp has a timeDelta far above
                            // 120000 and replaces it in isBetterLocation.
                            Location gLocation = new Location("");
                            gLocation.setLatitude(location.getLatitude());
                            gLocation.setLongitude(location.getLongitude());
                            setLastLocation(XnappMapActivity.this, gLocation);
                            refreshCurrentMarker(XnappMapActivity.this);
                        }catch (Exception e){
                            FileLogger.logException("setOnMyLocationChangeListener:onMyLocationChange", e, getClass().getSimpleName());
                        }
                    }
                });
            }

            drawLocationDetails();

            // Saved so that onPause and onResume can remove and re-register the same request and
            // callback.
            fusedLocationRequest = locationRequest;
            fusedLocationCallback = locationCallback;
            // The main looper delivers callbacks on the UI thread, where the marker and map calls
            // inside them run.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch(Exception e) {
            FileLogger.logException("onMapReady", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The fused callback and the LocationManager listener are removed here. onResume
            // registers them again, the listener with a freshly chosen provider.
            if (fusedLocationCallback != null) {
                fusedLocationClient.removeLocationUpdates(fusedLocationCallback);
            }
            // Runs even when no fused callback was saved.
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            FileLogger.logException("onPause", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            AppUtils.setLanguage(this);

            if (fusedLocationCallback != null) {
                fusedLocationClient.requestLocationUpdates(fusedLocationRequest, fusedLocationCallback, Looper.getMainLooper());
            }

            bestProvider = locationManager.getBestProvider(criteria, true);
            locationManager.requestLocationUpdates(bestProvider, 0,
                    20, locationListener); // 20 meters

            showProvider(bestProvider);

            fusedLocationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull  Task<Location> task) {
                    // Unlike the read in onMapReady, this does not move the camera, and its body
                    // has no try.
                    if (task.isSuccessful()) {
                        setLastLocation(XnappMapActivity.this, task.getResult());
                        refreshCurrentMarker(XnappMapActivity.this);
                    }
                }
            });

            // The application object must be an XnappPreSalesMain for this cast to succeed.
            final XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) getApplicationContext();

            // When dayCount is nonzero, the status of the pending customer whose priority equals
            // it is refreshed from VisitSession and the map is redrawn. Resetting dayCount to 0
            // makes this run once for each nonzero value.
            if (xnappPreSalesMain.dayCount != 0) {

                for(CustomerDetails customerDetails : CustomerSelectionBase.pendingCustomerList){
                    if(customerDetails.getPriority() == xnappPreSalesMain.dayCount){
                        int customerStatus = VisitSession.getCustomerStatus(this, xnappPreSalesMain.dayCount);
                        customerDetails.setServiceStatus(customerStatus);
                        // Only the first matching customer is updated.
                        break;
                    }
                }

                drawLocationDetails();
                xnappPreSalesMain.dayCount = 0;
            }
        } catch (Exception e) {
            Toast.makeText(this, "GPS/network Turned off", Toast.LENGTH_SHORT).show();
        }
    }

}
