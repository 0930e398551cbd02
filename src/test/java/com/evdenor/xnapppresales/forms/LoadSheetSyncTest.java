/*
 * Runs the load sheet download end to end against the stub sync server. The server is seeded with
 * two RtLoadControl rows for route 101, and the device is seeded from sync-loadsheet.sql. The test
 * then goes from MainMenu to InventoryMenu item 5 and on to XnappSync, confirms the first dialog
 * and waits for the downloaded message. It checks the van's stock, the new transaction detail and
 * the session row, then presses the dialog's neutral button to open LoadSheet. open and item both
 * find a list row by its id, idle the clock two seconds and click it.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnapppresales.forms.inventory.VanAccess;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/**
 * On the road, the Inventory menu's Load Sheet item opens the sync screen (CallingClass
 * "InventoryMenu"), which downloads the office's load sheet and books it onto the van.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadSheetSyncTest {
    @Test
    public void theOfficesLoadSheetIsBookedOntoTheVan() throws Exception {
        // Started before the device is set up, and stopped in the finally block so a failed
        // assertion does not leave it running.
        SyncServer server = SyncRig.start();
        try {
            // Both rows are for route 101, week 1, day 1, with status N: 12 of item 1001 and 5 of
            // item 1002. The totals asserted below are these loads added to what the device script
            // already holds.
            server.seed("RtLoadControl", Arrays.asList(
                    SyncRig.row("RouteKey", 101, "ItemNumber", "1001", "LoadQuantity", "12", "AlternativeQty", 0, "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N"),
                    SyncRig.row("RouteKey", 101, "ItemNumber", "1002", "LoadQuantity", "5", "AlternativeQty", 0, "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N")));
            Application app = RuntimeEnvironment.getApplication();
            MainMenu main = VanAccess.device("sync-loadsheet.sql");
            SyncRig.wifi(app);
            InventoryMenu inventory = open(main);
            item(inventory, 5);
            XnappSync sync = Device.next(inventory, XnappSync.class);
            // Lets two seconds of queued main-thread work run so the sync screen's confirmation
            // dialog is the latest dialog before its positive button is pressed.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The message is read from the app's resources, so the check follows the string
            // resource rather than a fixed text.
            String done = sync.getString(R.string.Msg_Load_Sheet_Downloaded);
            // The download finishes off the main thread, so this polls until the latest alert
            // dialog carries that message.
            SyncRig.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && done.equals(String.valueOf(Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
            // on the van now: 10 + 12 colas, 6 + 5 lemonades, each load a detail line of the new inventory transaction
            assertEquals(22, VanAccess.number("SELECT LoadQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
            assertEquals(11, VanAccess.number("SELECT LoadQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
            // The detail line holds only this download's quantity for 1001 (12), not the van total
            // of 22.
            assertEquals(12, VanAccess.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE ItemNumber = '1001'"), 0.001);
            assertEquals(5, VanAccess.number("SELECT InitialDownload FROM RtSessionControl"), 0.001);
            // Empties the queue of activities the sync screen has started, so the activity read
            // after the neutral-button click is the one that click started.
            while (Shadows.shadowOf(sync).getNextStartedActivity() != null) { } // onCreate's permission request
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-click throttle
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
            LoadSheet sheet = Device.next(sync, LoadSheet.class);
            // One list row for each of the two seeded load lines.
            assertEquals(2, ((ListView) sheet.findViewById(R.id.listView_loadsheet)).getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    /** MainMenu's van-sales Inventory item (menu id 1). */
    private static InventoryMenu open(MainMenu main) {
        // Finds the Inventory entry by menuId rather than by a fixed position. The row index i is
        // then passed to performItemClick as both the position and the id.
        ListView list = main.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < main.vanSalesMenuItems.size(); i++) {
            if (main.vanSalesMenuItems.get(i).menuId == 1) {
                // Moves the clock two seconds first so the list's click is not swallowed as a
                // double click.
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                // The InventoryMenu is read from the activities MainMenu started in response to
                // the click.
                return Device.next(main, InventoryMenu.class);
            }
        }
        throw new AssertionError("no Inventory item");
    }

    /**
     * Same lookup as open, but it matches menuCode in InventoryMenu.menuItems and returns nothing.
     * The caller reads the started activity itself.
     */
    private static void item(InventoryMenu menu, int menuCode) {
        ListView list = menu.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < menu.menuItems.size(); i++) {
            if (menu.menuItems.get(i).menuCode == menuCode) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + menuCode);
    }
}
