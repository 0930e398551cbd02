package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.net.AutoUploadThread;
import java.io.File;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import syncserver.SyncServer;

/** J121: with auto upload on, MainMenu's background thread sends the day's sale to the server on its own and marks it sent. */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadTest {
    @Test
    public void theBackgroundThreadUploadsTheSale() throws Exception {
        SyncServer server = SyncRig.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File db = com.evdenor.xnapppresales.Device.seed(app, "partd-autoupload.sql");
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
}
