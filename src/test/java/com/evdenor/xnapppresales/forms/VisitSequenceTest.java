/*
 * Checks the visit rules that decide which customer may be opened. visit.sql alone keeps the route
 * sequence; visit-anyorder.sql switches to any order; visit-disabled.sql marks the first customer
 * as disabled. Each test reaches customer selection or a profile through the Visit helper and
 * checks the refusal message, the customer in session, or the visit rows.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Visit rules: route parameter 210 mode 0 keeps the route sequence, mode 1 allows any order; a disabled customer can't be visited. */
@RunWith(RobolectricTestRunner.class)
public class VisitSequenceTest {
    @Test
    public void outOfSequenceCustomerIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With only visit.sql seeded, the route sequence is enforced.
        CustomerSelection customers = Visit.customers(app);
        // Row 1 is the second customer in route order, tapped before the first has been visited.
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 1);
        assertEquals(customers.getString(R.string.Msg_VisitCustomerInSequence),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anyOrderModeOpensTheSecondCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extra script switches the route to any-order mode.
        CustomerSelection customers = Visit.customers(app, "visit-anyorder.sql");
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 1);
        Device.next(customers, CustomerProfile.class);
        // 1002 is the second row's customer, so its profile opened without the first being
        // visited.
        assertEquals(1002, CustomerSession.getCustomerId());
    }

    /** A disabled customer's profile refuses to start the visit: nothing is recorded. */
    @Test
    public void disabledCustomerCannotStartAVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Row 0 is the customer that the script disables.
        CustomerProfile profile = Visit.profile(app, 0, "visit-disabled.sql");
        Visit.click(profile.findViewById(R.id.btnRightArrow));
        // The refusal is only a toast and not a dialog, so the toast text is checked.
        assertEquals(profile.getString(R.string.Msg_Customer_Disabled), ShadowToast.getTextOfLatestToast());
        // A count of zero shows that the refused start left no visit row behind.
        try (SQLiteDatabase db = Visit.db(app); Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtCstOpControl", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
