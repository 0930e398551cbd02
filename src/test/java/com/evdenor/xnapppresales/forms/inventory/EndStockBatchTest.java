/*
 * Seeds a van with batch tracking on, opens the inventory menu's fourth stock item and checks the
 * end-stock quantity left per batch, plus the damaged quantity of batch B1.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With batches (parameter 2072): before the out-load the stock item shows the end stock left per batch. */
@RunWith(RobolectricTestRunner.class)
public class EndStockBatchTest {
    @Test
    public void endStockListsWhatIsLeftPerBatch() throws Exception {
        // The two scripts are applied in order: the batch setup first, then the day's end-of-day
        // stock.
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql", "stock-batch-dayend.sql");
        EndStockBatch stock = Van.open(menu, 4, EndStockBatch.class);
        assertEquals(2, stock.listView.getAdapter().getCount());
        assertEquals("B1", stock.rows.get(0).get("BatchNumber"));
        // The row maps hold their values as strings, so quantities are parsed before the numeric
        // comparison.
        assertEquals(2, Double.parseDouble(stock.rows.get(0).get("Qty")), 0.001);
        assertEquals(1, Double.parseDouble(stock.rows.get(0).get("Damage")), 0.001);
        assertEquals("B2", stock.rows.get(1).get("BatchNumber"));
        assertEquals(3, Double.parseDouble(stock.rows.get(1).get("Qty")), 0.001);
    }
}
