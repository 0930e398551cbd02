/*
 * Seeds a merchandising visit and opens the planogram with location 7 as an intent extra. It reads
 * the first shelf row, then taps it and reads the first item on the shelf screen that opens.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shelf location's planogram and a shelf's items with their facings. */
@RunWith(RobolectricTestRunner.class)
public class PlanogramTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void planogramShowsShelvesAndTheirItems() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-info.sql", "merch-stock.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        // as MerchandiseStockCheck's planogram item opens it for the location
        MerchandisePlanogram planogram = Outlet.start(MerchandisePlanogram.class, new Intent().putExtra(MerchandiseStockCheck.locationIdKey, 7));
        ListView shelves = planogram.findViewById(R.id.listView_Planogram);
        // Rows are built from the adapter without layout and compared as one string in the form
        // Outlet.texts gives.
        assertEquals("1|2|6|3|32|120x30x40", Outlet.texts(shelves.getAdapter().getView(0, null, shelves)));
        Outlet.tap(planogram, R.id.listView_Planogram, 0);
        ShelfDetails shelf = Device.next(planogram, ShelfDetails.class);
        ListView items = shelf.findViewById(R.id.listView_shelfdetails);
        // The tapped shelf must list two items, and the first carries the name and three counts
        // shown.
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Cola 330ml|4|2|24", Outlet.texts(items.getAdapter().getView(0, null, items)));
    }
}
