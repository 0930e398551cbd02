package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After an out-load (inventory key 1): after the in-load the stock item shows the end stock of the out-load's key, not yesterday's. */
@RunWith(RobolectricTestRunner.class)
public class EndStockAfterOutLoadTest {
    @Test
    public void endStockCountsFromTheOutLoad() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-afterout.sql");
        Van.clickMenu(menu, 1); // in-load
        EndStock stock = Van.open(menu, 4, EndStock.class);
        assertEquals(2, stock.items.size());
        assertEquals("501", stock.items.get(0).getLabel());
        assertEquals(9, stock.items.get(0).getRangeD(), 0.001); // 12 loaded + 2 carried - 5 sold
        assertEquals("502", stock.items.get(1).getLabel());
        assertEquals(0, stock.items.get(1).getRangeD(), 0.001);
        assertEquals(1, stock.items.get(1).getDamageQty(), 0.001);
    }
}
