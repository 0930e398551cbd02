package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.net.AutoUploadThread;
import app.net.FileKeys;
import java.util.Arrays;
import java.io.File;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import syncserver.SyncServer;

/**
 * With auto upload on, MainMenu's background thread sends the day's sale to the server on its own and marks it sent;
 * with warehouse stock sync on, the server's new warehouse stock reaches the device's RtWarehouseInventory.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadTest {
    @Test
    public void theBackgroundThreadUploadsTheSale() throws Exception {
        SyncServer server = SyncRig.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File db = com.evdenor.xnapppresales.Device.seed(app, "sync-autoupload.sql");
            app.getSharedPreferences("AppConfig", 0).edit().putInt("AUTOUPLOADENABLED", 1).commit();
            SyncRig.wifi(app);
            SyncRigAccess.loginAndResume(app);
            SyncRig.await(() -> XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 1") == 1);
            List<Map<String, Object>> rows = server.query("SELECT DocumentNumber, TotalDebitSales FROM RtCstTrnHeader");
            assertEquals(1, rows.size());
            assertEquals("5002", rows.get(0).get("DocumentNumber"));
            assertEquals(1, server.query("SELECT * FROM SyncJob WHERE Kind = 'UPLOAD' AND Detail = '4'").size());
            // The thread has done its passes and sleeps out the interval before this test ends.
            SyncRig.await(() -> AutoUploadThread.instance.getState() == Thread.State.TIMED_WAITING);
        } finally {
            server.stop();
        }
    }

    /**
     * The server's warehouse stock was changed after the device's download (1001 to 300, 1002 new at 75). MainMenu starts
     * FileKeys and DbUpdateThread; FileKeys' pass (the one its thread runs each interval) queues the update, and
     * DbUpdateThread applies it to the device's warehouse stock.
     */
    @Test
    public void theWarehouseStockUpdateReachesTheDevice() throws Exception {
        SyncServer server = SyncRig.start();
        try {
            server.seed("RtWarehouseInventory", Arrays.asList(SyncRig.row("ItemNumber", "1001", "Quantity", "300"),
                    SyncRig.row("ItemNumber", "1002", "Quantity", "75")));
            Application app = RuntimeEnvironment.getApplication();
            File db = com.evdenor.xnapppresales.Device.seed(app, "sync-warehousestock.sql");
            SyncRig.wifi(app);
            FileKeys fileKeys = SyncRigAccess.loginAndResume(app).get().offlineSyncThread;
            fileKeys.checkWarehouseStock();
            SyncRig.await(() -> XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtDBTableUpdates") == 0
                    && XnappSyncTest.count(db, "SELECT Quantity FROM RtWarehouseInventory WHERE ItemNumber = '1001'") == 300);
            assertEquals(75, XnappSyncTest.count(db, "SELECT Quantity FROM RtWarehouseInventory WHERE ItemNumber = '1002'"));
            assertEquals(2, XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtWarehouseInventory"));
        } finally {
            server.stop();
        }
    }
}
