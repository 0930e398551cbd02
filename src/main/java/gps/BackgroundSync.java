/*
 * Listens for GPS fixes and turns each one into a JSON record stored through OutgoingMessageStore.
 * The constructor sets up the store and the LocationManager and, when asked, registers this object
 * with a 30 s minimum interval and a 0 m minimum distance, so updates are limited by time only;
 * stop() unregisters it. Failures in setup or in handling a fix are logged and swallowed, so
 * callers never see an exception.
 */
package gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.data.LocationConfig;
import app.data.OutgoingMessageStore;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppSettings;
import app.util.FileLogger;

/**
 * Background GPS tracking. While tracking mode is on, every fix is queued in RTOUTGOINGMSG under
 * the routing key "tracking", from where TrackingMsgThread publishes it to the broker. GPS updates
 * are asked for every 30 seconds, on the creating thread's looper, until stop().
 */
public class BackgroundSync implements LocationListener {

    public Context context;
    public LocationManager locationManager;
    public OutgoingMessageStore messageStore;

    public BackgroundSync(Context context, boolean requestUpdates) {
        this.context = context;
        // If the store or the service lookup throws, the later fields stay null; stop() checks
        // locationManager for that reason.
        try {
            messageStore = new OutgoingMessageStore(context);
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With requestUpdates false nothing is registered, so no fixes arrive from the
            // LocationManager.
            if (requestUpdates)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 1000, 0, this);
        } catch (Exception e) {
            FileLogger.logException("BackgroundSync", e, BackgroundSync.class.getSimpleName());
        }
    }

    public void stop() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Fixes that arrive while trackingMode is 0 or below are dropped, not kept for later.
            if (AppSettings.trackingMode > 0) {
                JSONObject message = new JSONObject();
                message.put("LocationCode", LocationConfig.getLocationCode());
                message.put("RouteCode", RouteConfig.getRouteCode());
                message.put("SalesmanCode", SalesmanSession.getSalesmanCode());
                message.put("DeviceId", AppSettings.deviceId);
                message.put("Latitude", location.getLatitude());
                message.put("Longitude", location.getLongitude());
                message.put("Accuracy", location.getAccuracy());
                // The timestamp is formatted in the device's default time zone, with Locale.US so
                // the digits stay ASCII.
                message.put("GpsTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
                messageStore.saveOutgoingMessage(message.toString(), "tracking");
            }
        } catch (Exception e) {
            FileLogger.logException("onLocationChanged", e, BackgroundSync.class.getSimpleName());
        }
    }

    /**
     * The three provider and status callbacks do nothing; provider changes do not affect queued
     * records.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
