/*
 * Drives the order screens through OrderVisit's helpers against a seeded database. The first test
 * keys, confirms and saves a two-line order, then reads back its header, detail and print-log
 * rows. The second sends an order with no lines onward, and it must stop at an alert. The third
 * checks that a V1 summary under the customer's minimum raises the minimum-quantity alert.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app.data.CreditMode;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** An order taken on OrderTakingV2 and confirmed on OrderSummaryV2 is saved with its totals; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class OrderTakingV2Test {
    @Test
    public void orderOfSeveralLinesIsSavedWithItsTotals() throws Exception {
        Application application = OrderVisit.open();
        OrderVisit.takeOrder(application);

        // 3 x 1.20 + 2 x 2.50 = 3.60 + 5.00 = 8.6.
        assertEquals(8.6, OrderVisit.number("SELECT TotalDebitSales FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 1"), 1e-9);
        assertEquals(5, OrderVisit.number("SELECT TotalQuantity FROM RtCstTrnHeader"), 1e-9);
        assertEquals(2, OrderVisit.number("SELECT TotalLines FROM RtCstTrnHeader"), 1e-9);
        // The detail lines must sum to the header total, so the header and its lines agree.
        assertEquals(8.6, OrderVisit.number("SELECT SUM(D.ItemQuantity * D.ItemPrice) FROM RtCstTrnDetail D JOIN RtCstTrnHeader H ON H.TransactionKey = D.TransactionKey"), 1e-9);
        assertEquals(1, OrderVisit.number("SELECT COUNT(*) FROM RtPrintLog WHERE CustomerID = 501 AND SavedDocument LIKE '%1001%'"), 0);
    }

    @Test
    public void emptyOrderIsRefused() throws Exception {
        OrderTakingV2 screen = OrderVisit.orderTaking(OrderVisit.open(), 0);
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        assertEquals(screen.getString(R.string.Msg_OrderNotTaken), OrderVisit.alert());
        // No started activity means the summary was never opened.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        // Nothing was written, so the refusal comes before any header row is saved.
        assertEquals(0, OrderVisit.number("SELECT COUNT(*) FROM RtCstTrnHeader"), 0);
    }

    /** Under Corner Shop's minimum of 5 (order-minqty.sql), 3 x P1001 is still queried on the V1 summary after a search there. */
    @Test
    public void orderUnderTheMinimumQuantityIsQueriedAfterASearch() throws Exception {
        Application app = OrderVisit.open("order-v1.sql", "order-minqty.sql");
        new CreditMode(app).loadCustomerSaleData(OrderVisit.CUSTOMER); // as customer selection loads it
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        OrderVisit.enter(screen, "P1001", "3");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderSummary summary = Device.next(screen, OrderSummary.class);
        OrderVisit.awaitLoaded();
        // A search followed by an empty query runs before next, so the minimum check runs after
        // the list has been searched.
        summary.onSearchQueryChanged("P1001");
        summary.onSearchQueryChanged("");
        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        // The shortfall 5 - 3 = 2.0 sits between the two message parts, separated by single
        // spaces.
        assertEquals(summary.getString(R.string.Msg_MinorderQunatity1) + " 2.0 " + summary.getString(R.string.Msg_MinorderQunatity2), OrderVisit.alert());
    }
}
