/*
 * Both tests open the customer profile from seeded visit data and reach PreviousVisit through menu
 * item 7. Each voids the first listed transaction through its confirm dialog and then reads the
 * database directly. The first checks the header's void flag and that the same list is empty
 * afterwards; the second adds a cap quota seed and checks the used quota figures.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile's previous visits list today's order; voiding it marks the order void and drops it from the list. */
@RunWith(RobolectricTestRunner.class)
public class PreviousVisitTest {
    @Test
    public void voidingAnOrderMarksItVoid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-order.sql");
        Shadows.shadowOf(profile).clickMenuItem(7);
        PreviousVisit previous = Device.next(profile, PreviousVisit.class);
        ListView list = previous.findViewById(R.id.listView_PrevTrn);
        assertEquals(1, list.getAdapter().getCount());

        Visit.clickRow(list, 0);
        // Voiding waits on the confirm dialog and goes ahead only through its positive button.
        Visit.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // Try-with-resources closes both cursor and database after the read.
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT VoidIndicator FROM RtCstTrnHeader WHERE TransactionKey = 501", null)) {
            c.moveToFirst();
            assertEquals("the order is void", 1, c.getInt(0));
        }
        // The list's adapter is read again after the void, so the screen must refresh it without
        // being rebuilt.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Voiding gives the order's 12 units back to its cap quota and to the route's sales quota. */
    @Test
    public void voidingAnOrderGivesBackItsQuota() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-order.sql", "visit-order-capquota.sql");
        Shadows.shadowOf(profile).clickMenuItem(7);
        PreviousVisit previous = Device.next(profile, PreviousVisit.class);
        Visit.clickRow(previous.findViewById(R.id.listView_PrevTrn), 0);
        Visit.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // A scalar subquery puts the cap quota's used amount beside the route's used sales quota
        // in one row; both must already have the order's 12 units taken back.
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT (SELECT QuotaUsed FROM RtRouteProductCapQuota), SalesQuotaUsed FROM RtRouteDetails", null)) {
            c.moveToFirst();
            assertEquals(38, c.getDouble(0), 0);
            assertEquals(88, c.getDouble(1), 0);
        }
    }
}
