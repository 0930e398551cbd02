package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With batches (parameter 2072) after an out-load (inventory key 1): after the in-load the stock item shows the end stock per batch of the out-load's key. */
@RunWith(RobolectricTestRunner.class)
public class EndStockBatchAfterOutLoadTest {
    @Test
    public void endStockPerBatchCountsFromTheOutLoad() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql", "stock-batch-afterout.sql");
        Van.clickMenu(menu, 1); // in-load
        EndStockBatch stock = Van.open(menu, 4, EndStockBatch.class);
        assertEquals(2, stock.rows.size());
        assertEquals("B1", stock.rows.get(0).get("BatchNumber"));
        assertEquals(7, Double.parseDouble(stock.rows.get(0).get("Qty")), 0.001); // 10 loaded, 3 sold
        assertEquals("B2", stock.rows.get(1).get("BatchNumber"));
        assertEquals(4, Double.parseDouble(stock.rows.get(1).get("Qty")), 0.001);
    }
}
