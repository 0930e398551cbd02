package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Before the out-load the inventory menu's stock item shows the end stock left on the van, and prints it. */
@RunWith(RobolectricTestRunner.class)
public class EndStockTest {
    @Test
    public void endStockListsWhatIsLeft() throws Exception {
        Printer printer = Printer.pair(RuntimeEnvironment.getApplication());
        InventoryMenu menu = Van.inventoryMenu("stock-dayend.sql");
        EndStock stock = Van.open(menu, 4, EndStock.class);
        assertEquals(1, stock.listView.getAdapter().getCount());
        assertEquals(2, stock.items.get(0).getRangeD(), 0.001);
        assertEquals(1, stock.items.get(0).getDamageQty(), 0.001);
        assertEquals("502", stock.items.get(0).getLabel());

        // printed in the default end-stock format: code, description, unit and quantity in their columns
        Van.tool(stock, R.id.toolbar_footer, 107);
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.matches("(?s).*\r\n502 +Lemonade 1L +EA +2\\.000\r\n.*"));
    }
}
