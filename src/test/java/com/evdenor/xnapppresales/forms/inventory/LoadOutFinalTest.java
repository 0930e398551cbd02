package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import app.data.SessionControl;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the inventory menu after the load-out, the supervisor signs and the load-out variance (9 counted of 10 loaded) is shown. */
@RunWith(RobolectricTestRunner.class)
public class LoadOutFinalTest {
    @Test
    public void loadOutVarianceIsShownOnLeaving() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadout.sql");
        SessionControl.setApplicationState((byte) 2); // as the submitted load-out leaves it with parameter 242
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Van.check(menu, "SUP", "9999");
        LoadOutFinal variance = Device.next(menu, LoadOutFinal.class);
        assertEquals(2, variance.listView.getAdapter().getCount());
        assertEquals(10, LoadOutFinal.items.get(0).getValueF(), 0.001); // loaded
        assertEquals(9, LoadOutFinal.items.get(0).getValueM(), 0.001); // counted
    }
}
