/*
 * Both tests reach CustomerProfileV1 the same way, by seeding the CUST_PROFILE data and tapping
 * the first customer in the list. The first follows the profile's menu item 15 into order history.
 * It applies the status filter by tapping the filter's second row and returning its result, then
 * opens the one remaining order. The second sends next and expects the operation menu.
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

/** With the CUST_PROFILE template: CustomerProfileV1 opens; its order history lists the outlet's orders, filters them by status and opens one. */
@RunWith(RobolectricTestRunner.class)
public class CustomerProfileV1Test {
    @Test
    public void orderHistoryOfTheOutlet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-v1.sql");
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        CustomerProfileV1 profile = Device.next(customers, CustomerProfileV1.class);

        Visit.clickMenu(profile, 15);
        OrderHistoryList history = Device.next(profile, OrderHistoryList.class);
        ListView orders = history.findViewById(R.id.listViewOrderHistory);
        // Two orders are listed before filtering; the filter must leave one of them.
        assertEquals(2, orders.getAdapter().getCount());

        // the filter keeps the invoiced order only
        Visit.clickMenu(history, R.id.item_filter);
        FilterOrderHistory filter = Device.next(history, FilterOrderHistory.class);
        ListView statuses = filter.findViewById(R.id.listViewDetails);
        // The rows are laid out first so getChildAt(1) exists; the tap passes position 1 and id 1.
        org.robolectric.Shadows.shadowOf(statuses).populateItems();
        statuses.performItemClick(statuses.getChildAt(1), 1, 1);
        // The history applies the chosen status only once the filter's result has been passed back
        // to it.
        Visit.returnResult(history, filter);
        assertEquals(1, orders.getAdapter().getCount());

        Visit.clickRow(orders, 0);
        OrderHistorySummary summary = Device.next(history, OrderHistorySummary.class);
        // The order number is read from the action bar title if there is one, else from the
        // toolbar_header toolbar, and it must end the title.
        assertTrue(String.valueOf(summary.getSupportActionBar() != null ? summary.getSupportActionBar().getTitle() : ((androidx.appcompat.widget.Toolbar) summary.findViewById(R.id.toolbar_header)).getTitle()).endsWith(" - 4712"));
        // The total text must end with the order's value, 90.
        assertTrue("order 4712's value 90", ((android.widget.TextView) summary.findViewById(R.id.txtTotalVal)).getText().toString().endsWith(" 90"));
    }

    @Test
    public void profileV1StartsTheVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-v1.sql");
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        CustomerProfileV1 profile = Device.next(customers, CustomerProfileV1.class);
        Visit.clickMenu(profile, R.id.item_next);
        OperationMenu visit = Device.next(profile, OperationMenu.class);
        assertTrue(visit.mainMenuList.getAdapter().getCount() > 0);
    }
}
