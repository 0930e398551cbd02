package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evdenor.xnapppresales.forms.EndDayMenu;
import com.evdenor.xnapppresales.forms.MenuDevice;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** At day end a delivery route records why its presold order was not delivered. */
@RunWith(RobolectricTestRunner.class)
public class UnDeliveredOrderTest {
    @Test
    public void undeliveredOrderGetsItsReason() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "undelivered.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 5);
        UnDeliveredOrder orders = MenuDevice.next(eod, UnDeliveredOrder.class);
        MenuDevice.tap(orders, R.id.chkboxSelectAll);
        MenuDevice.item(orders, R.id.item_next);
        Intent started = Shadows.shadowOf(orders).peekNextStartedActivity();
        UnDeliveredReasons reasons = MenuDevice.next(orders, UnDeliveredReasons.class);
        MenuDevice.row(reasons, R.id.listView_UnDeliveredReason, 1);
        MenuDevice.result(orders, reasons, started);

        assertEquals("1001|SO|501|0|1|522", MenuDevice.query("SELECT CustomerID || '|' || OrderPrefix || '|' || OrderNumber || '|' || DeliveryStatus || '|' || ReasonType || '|' || ReasonCode FROM RtOrderDeliveryStatus WHERE RouteKey = 101"));
    }

    /** An order delivered under another prefix does not hide the customer's undelivered order of the same number. */
    @Test
    public void orderOfTheSameNumberDeliveredKeepsTheCustomer() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "undelivered.sql", "undelivered-prefix.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 5);
        UnDeliveredOrder orders = MenuDevice.next(eod, UnDeliveredOrder.class);
        assertEquals(1, orders.customers.size());
    }

    /** With one customer open, a search for another customer and a tap on it shows that customer's order. */
    @Test
    public void searchedCustomerOpensWithItsOrder() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "undelivered.sql", "undelivered-second.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 5);
        UnDeliveredOrder orders = MenuDevice.next(eod, UnDeliveredOrder.class);
        MenuDevice.row(orders, R.id.explistview_UnDeliveredOrder, 0); // Corner Shop opens
        orders.searchView.setQuery("Harbour", false);
        MenuDevice.row(orders, R.id.explistview_UnDeliveredOrder, 0); // Harbour Mart, the only one left
        assertTrue(orders.listView.isGroupExpanded(0));
        assertEquals("SO-502", orders.showingOrders.get(0).getOrderNumber());
    }
}
