/*
 * Starts a sync server seeded with one confirmed order-request header and its one detail line. It
 * then seeds the device database, switches order sync on and logs in so that MainMenu's background
 * sync runs. The test polls the device until the header is marked downloaded, then checks the
 * local request, the stored fulfil quantity and the server's acknowledgement. The server is
 * stopped in the finally block, so a failed assertion does not leave it running into later tests.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import syncserver.SyncServer;

/**
 * With order sync on, MainMenu's background thread fetches the office's answer to a sent order
 * request (GetSOFData), stores it, applies it to the request and acknowledges it (upload type 7).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncTest {
    @Test
    public void theOfficesConfirmationTurnsTheRequestIntoAnOrder() throws Exception {
        SyncServer server = SyncRig.start();
        try {
            server.seed("RtSOFHeader", java.util.Collections.singletonList(SyncRig.row("LocationID", 1, "InternalDocumentNo", "9021",
                    "SyncKey", "77", "RouteNumber", "11", "CustomerID", 1, "DocumentPrefix", "RQ", "DocumentNumber", "21",
                    "OrderStatus", 1, "Remarks", "Confirmed", "DownloadStatus", 0)));
            // Ordered 4 but fulfilled 3; the device must end up keeping the 3.
            server.seed("RtSOFDetail", java.util.Collections.singletonList(SyncRig.row("LocationID", 1, "SOFLineID", "1",
                    "InternalDocumentNo", "9021", "TransactionType", "1", "ItemNumber", "1001", "OrderQuantity", "4", "FulfillQuantity", "3", "IsFreeGood", 0)));
            Application app = RuntimeEnvironment.getApplication();
            File db = com.evdenor.xnapppresales.Device.seed(app, "sync-sof.sql");
            // commit writes synchronously, so the flag is stored before login starts the sync.
            app.getSharedPreferences("AppConfig", 0).edit().putInt("ORDERSYNCENABLED", 1).commit();
            SyncRig.wifi(app);
            SyncRigAccess.loginAndResume(app);
            // This polls because the sync runs on its own thread; DownloadStatus 1 marks the
            // header as stored on the device.
            SyncRig.await(() -> XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtSOFHeader WHERE InternalDocumentNo = '9021' AND DownloadStatus = 1") == 1);
            assertEquals(1, XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransactionKey = 21 AND TransactionType = '1' AND RequestStatus = 3"));
            // count returns the first column, so here it yields the FulfillQuantity value 3 and
            // not a row count.
            assertEquals(3, XnappSyncTest.count(db, "SELECT FulfillQuantity FROM RtSOFDetail WHERE InternalDocumentNo = '9021' AND ItemNumber = '1001'"));
            assertEquals(1, server.query("SELECT * FROM master.RtSOFHeader WHERE InternalDocumentNo = '9021' AND DownloadStatus = 1").size());
        } finally {
            server.stop();
        }
    }
}
