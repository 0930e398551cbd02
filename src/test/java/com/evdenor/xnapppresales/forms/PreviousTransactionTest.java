/*
 * Saves one order through OrderVisit and opens PreviousTransaction on it. It clicks the only row,
 * opens the edit intent that click starts and reads the quantities OrderTakingV2 holds in its
 * static order lines.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import app.model.OrderModels;
import com.evdenor.xnappsales.ulph.R;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A saved order is listed as the customer's previous transaction; picking it reopens its lines for editing. */
@RunWith(RobolectricTestRunner.class)
public class PreviousTransactionTest {
    @Test
    public void previousOrderReopensWithItsLines() throws Exception {
        Application app = OrderVisit.open();
        OrderVisit.takeOrder(app);
        PreviousTransaction previous = Robolectric.buildActivity(PreviousTransaction.class, new Intent(app, PreviousTransaction.class)).setup().get();
        ListView list = previous.findViewById(R.id.listView_PrevTrn);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent edit = Shadows.shadowOf(previous).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("OrderType", -1)); // edit a previous transaction
        OrderVisit.open(edit);
        Map<String, Double> quantities = new HashMap<>();
        // Quantities are keyed by item code, so a code seen twice keeps only its last quantity.
        for (OrderModels.OrderLine2 line : OrderTakingV2.orderLines) quantities.put(line.getItemCode(), line.getOrderQty());
        assertEquals(3.0, quantities.get("P1001"), 0);
        // P1002 was never ordered, yet the reopened lines still hold it, at 0.
        assertEquals(0.0, quantities.get("P1002"), 0);
        assertEquals(2.0, quantities.get("P1003"), 0);
    }
}
