/*
 * Reaches CustomerSelectionV2 from the dashboard through the main menu's BeatSelectionV2 and a
 * confirmed beat review. Each finished screen's result is handed back to its starter before the
 * next screen is taken. The test then checks that the beat lists two customers and that tapping
 * the first opens CustomerProfile with 1001 as the session's customer.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With route parameter 335 = 1: BeatSelectionV2 leads to CustomerSelectionV2, which lists the beat and opens a customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionV2Test {
    @Test
    public void v2ScreensListAndOpenTheBeatsCustomers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashBoard dashboard = Visit.dashboard(app, "visit-v2.sql");
        // Sending next from the dashboard and returning its result to the main menu is what starts
        // beat selection.
        Visit.clickMenu(dashboard, R.id.item_next);
        Visit.returnResult(Visit.menu.get(), dashboard);
        BeatSelectionV2 beats = Device.next(Visit.menu.get(), BeatSelectionV2.class);
        Visit.clickRow((ListView) beats.findViewById(R.id.listView_BeatSelection), 0);
        BeatReview review = Device.next(beats, BeatReview.class);
        Visit.clickMenu(review, R.id.item_next);
        Visit.returnResult(beats, review);
        CustomerSelectionV2 customers = Device.next(beats, CustomerSelectionV2.class);

        ListView list = customers.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        Visit.clickRow(list, 0);
        Device.next(customers, CustomerProfile.class);
        // The session is read after the profile opens; 1001 is the customer in the list's first
        // row.
        assertEquals(1001, CustomerSession.getCustomerId());
    }
}
