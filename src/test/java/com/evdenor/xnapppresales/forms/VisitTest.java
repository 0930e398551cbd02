/*
 * Tests the customer list for today's beat and the start of a visit. The first test checks that
 * the list holds only that beat's two customers, that the toolbar search filters and restores it,
 * and that the profile's next arrow records a visit in RtCstOpControl. The second test turns on
 * GPS and sets two static route and capture settings. It shows that a second location fix after
 * the visit has started opens no second OperationMenu, and a finally block resets both settings.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import app.data.CustomerSession;
import app.data.RouteConfig;
import app.data.VisitSession;
import app.util.AppSettings;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** Today's beat lists its customers (the search narrows them); the profile's next starts the visit and opens the visit menu. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    @Test
    public void beatCustomerProfileStartsTheVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app);
        ListView list = customers.findViewById(android.R.id.list);
        // Customer 1003 belongs to another beat, so only 1001 and 1002 are listed.
        assertEquals("today's beat holds two customers", 2, list.getAdapter().getCount());

        // Search: the name typed in the toolbar's search narrows the list
        androidx.appcompat.widget.SearchView search = customers.searchView;
        // "Harbour" matches only Harbour Mart, so the count drops from 2 to 1.
        search.setQuery("Harbour", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        // An empty query removes the filter and brings the count back to 2.
        search.setQuery("", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());

        Visit.clickRow(list, 0);
        CustomerProfile profile = com.evdenor.xnapppresales.Device.next(customers, CustomerProfile.class);
        assertEquals(1001, CustomerSession.getCustomerId());
        OperationMenu visit = Visit.start(profile);
        // A non-empty visit menu shows that OperationMenu built its entries for this customer.
        assertTrue(visit.mainMenuList.getAdapter().getCount() > 0);
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT VisitKey, InRoutePlan FROM RtCstOpControl WHERE CustomerID = 1001", null)) {
            assertTrue("the visit is recorded", c.moveToFirst());
            assertEquals(VisitSession.getVisitKey(), c.getInt(0));
            // The recorded row carries the session's visit key and InRoutePlan 1, because 1001 is
            // on today's beat.
            assertEquals(1, c.getInt(1));
        }
    }

    @Test
    public void theBackgroundFixStartsNoSecondVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0);
        // The GPS feature, provider and fix are set up after the walk, so only the visit start
        // sees them.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // at the outlet's stored coordinates
        fix.setLatitude(51.5001);
        fix.setLongitude(-0.1201);
        // An accuracy of 5 metres at the outlet's coordinates is meant to pass the start's
        // location check.
        fix.setAccuracy(5);
        // These are static settings that outlive the test in the same JVM, hence the reset in
        // finally.
        RouteConfig.forceGpsOff = 1; // each visit needs a fix at the outlet
        AppSettings.gpsCaptureMode = 1; // and the visit's start fix is taken in the background
        try {
            Visit.click(profile.findViewById(R.id.btnRightArrow));
            gps.simulateLocation(fix);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The first fix starts the visit, so OperationMenu is opened by the profile.
            Device.next(profile, OperationMenu.class);
            // Empties the queue, so any activity found afterwards can only come from the second
            // fix.
            Shadows.shadowOf(profile).clearNextStartedActivities(); // the walk's own
            gps.simulateLocation(fix);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // A repeated fix must not start OperationMenu again.
            assertNull(Shadows.shadowOf(profile).getNextStartedActivity());
        } finally {
            RouteConfig.forceGpsOff = 0;
            AppSettings.gpsCaptureMode = 0;
        }
    }
}
