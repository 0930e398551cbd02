/*
 * Seeds a merchandising visit, opens the pick list directly, marks its first line picked and
 * finishes with the footer's done item, then checks both the screen that opens next and the stored
 * status.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pick list the stock check left: a line marked picked is stored and replenishment opens. */
@RunWith(RobolectricTestRunner.class)
public class PickListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedLineIsStoredAndReplenishmentOpens() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-stock.sql", "merch-review.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandisePickList pick = Outlet.start(MerchandisePickList.class, new Intent()); // as MerchandiseStockCheck opens it after the last location
        ListView list = pick.findViewById(R.id.lv_picklist);
        // The first row is built straight from the adapter, so its texts and status icon can be
        // read and clicked without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cola brand|4|Chk icon", Outlet.texts(row));
        row.findViewById(R.id.ivStatus).performClick();
        Outlet.menu(pick, R.id.toolbar_footer, R.id.item_done);
        Device.next(pick, MerchandiseReplenish.class);
        // The row keyed by customer 501, category 1 and visit 1 must read Status 1 once the icon
        // tap and done have run.
        assertEquals("1", Outlet.scalar("SELECT Status FROM xdMerchPickList WHERE CustomerID = 501 AND ProductCategoryCode = 1 AND VisitKey = 1"));
    }
}
