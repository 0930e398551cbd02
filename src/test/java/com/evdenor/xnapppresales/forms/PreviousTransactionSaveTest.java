/*
 * Saves an order, reopens it from PreviousTransaction and adds 4 x P1002 under the All filter. It
 * confirms the order again, then counts headers and lines and sums the amounts. Each screen's
 * result is handed back by hand before the next step reads the database.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A previous order reopened, changed and confirmed again replaces its lines instead of adding to them. */
@RunWith(RobolectricTestRunner.class)
public class PreviousTransactionSaveTest {
    @Test
    public void editedPreviousOrderKeepsOneSetOfLines() throws Exception {
        Application app = OrderVisit.open();
        OrderVisit.takeOrder(app);
        ((XnappPreSalesMain) app).pendingIds.remove(OrderSummaryV2.class.getName()); // the first summary has closed
        // PreviousTransaction is built fresh with an explicit intent, and a click on its row 0
        // starts the edit of the saved order.
        PreviousTransaction previous = Robolectric.buildActivity(PreviousTransaction.class, new Intent(app, PreviousTransaction.class)).setup().get();
        ((ListView) previous.findViewById(R.id.listView_PrevTrn)).performItemClick(null, 0, 0);
        OrderTakingV2 screen = OrderVisit.open(Shadows.shadowOf(previous).getNextStartedActivity());
        DbCategoryBase all = TransactionBase.categories.get(0); // the salesman picks "All" (the screen opens on "Order taken")
        // Setting the three selection fields and then calling onFilterApplied takes the place of
        // picking the filter, so P1002 is listed for entry.
        screen.selectedCategoryId = all.getId();
        screen.selectedFilterType = all.getCode();
        screen.selectedCategoryName = all.getTitle();
        screen.onFilterApplied();
        ShadowLooper.idleMainLooper();
        OrderVisit.enter(screen, "P1002", "4"); // no price-list price: 0.50
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderSummaryV2 summary = Device.next(screen, OrderSummaryV2.class);
        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        OrderVisit.returnResult(screen, summary);
        OrderVisit.awaitAlert(screen, R.string.Msg_OrderTakenSuccess);

        // A single header means the edit rewrote the saved order rather than adding a second one.
        assertEquals(1, OrderVisit.number("SELECT COUNT(*) FROM RtCstTrnHeader"), 0);
        // Three rows fit the first order's P1001 and P1003 kept once plus the new P1002; if the
        // old lines had been appended as well, the count would be higher.
        assertEquals(3, OrderVisit.number("SELECT COUNT(*) FROM RtCstTrnDetail"), 0);
        // With 3 x 1.20 and 2 x 2.50 from the first order and 4 x 0.50 added, the sum is 3.60 +
        // 5.00 + 2.00 = 10.60, and the header's total must match it.
        assertEquals(10.6, OrderVisit.number("SELECT SUM(ItemQuantity * ItemPrice) FROM RtCstTrnDetail"), 1e-9);
        assertEquals(10.6, OrderVisit.number("SELECT TotalDebitSales FROM RtCstTrnHeader"), 1e-9);
    }
}
