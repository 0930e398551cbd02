/*
 * Robolectric tests for the dashboard opened by Visit.dashboard. The first checks the target list,
 * the header figures and which footer items exist, then opens RouteReview from footer item 3 and
 * counts its messages. The second seeds open invoices, opens RouteReview from footer item 2,
 * checks the ageing buckets held in review.ageingRows and switches the body to the chart.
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

/** The salesman's dashboard after login shows the route's targets; its items open the route review's messages and invoice ageing. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardShowsTargetsAndMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashBoard dashboard = Visit.dashboard(app, "visit-targets.sql");
        ExpandableListView targets = dashboard.findViewById(R.id.expandablelistView_Dashboard);
        assertEquals("the route's sales target", 1, targets.getExpandableListAdapter().getGroupCount());
        // endsWith tolerates whatever label the view puts before the figure.
        assertTrue(((TextView) dashboard.findViewById(R.id.tvTarget)).getText().toString().endsWith("1,000"));
        assertTrue(((TextView) dashboard.findViewById(R.id.tvTotalPjp)).getText().toString().endsWith("2"));
        // Mask 10111101 drops the journey plan; with parameter 378 off the B2B dashboard entry goes too
        android.view.Menu footer = ((androidx.appcompat.widget.Toolbar) dashboard.findViewById(R.id.toolbar_footer)).getMenu();
        assertEquals(null, footer.findItem(4));
        assertEquals("no B2B dashboard without parameter 378", null, footer.findItem(7));
        // Item 5 is still there, so the footer is filtered item by item rather than emptied.
        assertTrue(footer.findItem(5) != null);

        // Footer item 3 opens the route review on its messages; Device.next takes the activity the
        // dashboard started.
        Visit.clickMenu(dashboard, 3);
        RouteReview review = Device.next(dashboard, RouteReview.class);
        ListView messages = review.findViewById(R.id.listView_RouteReviewMessages);
        assertEquals(2, messages.getAdapter().getCount());
    }

    /** Collection view: the route's open invoices by age; its chart item draws the ageing chart. */
    @Test
    public void routeReviewAgesTheOpenInvoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashBoard dashboard = Visit.dashboard(app, "visit-ageing.sql");
        // Footer item 2 opens the same screen in its collection view instead.
        Visit.clickMenu(dashboard, 2);
        RouteReview review = Device.next(dashboard, RouteReview.class);
        // Four buckets from 0 - 30 to 90+; each row is a map of strings, so Docs and Values are
        // compared as text.
        assertEquals(4, review.ageingRows.size());
        assertEquals("0 - 30", review.ageingRows.get(0).get("ageing"));
        assertEquals("2", review.ageingRows.get(0).get("Docs"));
        assertEquals("150", review.ageingRows.get(0).get("Values"));
        assertEquals("90+", review.ageingRows.get(3).get("ageing"));
        assertEquals("1", review.ageingRows.get(3).get("Docs"));

        // Menu id 113 swaps the body: the chart layout becomes visible and the collection layout
        // is gone.
        Visit.clickMenu(review, 113);
        assertEquals(android.view.View.VISIBLE, review.findViewById(R.id.linBodyChart).getVisibility());
        assertEquals(android.view.View.GONE, review.findViewById(R.id.linBodycollection).getVisibility());
    }
}
