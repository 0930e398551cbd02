/*
 * Exercises three items of the sync screen's footer submenu against a stub sync server, then
 * checks the rows that reached the server or the device. Each test starts the server first,
 * because SyncRig.start sets the device.url system property. That URL is then written into the
 * seeded device database as location parameters, since a seed script cannot know it. The test then
 * opens XnappSync as the main menu would, fires one submenu item, and polls until a success dialog
 * or a database condition appears. The server is shared through a field so that the @After method
 * can stop it even when an assertion fails.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/** The smart online sync, smart sync and stock sync items of the sync screen's footer menu, against the stub sync server. */
@RunWith(RobolectricTestRunner.class)
public class SmartSyncTest {
    /**
     * Assigned by each test. It stays null if a test throws before SyncRig.start returns.
     */
    private SyncServer server;
    /**
     * The seeded device database file returned by Device.seed. It must be set before parameters()
     * is called, because parameters() opens it by path.
     */
    private File db;

    @After
    public void stop() {
        // The null check covers a test that failed before the server was started.
        if (server != null) server.stop();
    }

    /** Smart sync (item 6) sends the day's sales as SetTransactionData to the smart offline sync service (parameters 2125/2129). */
    @Test
    public void smartSyncSendsTheDaysSales() throws Exception {
        // This must come before parameters(): start sets the device.url property that those calls
        // read.
        server = SyncRig.start();
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, "sync-smart.sql");
        // Both parameter ids receive the same URL, the address of this run's server.
        parameters(2125, System.getProperty("device.url"), 2129, System.getProperty("device.url"));
        XnappSync sync = open(app);
        menu(sync, 6);
        awaitMessage(sync.getString(R.string.Msg_Smart_Sync_Success));
        // The server answers with one map per row, keyed by column name.
        List<Map<String, Object>> rows = server.query("SELECT DocumentNumber, CustomerCode, DocumentAmount FROM SalesHeader");
        // Exactly one sale is expected on the server, so a duplicate send would fail here.
        assertEquals(1, rows.size());
        // The values are compared with equals against strings, so the amount must come back as the
        // text "64.5".
        assertEquals(Arrays.asList("5003", "C001", "64.5"), Arrays.asList(rows.get(0).get("DocumentNumber"), rows.get(0).get("CustomerCode"),
                rows.get(0).get("DocumentAmount")));
    }

    /** The sale sent names its presold order by prefix and number and keeps the quotes of its delivery note. */
    @Test
    public void smartSyncSendsThePresoldOrderAndNote() throws Exception {
        server = SyncRig.start();
        Application app = RuntimeEnvironment.getApplication();
        // The second script is applied on top of the first and adds the sale numbered 5004.
        db = Device.seed(app, "sync-smart.sql", "sync-presold.sql");
        parameters(2125, System.getProperty("device.url"), 2129, System.getProperty("device.url"));
        XnappSync sync = open(app);
        menu(sync, 6);
        awaitMessage(sync.getString(R.string.Msg_Smart_Sync_Success));
        // get(0) throws if no row with that document number reached the server.
        Map<String, Object> row = server.query("SELECT PresoldOrderNumber, Comments FROM SalesHeader WHERE DocumentNumber = '5004'").get(0);
        // The expected comment keeps its embedded double quotes exactly, with no escaping left
        // over from the transfer.
        assertEquals(Arrays.asList("SO7", "Leave at the \"back\" door"), Arrays.asList(row.get("PresoldOrderNumber"), row.get("Comments")));
    }

    /**
     * Smart online sync (item 5) sends the day's unsent sale as XnappSmartSyncUpload to the smart service
     * (parameters 2125-2128); once the server holds it the device marks it sent.
     */
    @Test
    public void smartOnlineSyncUploadsTheSale() throws Exception {
        server = SyncRig.start();
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, "sync-upload.sql");
        // Four parameters are set; 2126 and 2127 take fixed text values, and 2125 and 2128 take
        // the server URL.
        parameters(2125, System.getProperty("device.url"), 2126, "XNAPP", 2127, "T01", 2128, System.getProperty("device.url"));
        // commit writes the flag synchronously, so it is stored before the sync screen reads its
        // configuration.
        app.getSharedPreferences("AppConfig", 0).edit().putInt("ENABLEMIDDAYUPLOAD", 1).commit();
        XnappSync sync = open(app);
        menu(sync, 5);
        // Two seconds of main-looper time let the confirmation dialog appear before its positive
        // button is clicked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // continue?
        ShadowLooper.idleMainLooper();
        // The wait ends only once exactly one header on the device carries TransmitIndicator = 1,
        // that is, once the device has marked the sale sent.
        SyncRig.await(() -> XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 1") == 1);
        assertEquals(1, server.query("SELECT * FROM RtCstTrnHeader WHERE DocumentNumber = '5001'").size());
        // The server also records the upload as a SyncJob row, which shows it went through the
        // smart path.
        assertEquals(1, server.query("SELECT * FROM SyncJob WHERE Kind = 'UPLOAD' AND Detail = 'smart'").size());
    }

    /** Stock sync (item 8) brings the route's customer stock posted since the last sync into HstCustomerInventory. */
    @Test
    public void stockSyncBringsTheCustomersStock() throws Exception {
        server = SyncRig.start();
        // The server is seeded before the device opens, so the two inventory rows for customer 1
        // on route 11 are there when the stock sync asks for them.
        server.seed("HstCustomerInventory", Arrays.asList(
                SyncRig.row("CustomerID", 1, "ItemNumber", "1001", "TotalQuantity", "7", "InventorySource", "2", "RouteNumber", "11",
                        "InventoryDateTime", "2026-12-15 07:30:00", "ShelfStockCase", 3.0),
                SyncRig.row("CustomerID", 1, "ItemNumber", "1002", "TotalQuantity", "4", "InventorySource", "2", "RouteNumber", "11",
                        "InventoryDateTime", "2026-12-15 07:45:00", "ShelfStockCase", 1.0)));
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, "sync-stock.sql");
        // Without this flag set the stock sync item is not expected to run.
        app.getSharedPreferences("AppConfig", 0).edit().putInt("ENABLESTOCKSYNC", 1).commit();
        XnappSync sync = open(app);
        menu(sync, 8);
        awaitMessage(sync.getString(R.string.Msg_Stock_Sync_Success));
        // XnappSyncTest.count is used here to read a single value, not only a COUNT(*).
        assertEquals(7, XnappSyncTest.count(db, "SELECT TotalQuantity FROM HstCustomerInventory WHERE CustomerID = 1 AND ItemNumber = 1001"));
        // Exactly one row for item 1001 shows the synced stock did not add a duplicate.
        assertEquals(1, XnappSyncTest.count(db, "SELECT COUNT(*) FROM HstCustomerInventory WHERE CustomerID = 1 AND ItemNumber = 1001"));
        assertEquals(4, XnappSyncTest.count(db, "SELECT TotalQuantity FROM HstCustomerInventory WHERE CustomerID = 1 AND ItemNumber = 1002"));
    }

    /** Location parameters (id, value, ...) naming this run's server, which a seed script can't know. */
    private void parameters(Object... pairs) {
        // try-with-resources closes the database once every pair is inserted.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Pairs are read as (id, value). An odd count throws on pairs[i + 1], and a
            // non-Integer id or non-String value throws on the casts below.
            for (int i = 0; i < pairs.length; i += 2) {
                ContentValues row = new ContentValues();
                row.put("ParameterID", (Integer) pairs[i]);
                row.put("ParameterValue", (String) pairs[i + 1]);
                database.insert("RtLocationParameters", null, row);
            }
        }
    }

    /** The logged-in device's sync screen, opened as MainMenu's Sync item opens it. */
    private static XnappSync open(Application app) {
        SyncRig.wifi(app);
        MainMenu menu = Device.login(app).get();
        Intent intent = new Intent(menu, XnappSync.class);
        // The screen is told it was opened from MainMenu, as the main menu's Sync item does.
        intent.putExtra("CallingClass", "MainMenu");
        // setup() drives the activity through its lifecycle to resume, and the idle afterwards
        // runs whatever onCreate posted.
        XnappSync sync = Robolectric.buildActivity(XnappSync.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return sync;
    }

    private static void menu(XnappSync sync, int item) {
        // Each call removes one started intent, so the empty loop drains the queue until it
        // returns null.
        while (Shadows.shadowOf(sync).getNextStartedActivity() != null) { } // onCreate's permission request
        // Two seconds of looper time let delayed startup work finish before the menu is used.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        androidx.appcompat.widget.Toolbar footer = sync.findViewById(R.id.toolbar_footer);
        // The item number is passed as an identifier inside the one-click item's submenu, so 5, 6
        // and 8 are submenu item ids.
        footer.getMenu().findItem(R.id.item_one_click).getSubMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void awaitMessage(String message) throws InterruptedException {
        // Keeps polling, up to SyncRig.await's 120-second limit, until the newest dialog is an
        // AlertDialog whose message equals the expected text exactly. An earlier dialog with
        // another message does not end the wait.
        SyncRig.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && message.equals(String.valueOf(Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }
}
