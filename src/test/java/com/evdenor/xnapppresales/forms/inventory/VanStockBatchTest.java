/*
 * Opens the batch current-stock screen from inventory menu entry 4 with stock-batch.sql seeded. It
 * checks that the first tab's list shows one row per batch and that the static stockItems list
 * holds B1, B2 and L1 in that order, with B1 at 10 and B2 at 4.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With batches (parameter 2072): on the road "current stock" lists the van's stock per batch on its stock tab. */
@RunWith(RobolectricTestRunner.class)
public class VanStockBatchTest {
    @Test
    public void currentStockListsEachBatch() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql");
        VanStockBatch_MainV1 stock = Van.open(menu, 4, VanStockBatch_MainV1.class);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 0 finds the first tab.
        Fragment tab = stock.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_vanstock + ":0");
        ListView list = tab.getView().findViewById(R.id.listVanstock);
        assertEquals(3, list.getAdapter().getCount());
        // stockItems is read straight off the class; for batch rows, getNameJ carries the batch
        // number and getRangeD the quantity.
        assertEquals("B1", VanStockBatch_MainV1.stockItems.get(0).getNameJ());
        assertEquals(10, VanStockBatch_MainV1.stockItems.get(0).getRangeD(), 0.001);
        assertEquals("B2", VanStockBatch_MainV1.stockItems.get(1).getNameJ());
        assertEquals(4, VanStockBatch_MainV1.stockItems.get(1).getRangeD(), 0.001);
        assertEquals("L1", VanStockBatch_MainV1.stockItems.get(2).getNameJ());
    }
}
