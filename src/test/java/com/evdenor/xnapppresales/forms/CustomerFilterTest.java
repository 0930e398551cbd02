/*
 * Checks the customer list's filters and status spinner on a beat seeded with two customers. Each
 * filter test captures the intent that customer selection starts for its filter screen and drives
 * that screen. It then passes back the result code and intent with receiveResult, and idles the
 * main looper so the list reloads before it is counted. The helpers row and pick find rows by
 * their shown text after forcing layout, because the filter rows exist only at run time. The scan
 * test reuses the filter steps, then answers the scanner intent with a fixed code.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Filters: the customer list's category filter (FilterHierarchy) keeps only the customers of the chosen category. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFilterTest {
    @Test
    public void categoryFilterNarrowsTheCustomers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-filter.sql");
        ListView list = customers.findViewById(android.R.id.list);
        // Both seeded customers are shown before filtering; this is the baseline the filter cuts
        // down to one.
        assertEquals(2, list.getAdapter().getCount());

        Visit.click(customers.findViewById(R.id.tvSpnCategory1));
        // The started intent is kept so the filter's reply can be delivered against that same
        // request.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(customers).getNextStartedActivityForResult();
        FilterHierarchy filter = Device.next(customers, FilterHierarchy.class);
        pick(filter, "Grocers");
        ShadowActivity picked = Shadows.shadowOf(filter);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        // Robolectric does not deliver a finished activity's result by itself, so the test passes
        // it on; idling then lets the list refresh.
        Shadows.shadowOf(customers).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        // The one remaining row is checked by its value, 1001, so it must be the chosen category's
        // customer and not just any single row.
        assertEquals(1001, ((CustomerDetails) list.getAdapter().getItem(0)).getPriority());
    }

    /** Filters with route parameter 335: CustomerSelectionV2's filter (FilterHierarchyV3) takes several first-level categories and keeps their customers. */
    @Test
    public void multiCategoryFilterNarrowsTheCustomers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reaching CustomerSelectionV2 takes the dashboard, the main menu's BeatSelectionV2 and a
        // confirmed beat review, in this order.
        DashBoard dashboard = Visit.dashboard(app, "visit-v2.sql", "visit-filter.sql");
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

        Visit.clickMenu(customers, R.id.item_filter);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(customers).getNextStartedActivityForResult();
        FilterHierarchyV3 filter = Device.next(customers, FilterHierarchyV3.class);
        ListView levels = filter.findViewById(R.id.expandablelistView_Dashboard);
        Visit.clickRow(levels, 0); // the first category level
        // The row is looked up by name because its position among the opened level's rows depends
        // on the data.
        Visit.clickRow(levels, row(levels, "Marts"));
        // Done is pressed twice before the result is read, and only after that must
        // FilterHierarchyV3 report RESULT_OK.
        Visit.clickMenu(filter, R.id.item_done);
        Visit.clickMenu(filter, R.id.item_done);
        ShadowActivity picked = Shadows.shadowOf(filter);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        Shadows.shadowOf(customers).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1002, ((CustomerDetails) list.getAdapter().getItem(0)).getPriority());
    }

    /** With a filter on: the scanned outlet code opens the visit of that outlet, whatever its place in the whole list. */
    @Test
    public void scanOfAFilteredListVisitsTheScannedCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-filter.sql", "visit-anyorder.sql");
        Visit.click(customers.findViewById(R.id.tvSpnCategory1));
        ShadowActivity.IntentForResult next = Shadows.shadowOf(customers).getNextStartedActivityForResult();
        FilterHierarchy filter = Device.next(customers, FilterHierarchy.class);
        pick(filter, "Marts");
        // Here the result code is given directly as RESULT_OK, together with the filter's result
        // intent.
        Shadows.shadowOf(customers).receiveResult(next.intent, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The camera permission is granted first; volume down then starts the scanner, which
        // getNextStartedActivity reads back.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        customers.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Intent scanner = Shadows.shadowOf(customers).getNextStartedActivity();
        // The reply carries the code in the SCAN_RESULT extra; the session's customer id
        // afterwards shows which outlet the code matched.
        Shadows.shadowOf(customers).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "C1002"));
        Device.next(customers, CustomerProfile.class);
        assertEquals(1002, CustomerSession.getCustomerId());
    }

    /** The sales status "Unserviced" keeps the customers of the beat not yet visited, here both. */
    @Test
    public void unservicedStatusKeepsTheUnvisitedCustomers() throws Exception {
        CustomerSelection customers = Visit.customers(RuntimeEnvironment.getApplication());
        Spinner status = customers.findViewById(R.id.spinner3);
        // Position 5 must hold the Unserviced entry, so the test fails here first if the spinner
        // items are reordered.
        assertEquals(customers.getString(R.string.Msg_Unserviced), status.getItemAtPosition(5));
        status.setSelection(5);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ListView) customers.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** The position of the row showing the given name. */
    public static int row(ListView list, String name) {
        // populateItems lays out the rows so that getChildAt can reach them, and only laid-out
        // children are searched.
        Shadows.shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvFilterName);
            if (text != null && name.equals(text.getText().toString())) return i;
        }
        // A missing name fails the test here instead of returning an index the caller would then
        // click.
        throw new AssertionError("no row " + name);
    }

    /** Taps the option with the given title in the filter's open group. */
    static void pick(FilterHierarchy filter, String title) {
        ExpandableListView groups = filter.getExpandableListView();
        // One second of looper time lets the filter's groups fill before their rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            // A row counts only if it has the lstTitle view, and the click goes to that view
            // rather than to the row itself.
            View option = row.findViewById(R.id.lstTitle);
            View text = option == null ? null : ((android.view.ViewGroup) row).getChildAt(1); // the title's id is the option's id
            if (text instanceof TextView && title.equals(((TextView) text).getText().toString())) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no filter option " + title);
    }
}
