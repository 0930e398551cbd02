/*
 * Each test seeds the sync server's RtLoadControl rows for route 101 and prepares the network with
 * SyncRig. It then opens the main menu on a batch device and walks to the inventory menu and its
 * sync entry. There it confirms the download, waits for the downloaded message and dismisses it to
 * reach the batch load sheet. The first test checks the listed batches, their order and
 * quantities, and the printed report file. The second checks that a row sent without a batch
 * number is shown with an empty batch. The server is stopped after every test.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.ListView;
import app.menu.MenuItem2;
import app.util.AppConstants;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetBatch;
import com.evdenor.xnapppresales.forms.inventory.VanAccess;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/**
 * With batches (parameter 2072): the inventory menu's load sheet downloads the route's sheet from the
 * sync server; after the download the batch load sheet lists each item's batches with their quantities.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadSheetBatchTest {
    private SyncServer server;

    @After
    public void stop() {
        // The field is null when a test failed before the server started.
        if (server != null) server.stop();
    }

    @Test
    public void downloadedLoadSheetListsEachBatch() throws Exception {
        server = SyncRig.start();
        // Each row is a list of column names and values: item 1001 comes in two batches, B7 with 8
        // and B8 with 4, and 1002 in one, L2 with 6. All rows are for week 1, day 1, with status
        // N.
        server.seed("RtLoadControl", Arrays.asList(
                SyncRig.row("RouteKey", 101, "ItemNumber", "1001", "LoadQuantity", "8", "AlternativeQty", 0, "BatchNumber", "B7", "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N"),
                SyncRig.row("RouteKey", 101, "ItemNumber", "1001", "LoadQuantity", "4", "AlternativeQty", 0, "BatchNumber", "B8", "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N"),
                SyncRig.row("RouteKey", 101, "ItemNumber", "1002", "LoadQuantity", "6", "AlternativeQty", 0, "BatchNumber", "L2", "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N")));
        Application app = RuntimeEnvironment.getApplication();
        SyncRig.wifi(app);
        MainMenu main = VanAccess.device("stock-batch.sql", "stock-batch-loadsheet.sql");
        // The main-menu entry is picked by menuId 1 and the inventory entry by menuCode 5; the
        // last argument of click chooses which field is compared.
        click(main, R.id.lv_MainMenu, main.vanSalesMenuItems, 1, true);
        InventoryMenu menu = Device.next(main, InventoryMenu.class);
        click(menu, R.id.lv_MainMenu, menu.menuItems, 5, false);
        XnappSync sync = Device.next(menu, XnappSync.class); // opened from the inventory menu it offers the load sheet download
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // download: yes

        String downloaded = app.getString(R.string.Msg_Load_Sheet_Downloaded);
        // The download finishes asynchronously, so the test polls until a dialog is showing with
        // the downloaded message; the null and isShowing checks skip the earlier confirmation
        // dialog.
        SyncRig.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && downloaded.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The neutral button of the downloaded dialog opens the batch load sheet that Device.next
        // picks up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        LoadSheetBatch sheet = Device.next(sync, LoadSheetBatch.class);

        // Three rows, one for each batch rather than one for each item, in the order the server
        // sent them.
        assertEquals(3, ((ListView) sheet.findViewById(R.id.listView_loadsheet)).getAdapter().getCount());
        assertEquals("B7", sheet.itemslist.get(0).get("BatchNumber"));
        // Each line is a map of strings, so LoadQuantity is parsed before it is compared; row 0,
        // batch B7, holds 8.
        assertEquals(8, Double.parseDouble(sheet.itemslist.get(0).get("LoadQuantity")), 0.001);
        assertEquals("B8", sheet.itemslist.get(1).get("BatchNumber"));
        assertEquals(4, Double.parseDouble(sheet.itemslist.get(1).get("LoadQuantity")), 0.001);
        assertEquals("L2", sheet.itemslist.get(2).get("BatchNumber"));

        VanAccess.tool(sheet, R.id.toolbar_footer, 107); // print: each line under the header's Batch No column (layout 0)
        String completed = app.getString(R.string.Msg_PrintCompleted);
        // Printing is awaited through its completion message; the report is then read from
        // LoadSheetBatch.txt in AppConstants.baseDir.
        SyncRig.await(() -> completed.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        String report = new String(Files.readAllBytes(new File(AppConstants.baseDir, "LoadSheetBatch.txt").toPath()), "UTF-8");
        // The B8 line: unit EA, then the batch, then quantity 4 written as 4.0 and ended with
        // CRLF, at the spacing of layout 0.
        assertTrue(report, report.contains("EA     B8              4.0\r\n"));
    }

    @Test
    public void aLineWithoutBatchDoesNotTakeThePreviousLinesBatch() throws Exception {
        server = SyncRig.start();
        // The second row leaves out BatchNumber altogether and follows a row that has one, so a
        // batch carried over from B7 would show on it.
        server.seed("RtLoadControl", Arrays.asList(
                SyncRig.row("RouteKey", 101, "ItemNumber", "1001", "LoadQuantity", "8", "AlternativeQty", 0, "BatchNumber", "B7", "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N"),
                SyncRig.row("RouteKey", 101, "ItemNumber", "1002", "LoadQuantity", "6", "AlternativeQty", 0, "LoadRouteWeek", 1, "LoadRouteDay", 1, "Status", "N")));
        Application app = RuntimeEnvironment.getApplication();
        SyncRig.wifi(app);
        MainMenu main = VanAccess.device("stock-batch.sql", "stock-batch-loadsheet.sql");
        click(main, R.id.lv_MainMenu, main.vanSalesMenuItems, 1, true);
        InventoryMenu menu = Device.next(main, InventoryMenu.class);
        click(menu, R.id.lv_MainMenu, menu.menuItems, 5, false);
        XnappSync sync = Device.next(menu, XnappSync.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String downloaded = app.getString(R.string.Msg_Load_Sheet_Downloaded);
        SyncRig.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && downloaded.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        LoadSheetBatch sheet = Device.next(sync, LoadSheetBatch.class);

        assertEquals(2, sheet.itemslist.size());
        // The item number is the assertion message: 1002 must have an empty batch and 1001 must
        // keep B7.
        for (java.util.HashMap<String, String> line : sheet.itemslist) // the lemonade line came with no batch
            assertEquals(line.get("ItemNumber"), "1002".equals(line.get("ItemNumber")) ? "" : "B7", line.get("BatchNumber"));
    }

    /**
     * Searches the menu model list, whose positions match the adapter's, and clicks the first
     * entry whose code matches. When no entry matches, it throws AssertionError.
     */
    private static void click(android.app.Activity activity, int listId, List<MenuItem2> items, int code, boolean byMenuId) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < items.size(); i++) {
            if ((byMenuId ? items.get(i).menuId : items.get(i).menuCode) == code) {
                // Runs the main-looper work queued for the next two seconds first, so the menu's
                // listener is in place before the click.
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                // The row view comes from the adapter, so the click listener gets a real view
                // without any layout; position i is also passed as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + code);
    }
}
