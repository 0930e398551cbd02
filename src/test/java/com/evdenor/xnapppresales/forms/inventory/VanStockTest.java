/*
 * Opens the plain current-stock screen from inventory menu entry 4 on the default seed. It checks
 * that the static stockItemsFirst list holds two items with 10 and 6 in stock, and that the
 * pager's first tab fragment has been created.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainMenu's Inventory opens the inventory menu; "current stock" shows what is on the van. */
@RunWith(RobolectricTestRunner.class)
public class VanStockTest {
    @Test
    public void currentStockListsTheVanLoad() throws Exception {
        InventoryMenu menu = Van.inventoryMenu();
        VanStock_MainV1 stock = Van.open(menu, 4, VanStock_MainV1.class);
        assertEquals(2, VanStock_MainV1.stockItemsFirst.size());
        assertEquals(10.0, VanStock_MainV1.stockItemsFirst.get(0).getRangeD(), 0.001);
        assertEquals(6.0, VanStock_MainV1.stockItemsFirst.get(1).getRangeD(), 0.001);
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form,
        // with 0 for the first tab.
        assertNotNull(stock.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_vanstock + ":0"));
    }
}
