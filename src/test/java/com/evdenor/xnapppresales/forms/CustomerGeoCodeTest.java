/*
 * Checks GPS capture from two profile screens for customer 1001, which the seed has already
 * geocoded. Each test turns on the GPS feature and provider through Robolectric's shadows and
 * triggers the profile's menu item 1. Both tests then use captureOverTheStoredCoordinates, which
 * confirms the overwrite prompt and feeds one simulated fix. It then reads back the customer row
 * and its geo code row. The looper is advanced by set amounts between steps so that the prompt and
 * the location request have been handled before the next one.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import android.app.AlertDialog;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Customer geo capture: the profile's GeoCode item takes a GPS fix (GpsCapture) and stores it as
 * the outlet's coordinates, on the customer and in its geo code row (CustomerProfile and CustomerProfileV1).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerGeoCodeTest {
    @Test
    public void aFixBecomesTheOutletsCoordinates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0);
        ShadowLocationManager gps = gpsOn(app);
        // On CustomerProfile the item is clicked through the shadow's menu, and the looper then
        // runs so the prompt is shown.
        Shadows.shadowOf(profile).clickMenuItem(1);
        ShadowLooper.idleMainLooper();
        captureOverTheStoredCoordinates(app, gps);
    }

    /** The same from the CUST_PROFILE template's profile (CustomerProfileV1). */
    @Test
    public void aFixBecomesTheOutletsCoordinatesFromProfileV1() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-v1.sql");
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        CustomerProfileV1 profile = Device.next(customers, CustomerProfileV1.class);
        ShadowLocationManager gps = gpsOn(app);
        // The same item 1 is sent on CustomerProfileV1 through Visit.clickMenu.
        Visit.clickMenu(profile, 1);
        captureOverTheStoredCoordinates(app, gps);
    }

    private static ShadowLocationManager gpsOn(Application app) {
        // Both the package feature and the enabled provider are set; the shadow is returned so the
        // caller can push fixes through it.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /** The outlet 1001 is geocoded already: the salesman agrees to overwrite it, and a fix comes. */
    private static void captureOverTheStoredCoordinates(Application app, ShadowLocationManager gps) {
        // The latest dialog must be the overwrite prompt, and no fix is fed until its positive
        // button has been pressed.
        AlertDialog overwrite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Msg_GeoCodedAlready), String.valueOf(Shadows.shadowOf(overwrite).getMessage()));
        // Two seconds of looper time pass before the click so that any work the prompt has posted
        // has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        overwrite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.6002);
        fix.setLongitude(-0.2203);
        // The fix carries an accuracy and both timestamps set to now, so it is a recent, precise
        // reading.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        // Two more seconds let the capture handle the fix and write it before the database is
        // queried.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        try (SQLiteDatabase db = Visit.db(app);
             Cursor customer = db.rawQuery("SELECT C.GeoCodeX, C.GeoCodeY, G.GeoCodeX, G.GeoCodeY FROM RtCustomer AS C "
                     + "INNER JOIN RtCstGeoCode AS G ON G.CustomerID = C.CustomerID WHERE C.CustomerID = 1001", null)) {
            customer.moveToFirst();
            // X is the longitude, Y the latitude
            assertEquals(-0.2203, customer.getDouble(0), 1e-6);
            // Both tables must hold the same pair, longitude -0.2203 and latitude 51.6002, each
            // within 1e-6.
            assertEquals(51.6002, customer.getDouble(1), 1e-6);
            assertEquals(-0.2203, customer.getDouble(2), 1e-6);
            assertEquals(51.6002, customer.getDouble(3), 1e-6);
        }
        // The success toast is shown only after both writes, so it is checked last.
        assertEquals(app.getString(R.string.Msg_GeoCodeSuccessfull), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
