package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Direct out-load (parameter 229): the next morning after key 1's in-load (9 colas left, lemonades sold out) the out-load
 * opens key 2 carrying the 9 colas as end and previous stock, and nothing for the lemonades.
 */
@RunWith(RobolectricTestRunner.class)
public class OutLoadDirectTest {
    @Test
    public void outLoadCarriesTheEndStockIntoTheNextKey() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-afterout.sql", "load-direct.sql");
        Van.clickMenu(menu, 1); // in-load
        Van.clickMenu(menu, 0); // out-load
        assertEquals(2, Van.number("SELECT DocumentNumber FROM RtDocuments WHERE DocumentName = 'InventoryKey'"), 0.001);
        assertEquals(9, Van.number("SELECT EndStockQty FROM RtRouteInventory WHERE InventoryKey = 2 AND ItemNumber = '1001'"), 0.001);
        assertEquals(9, Van.number("SELECT PrevStockQty FROM RtRouteInventory WHERE InventoryKey = 2 AND ItemNumber = '1001'"), 0.001);
        assertEquals(0, Van.number("SELECT LoadQty FROM RtRouteInventory WHERE InventoryKey = 2 AND ItemNumber = '1001'"), 0.001);
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtRouteInventory WHERE InventoryKey = 2 AND ItemNumber = '1002'"), 0.001);
        assertEquals(2, Van.number("SELECT InventoryKey FROM RtInventoryTransactionControl WHERE TransactionType = 1 ORDER BY DetailKey DESC"), 0.001);
        assertEquals(3, Van.number("SELECT ApplicationState FROM RtSessionControl"), 0.001);
    }
}
