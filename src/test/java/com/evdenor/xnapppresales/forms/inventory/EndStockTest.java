package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J77: before the out-load the inventory menu's stock item shows the end stock left on the van. */
@RunWith(RobolectricTestRunner.class)
public class EndStockTest {
    @Test
    public void endStockListsWhatIsLeft() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-dayend.sql");
        EndStock stock = Van.open(menu, 4, EndStock.class);
        assertEquals(1, stock.listView.getAdapter().getCount());
        assertEquals(2, stock.items.get(0).getRangeD(), 0.001);
        assertEquals(1, stock.items.get(0).getDamageQty(), 0.001);
        assertEquals("502", stock.items.get(0).getLabel());
    }
}
