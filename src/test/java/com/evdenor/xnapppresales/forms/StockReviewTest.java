/*
 * Opens the merchandise menu for the seeded outlet, picks row 3 to start StockReview, and reads
 * the single list row's texts. The texts are joined with "|", giving the brand name followed by
 * four numbers taken from merch-review.sql.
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

/** Stock review from the merchandise menu shows the brand's quantities and facings before and after. */
@RunWith(RobolectricTestRunner.class)
public class StockReviewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reviewShowsBeforeAndAfter() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-stock.sql", "merch-review.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        Outlet.tap(menu, R.id.lv_MainMenu, 3);
        StockReview review = Device.next(menu, StockReview.class);
        ListView list = review.findViewById(R.id.lvStockReview);
        // The review seed yields exactly one brand row.
        assertEquals(1, list.getAdapter().getCount());
        // Outlet.texts renders the adapter's view for row 0 and joins its texts with "|".
        assertEquals("Cola brand|10|24|4|8", Outlet.texts(list.getAdapter().getView(0, null, list)));
    }
}
