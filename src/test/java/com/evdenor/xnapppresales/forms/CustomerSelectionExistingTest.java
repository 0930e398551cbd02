/*
 * Both tests add a customer from another beat to today's route. One does it through
 * CustomerSelection and CustomerSelectionExisting with a checkbox. The other uses the V2 screens
 * reached from the dashboard, where tapping a row takes the place of the tick. Each then presses
 * done, expects the screen to be finishing, and counts the RtRouteSequence rows for customer 1003
 * in week '1', day '1', which must be exactly one.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Customer selection's add lists customers of other beats; the one ticked joins today's route sequence. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionExistingTest {
    @Test
    public void tickedCustomerJoinsTodaysBeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-existing.sql");
        // Menu item 101 opens the list of customers from other beats.
        Visit.clickMenu(customers, 101);
        CustomerSelectionExisting existing = Device.next(customers, CustomerSelectionExisting.class);
        ListView list = existing.findViewById(android.R.id.list);
        assertEquals("Hill Kiosk of the other beat", 1, list.getAdapter().getCount());
        // The rows are laid out so that row 0's checkbox can be reached.
        Shadows.shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.chkbox)).setChecked(true);
        // Done must both store the ticked row and finish the screen; both are checked below.
        Visit.clickMenu(existing, R.id.item_done);

        assertTrue(existing.isFinishing());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtRouteSequence WHERE CustomerID = 1003 AND SequenceWeek = '1' AND SequenceDay = '1'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    /** The same with route parameter 335 = 1: CustomerSelectionV2's add opens CustomerSelectionExistingV2; a tapped row is added. */
    @Test
    public void tappedCustomerJoinsTodaysBeatV2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The V2 flow needs the route parameter that visit-v2.sql seeds; the screens up to
        // CustomerSelectionV2 follow the same order as in the other V2 tests.
        DashBoard dashboard = Visit.dashboard(app, "visit-existing.sql", "visit-v2.sql");
        Visit.clickMenu(dashboard, R.id.item_next);
        Visit.returnResult(Visit.menu.get(), dashboard);
        BeatSelectionV2 beats = Device.next(Visit.menu.get(), BeatSelectionV2.class);
        Visit.clickRow((ListView) beats.findViewById(R.id.listView_BeatSelection), 0);
        BeatReview review = Device.next(beats, BeatReview.class);
        Visit.clickMenu(review, R.id.item_next);
        Visit.returnResult(beats, review);
        CustomerSelectionV2 customers = Device.next(beats, CustomerSelectionV2.class);

        Visit.clickMenu(customers, 101);
        CustomerSelectionExistingV2 existing = Device.next(customers, CustomerSelectionExistingV2.class);
        ListView list = existing.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        Shadows.shadowOf(list).populateItems();
        // In V2 the tap goes on the row's linMainLayout rather than on a checkbox.
        list.getChildAt(0).findViewById(R.id.linMainLayout).performClick();
        Visit.clickMenu(existing, R.id.item_done);

        assertTrue(existing.isFinishing());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtRouteSequence WHERE CustomerID = 1003 AND SequenceWeek = '1' AND SequenceDay = '1'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
