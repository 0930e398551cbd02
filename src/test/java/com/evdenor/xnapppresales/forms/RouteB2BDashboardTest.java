package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With route parameter 378 the dashboard's B2B item opens the route B2B dashboard, whose template header counts today's outlets and this month's ordering outlets. */
@RunWith(RobolectricTestRunner.class)
public class RouteB2BDashboardTest {
    @Test
    public void routeB2BDashboardCountsOutlets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashBoard dashboard = Visit.dashboard(app, "visit-b2b.sql");
        Visit.clickMenu(dashboard, 7);
        RouteB2BDashboard b2b = Device.next(dashboard, RouteB2BDashboard.class);
        assertEquals(2, b2b.headerItems.size());
        assertEquals("outlets of today's beat", "2", ((TextView) b2b.headerItems.get(0).getView()).getText().toString());
        String ordered = ((TextView) b2b.headerItems.get(1).getView()).getText().toString();
        assertTrue(ordered, ordered.startsWith("1 (33"));
    }

    /** With parameter 378: the customer dashboard's next opens the customer's B2B dashboard: a B2B outlet with one bill this month. */
    @Test
    public void custB2BDashboardShowsTheOutletsBills() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-custdash.sql", "visit-b2b.sql");
        Visit.click(profile.findViewById(R.id.btnRightArrow));
        CustomerDashboard dashboard = Device.next(profile, CustomerDashboard.class);
        Device.next(dashboard, CustomerReview.class);
        Visit.clickMenu(dashboard, R.id.item_next);
        CustB2BDashboard b2b = Device.next(dashboard, CustB2BDashboard.class);
        assertEquals(2, b2b.headerItems.size());
        assertEquals(app.getString(R.string.Msg_Yes), ((TextView) b2b.headerItems.get(0).getView()).getText().toString());
        assertEquals("1", ((TextView) b2b.headerItems.get(1).getView()).getText().toString());
    }

    /** A fully returned bill that billed two orders is taken off the bill count once. */
    @Test
    public void custB2BDashboardLeavesOutAReturnedBillOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-custdash.sql", "visit-b2b.sql", "visit-b2b-returned.sql");
        Visit.click(profile.findViewById(R.id.btnRightArrow));
        CustomerDashboard dashboard = Device.next(profile, CustomerDashboard.class);
        Device.next(dashboard, CustomerReview.class);
        Visit.clickMenu(dashboard, R.id.item_next);
        CustB2BDashboard b2b = Device.next(dashboard, CustB2BDashboard.class);
        assertEquals("1", ((TextView) b2b.headerItems.get(1).getView()).getText().toString());
    }
}
