/*
 * Drives the visit flow in Robolectric from a customer profile loaded with the dashboard seed
 * data. Each screen is taken with Device.next from the screen that started it, so the steps must
 * run in the order shown. The first test reads the dashboard's target list and the review the
 * dashboard starts by itself, then moves on to the operation menu. The second test adds a second
 * seed file and checks only the dashboard's header fields.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting the visit opens the customer dashboard with the outlet's target and its review; next goes on to the visit menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDashboardTest {
    @Test
    public void customerDashboardThenVisitMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Index 0 and the seed file choose which outlet's profile opens; the target count checked
        // below depends on this data.
        CustomerProfile profile = Visit.profile(app, 0, "visit-custdash.sql");
        Visit.click(profile.findViewById(R.id.btnRightArrow));
        CustomerDashboard dashboard = Device.next(profile, CustomerDashboard.class);
        ListView targets = dashboard.findViewById(R.id.lvCustomerDashboard);
        assertEquals("Corner Grocer's sales target", 1, targets.getAdapter().getCount());
        CustomerReview review = Device.next(dashboard, CustomerReview.class);
        // The review can fill either its flat list or its expandable list, so the check passes
        // when either of them has an adapter.
        assertTrue(review.listView.getAdapter() != null || review.expandableList.getExpandableListAdapter() != null);

        Visit.clickMenu(dashboard, R.id.item_next);
        // The profile starts the operation menu taken next only after the dashboard's result is
        // handed back to it.
        Visit.returnResult(profile, dashboard);
        OperationMenu visit = Device.next(profile, OperationMenu.class);
        assertTrue(visit.mainMenuList.getAdapter().getCount() > 0);
    }

    /** With the CUST_DASHBOARD header template: each header field shows its column of the outlet's information or cabinets. */
    @Test
    public void templateHeaderShowsTheOutletsFigures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-custdash.sql", "visit-custinfo.sql");
        Visit.click(profile.findViewById(R.id.btnRightArrow));
        CustomerDashboard dashboard = Device.next(profile, CustomerDashboard.class);
        // Exactly two header items are expected, and their order decides which seeded figure each
        // one must show.
        assertEquals(2, dashboard.headerItems.size());
        assertEquals("12.5", ((android.widget.TextView) dashboard.headerItems.get(0).getView()).getText().toString());
        assertEquals("2", ((android.widget.TextView) dashboard.headerItems.get(1).getView()).getText().toString());
    }
}
