/*
 * Shows one customer's location on a Google map. onCreate sets the layout, finds the
 * SupportMapFragment with id mymap and requests the map asynchronously. When the map is ready,
 * onMapReady passes it to addMarker. addMarker reads the latitude, longitude and service status
 * from the launching intent, adds a StoreDataOverlay built from the status and a set of marker
 * drawables, makes the fragment visible and animates the camera to the coordinates.
 */
package com.evdenor.xnapppresales.forms;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;
import app.util.FileLogger;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnappsales.ulph.R;

public class CustomerProfileMapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Extra keys that addMarker reads from the launching intent. Callers must put their values
     * under exactly these strings.
     */
    public static	String	latitudeExtra = "latitude";
    public static	String	longitudeExtra = "longitude";
    public  static	String	serviceStatusExtra = "servivestatus";
    public SupportMapFragment mapFragment;
    /**
     * Assigned only when addMarker runs, which is after the map becomes ready.
     */
    public GoogleMap map;

    public final void addMarker(GoogleMap googleMap)
    {
        try
        {
            map = googleMap;

            // Missing extras default to 0, so without them the camera moves to latitude 0,
            // longitude 0.
            double	cusLatitude = getIntent().getDoubleExtra(latitudeExtra, 0);
            double	cusLongitude = getIntent().getDoubleExtra(longitudeExtra, 0);
            int		serviceStatus = getIntent().getIntExtra(serviceStatusExtra,0);


            Drawable marker = getResources().getDrawable(R.drawable.map_store);


            // Passes the status, the base marker drawable, several drawable ids, this activity and
            // a false flag to StoreDataOverlay in the order its constructor takes them.
            StoreDataOverlay store = new StoreDataOverlay(
                    marker, R.drawable.map_sales_visited,R.drawable.map_store_unserviced, R.drawable.map_nosales_visited,serviceStatus, false,
                    CustomerProfileMapActivity.this,R.drawable.map_sales_notvisited,R.drawable.map_nosales_notvisited);

            store.addToMap(googleMap);

            // getView returns null before the fragment's view exists, and this check skips the
            // visibility change in that case.
            if(mapFragment.getView()!=null)
            {
                mapFragment.getView().setVisibility(View.VISIBLE);
            }

            // Animates to the customer's coordinates at zoom level 12.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cusLatitude,cusLongitude),12));

        } catch (Exception err) {
            FileLogger.logException("addMarker", err, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        try {
            FileLogger.writeLog("onConfigurationChanged started", this.getClass().getSimpleName(), 2, "NAV");
            AppUtils.setLanguage(this);
        } catch (Exception e) {
            FileLogger.logException("onConfigurationChanged", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            FileLogger.writeLog("onCreate started", this.getClass().getSimpleName(), 2, "NAV");
            setContentView(R.layout.mapviewlayout);

            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mymap);
            // If no fragment with id mymap exists, this call throws, the exception is caught and
            // logged below, and the map never loads.
            mapFragment.getMapAsync(this);
            // Set after the map request and locks this screen to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        try {
            FileLogger.writeLog("onDestroy ", this.getClass().getSimpleName(), 2, "NAV");
            // Pairs with AppUtils.checkAndMarkActivityLoaded in onCreate and also runs when
            // onCreate finished early.
            AppUtils.clearActivityLoaded(this, "CustomerProfileMapActivity - onDestroy");
        } catch (Exception e) {
            FileLogger.logException("onDestroy", e, this.getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        // The only caller of addMarker, so markers appear only once getMapAsync delivers the map.
        addMarker(googleMap);

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            FileLogger.writeLog("onResume ", this.getClass().getSimpleName(), 2, "NAV");
            AppUtils.setLanguage(this);
        } catch (Exception e) {
            FileLogger.logException("onResume", e, this.getClass().getSimpleName());
        }
    }
}
