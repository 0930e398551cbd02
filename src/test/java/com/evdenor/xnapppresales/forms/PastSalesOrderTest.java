/*
 * Each test opens the order screen from a seeded sales history, then opens past sales through the
 * footer menu. It checks all rows with the header box, and the second test then unchecks one row.
 * Each test presses next and reads the quantities that reached OrderTakingV2.orderLines, keyed by
 * item code.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import app.model.OrderModels;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The customer's past sales, opened from the order screen, copy their quantities into the order. */
@RunWith(RobolectricTestRunner.class)
public class PastSalesOrderTest {
    @Test
    public void pastSalesQuantitiesAreCopiedIntoTheOrder() throws Exception {
        Application app = OrderVisit.open("order-history.sql");
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        // 3 is the footer menu item id for past sales; it is used as a plain number, not a
        // resource id.
        OrderVisit.menu(screen, R.id.toolbar_footer, 3); // Past sales
        PastSalesOrder past = Device.next(screen, PastSalesOrder.class);
        ListView list = past.findViewById(R.id.listView_PastOrder);
        assertEquals(2, list.getAdapter().getCount()); // the free Cola is not past sales
        ((CheckBox) past.findViewById(R.id.chkboxHeader)).performClick();
        // Next hands the checked quantities back to the order lines.
        OrderVisit.menu(past, R.id.toolbar_footer, R.id.item_next);
        Map<String, Double> quantities = new HashMap<>();
        for (OrderModels.OrderLine2 line : OrderTakingV2.orderLines) quantities.put(line.getItemCode(), line.getOrderQty());
        // P1001 stays at 0 because it has no past-sales row.
        assertEquals(0.0, quantities.get("P1001"), 0);
        assertEquals(4.0, quantities.get("P1002"), 0);
        assertEquals(6.0, quantities.get("P1003"), 0);
    }

    /** With every row checked, unchecking Water leaves Juice checked: only Juice's 6 reach the order. */
    @Test
    public void uncheckingOneRowKeepsTheOthers() throws Exception {
        Application app = OrderVisit.open("order-history.sql");
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        OrderVisit.menu(screen, R.id.toolbar_footer, 3); // Past sales
        PastSalesOrder past = Device.next(screen, PastSalesOrder.class);
        ((CheckBox) past.findViewById(R.id.chkboxHeader)).performClick();
        ListView list = past.findViewById(R.id.listView_PastOrder);
        // populateItems creates the row views so they can be searched by their text below.
        Shadows.shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the name they show, so the test does not depend on row order.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvItem)).getText().toString().equals("Water 1l"))
                list.getChildAt(i).findViewById(R.id.chkbox).performClick();
        }
        OrderVisit.menu(past, R.id.toolbar_footer, R.id.item_next);
        Map<String, Double> quantities = new HashMap<>();
        for (OrderModels.OrderLine2 line : OrderTakingV2.orderLines) quantities.put(line.getItemCode(), line.getOrderQty());
        // Water's row was unchecked, so its quantity stays 0 while Juice keeps its 6.
        assertEquals(0.0, quantities.get("P1002"), 0);
        assertEquals(6.0, quantities.get("P1003"), 0);
    }
}
