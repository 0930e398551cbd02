/*
 * Walks a whole visit from login rather than from a prepared profile. It seeds four data files,
 * grants permissions, then steps through DashBoardV2, beat selection, beat review, customer
 * selection and CustomerProfileV1 before reaching CustomerDashboardV2. Each screen is taken with
 * Device.next from the screen that started it, and Visit.returnResult feeds a finished screen's
 * result back to that starter, so the call order matters. Visit.menu keeps what the login returns,
 * and its get() gives the screen that starts both the dashboard and beat selection.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** V2: with parameter 332 and the CUST_PROFILE template, the visit opens CustomerDashboardV2 with the outlet's target, then the visit menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDashboardV2Test {
    @Test
    public void customerDashboardV2ThenVisitMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "visit.sql", "visit-v1.sql", "visit-custdash.sql", "visit-dashv2.sql");
        // Location and camera are granted before login, so every screen in the flow starts with
        // them already allowed.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
        Visit.menu = Device.login(app);
        DashBoardV2 dashboard = Device.next(Visit.menu.get(), DashBoardV2.class);
        Visit.clickMenu(dashboard, R.id.item_next);
        Visit.returnResult(Visit.menu.get(), dashboard);
        BeatSelection beats = Device.next(Visit.menu.get(), BeatSelection.class);
        // Row 0 picks the first seeded beat; the beat review must be confirmed before the customer
        // list opens.
        Visit.clickRow((ListView) beats.findViewById(R.id.listView_BeatSelection), 0);
        BeatReview review = Device.next(beats, BeatReview.class);
        Visit.clickMenu(review, R.id.item_next);
        Visit.returnResult(beats, review);
        CustomerSelection customers = Device.next(beats, CustomerSelection.class);
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        CustomerProfileV1 profile = Device.next(customers, CustomerProfileV1.class);

        Visit.clickMenu(profile, R.id.item_next);
        CustomerDashboardV2 outlet = Device.next(profile, CustomerDashboardV2.class);
        ExpandableListView targets = outlet.findViewById(R.id.lvCustomerDashboard);
        // One group in the expandable list stands for the outlet's single target.
        assertEquals("Corner Grocer's sales target", 1, targets.getExpandableListAdapter().getGroupCount());
        // The list has no laid-out children until populateItems runs, so getChildAt(0) would find
        // nothing without it.
        Shadows.shadowOf(targets).populateItems();
        // 150 achieved of 400 is 37.5 percent, and the expected 38% shows it rounded to a whole
        // percent.
        assertEquals("150 of 400", "38%", ((TextView) targets.getChildAt(0).findViewById(R.id.tvAchieved)).getText().toString());
        Visit.clickMenu(outlet, R.id.item_next);
        Visit.returnResult(profile, outlet);
        OperationMenu visit = Device.next(profile, OperationMenu.class);
        assertTrue(visit.mainMenuList.getAdapter().getCount() > 0);
    }
}
