package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Direct out-load (parameter 229) with batches (parameter 2072): after key 1's in-load the out-load carries each batch's end stock (B1 7, B2 4) into key 2. */
@RunWith(RobolectricTestRunner.class)
public class OutLoadDirectBatchTest {
    @Test
    public void outLoadCarriesEachBatch() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql", "stock-batch-afterout.sql", "load-direct.sql");
        Van.clickMenu(menu, 1); // in-load
        Van.clickMenu(menu, 0); // out-load
        assertEquals(7, Van.number("SELECT EndStockQty FROM RtRouteInventory WHERE InventoryKey = 2 AND BatchNumber = 'B1'"), 0.001);
        assertEquals(4, Van.number("SELECT PrevStockQty FROM RtRouteInventory WHERE InventoryKey = 2 AND BatchNumber = 'B2'"), 0.001);
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtRouteInventory WHERE InventoryKey = 2 AND BatchNumber = 'L1'"), 0.001);
    }
}
