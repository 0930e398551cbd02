/*
 * Runs the in-load from the inventory menu on the stock-endstock.sql data, then opens the end
 * stock screen. It checks that the application state moves to 4, that the screen lists two items
 * with their remaining quantities, and that the second item shows its damaged quantity.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-load without screens (parameter 230): the in-load works out the end stock, which the stock item then shows. */
@RunWith(RobolectricTestRunner.class)
public class InLoadEndStockTest {
    @Test
    public void inLoadLeavesTheEndStock() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-endstock.sql");
        Van.clickMenu(menu, 1); // in-load
        // The state is read straight from RtSessionControl, not from the screen, so this holds
        // only if the in-load itself wrote it.
        assertEquals(4, Van.number("SELECT ApplicationState FROM RtSessionControl"), 0.001);
        EndStock stock = Van.open(menu, 4, EndStock.class);
        assertEquals(2, stock.items.size());
        assertEquals("501", stock.items.get(0).getLabel());
        assertEquals(7, stock.items.get(0).getRangeD(), 0.001); // 10 loaded, 3 sold
        assertEquals("502", stock.items.get(1).getLabel());
        // Item 502 ends at 6 and also carries 2 damaged, so one item covers both getRangeD and
        // getDamageQty.
        assertEquals(6, stock.items.get(1).getRangeD(), 0.001);
        assertEquals(2, stock.items.get(1).getDamageQty(), 0.001);
    }
}
