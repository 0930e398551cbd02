/*
 * Checks the load sheet screen on a device seeded with stock-loadsheet.sql, starting the screen
 * directly with an Intent rather than through a menu: its list must show 2 rows, and its itemslist
 * must hold item 501 first, with load quantities 12 and 6.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The view XnappSync opens once the load sheet is downloaded (the download itself is not run here): the sheet's lines and quantities. */
@RunWith(RobolectricTestRunner.class)
public class LoadSheetTest {
    @Test
    public void downloadedLoadSheetIsListed() throws Exception {
        Van.device("stock-loadsheet.sql");
        LoadSheet sheet = Robolectric.buildActivity(LoadSheet.class, new Intent(RuntimeEnvironment.getApplication(), LoadSheet.class)).setup().get();
        // Runs the tasks the screen posted during setup, so the list is filled before its rows are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ListView) sheet.findViewById(R.id.listView_loadsheet)).getAdapter().getCount());
        assertEquals("501", sheet.itemslist.get(0).get("ItemCode"));
        assertEquals(12, Double.parseDouble(sheet.itemslist.get(0).get("LoadQuantity")), 0.001);
        assertEquals(6, Double.parseDouble(sheet.itemslist.get(1).get("LoadQuantity")), 0.001);
    }
}
