package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With quantity rounding (parameter 2030): the in-load stores the end stock rounded to 3 places (0.1 + 0.2 = 0.3, not 0.30000000000000004). */
@RunWith(RobolectricTestRunner.class)
public class InLoadRoundTest {
    @Test
    public void endStockIsRounded() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("load-round.sql");
        Van.clickMenu(menu, 1); // in-load
        assertEquals(0.3, Van.number("SELECT EndStockQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0);
    }
}
