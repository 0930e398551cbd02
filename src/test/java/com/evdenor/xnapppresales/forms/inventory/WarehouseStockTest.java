/*
 * Opens the warehouse stock screen from inventory menu entry 6. It waits for the screen's
 * background load to set the list adapter, then checks the two downloaded rows through the static
 * stockItems maps.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The DC item shows the warehouse stock of the last download. */
@RunWith(RobolectricTestRunner.class)
public class WarehouseStockTest {
    @Test
    public void warehouseStockListsTheDownload() throws Exception {
        InventoryMenu menu = Van.inventoryMenu();
        WarehouseStock stock = Van.open(menu, 6, WarehouseStock.class);
        // Polls at most 500 times at 10 ms each, about five seconds, draining the main looper on
        // each pass so the adapter posted by the loading thread gets set; the loop stops as soon
        // as the adapter appears.
        for (int i = 0; i < 500 && stock.stockList.getAdapter() == null; i++) { // the screen loads on its own thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, stock.stockList.getAdapter().getCount());
        // Row values are held as strings, so the quantity is compared as the text "240".
        assertEquals("240", WarehouseStock.stockItems.get(0).get("DisplayQuantity"));
        assertEquals("Lemonade 1L", WarehouseStock.stockItems.get(1).get("ItemDescription"));
    }
}
