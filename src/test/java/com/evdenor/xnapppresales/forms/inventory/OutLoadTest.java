package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * With the load sheet: the out-load lists yesterday's 2 colas with today's sheet (12 colas, 6 lemonades), the checker
 * counts 14 and 6, and the out-load opens inventory key 1 whose van stock rows carry the 2 colas and the loads; the
 * in-load (parameter 230) then counts that key and the end stock shows 14 colas and 6 lemonades.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class OutLoadTest {
    @Test
    public void outLoadWritesTheNextKeysVanStock() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("load-outload.sql", "load-autoinload.sql");
        while (Shadows.shadowOf(menu).getNextStartedActivityForResult() != null) { } // the inventory menu itself
        Van.clickMenu(menu, 0);
        for (int i = 0; i < 500 && Shadows.shadowOf(menu).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10); // the load sheet download runs on its own thread (no server: the sheet on the device is used)
            ShadowLooper.idleMainLooper();
        }
        Van.check(menu, "CHK", "8888");
        Intent odometer = Shadows.shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(OdometerActivity.class.getName(), Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(menu).receiveResult(odometer, Activity.RESULT_OK, new Intent());
        Load_PI_Check check = Device.next(menu, Load_PI_Check.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, Load_PI_Check.items.size());
        count(check, 14, 6);

        assertEquals(1, Van.number("SELECT DocumentNumber FROM RtDocuments WHERE DocumentName = 'InventoryKey'"), 0.001);
        assertEquals(12, Van.number("SELECT LoadQty FROM RtRouteInventory WHERE InventoryKey = 1 AND ItemNumber = '1001'"), 0.001);
        assertEquals(2, Van.number("SELECT EndStockQty FROM RtRouteInventory WHERE InventoryKey = 1 AND ItemNumber = '1001'"), 0.001);
        assertEquals(2, Van.number("SELECT PrevStockQty FROM RtRouteInventory WHERE InventoryKey = 1 AND ItemNumber = '1001'"), 0.001);
        assertEquals(14, Van.number("SELECT LOPICount FROM RtRouteInventory WHERE InventoryKey = 1 AND ItemNumber = '1001'"), 0.001);
        assertEquals(6, Van.number("SELECT LoadQty FROM RtRouteInventory WHERE InventoryKey = 1 AND ItemNumber = '1002'"), 0.001);
        assertEquals(1, Van.number("SELECT InventoryKey FROM RtInventoryTransactionControl WHERE TransactionType = 1"), 0.001);
        assertEquals(3, Van.number("SELECT ApplicationState FROM RtSessionControl"), 0.001); // on the road

        menu.onResume();
        Van.clickMenu(menu, 1); // in-load
        EndStock stock = Van.open(menu, 4, EndStock.class);
        assertEquals(2, stock.items.size());
        assertEquals(14, stock.items.get(0).getRangeD(), 0.001);
        assertEquals(6, stock.items.get(1).getRangeD(), 0.001);
    }

    /** Counts cola and lemonade on the keypad and confirms with Done. */
    private static void count(Load_PI_Check check, int cola, int lemonade) {
        ListView list = check.findViewById(R.id.listLipiCheck);
        list.getChildAt(0).findViewById(R.id.linLipiCheckList).performClick();
        for (char c : String.valueOf(cola).toCharArray()) check.findViewById(KEYS[c - '0']).performClick();
        list.getChildAt(1).findViewById(R.id.linLipiCheckList).performClick();
        for (char c : String.valueOf(lemonade).toCharArray()) check.findViewById(KEYS[c - '0']).performClick();
        Van.tool(check, R.id.toolbar_footer, R.id.item_done);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static final int[] KEYS = {R.id.btnKeyPad0, R.id.btnKeyPad1, R.id.btnKeyPad2, R.id.btnKeyPad3, R.id.btnKeyPad4,
            R.id.btnKeyPad5, R.id.btnKeyPad6, R.id.btnKeyPad7, R.id.btnKeyPad8, R.id.btnKeyPad9};
}
