package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/** The sync screen's jobs against the stub sync server, on a licensed device. */
@RunWith(RobolectricTestRunner.class)
public class XnappSyncTest {
    private SyncServer server;
    private File db;
    private String deviceId = "DEVICE01";

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Start of day: the launcher opens the sync screen; its download puts the server's master data into the app's DB. */
    @Test
    public void startOfDayDownloadBringsTheServersData() throws Exception {
        startOfDayDownload(true);
    }

    /** The same on mobile data (Robolectric's default network), where downloadFile takes the Apache client. */
    @Test
    public void startOfDayDownloadOnMobileData() throws Exception {
        startOfDayDownload(false);
    }

    private void startOfDayDownload(boolean wifi) throws Exception {
        server = SyncRig.start();
        server.seed("RtCustomer", Collections.singletonList(SyncRig.row("CustomerID", 900, "CustomerCode", "C900", "CustomerName", "Fresh Mart")));
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, "sync-download.sql");
        if (wifi) SyncRig.wifi(app);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper();
        XnappSync sync = Device.next(menu, XnappSync.class);
        click(sync, 0);
        SyncRig.await(() -> count(db, "SELECT COUNT(*) FROM RtCustomer WHERE CustomerCode = 'C900'") == 1);
        SyncRig.await(() -> count(db, "SELECT InitialDownload FROM RtSessionControl") == 5);
    }

    /**
     * The licence bootstrap stays in force: without session control the sync screen asks
     * AuthenticateDeviceLicenseKey at its fixed address, which nothing answers; it is refused, explore
     * mode is offered, and the device's server settings stay as they were.
     */
    @Test
    public void withoutSessionControlTheLicenceCheckRefuses() throws Exception {
        server = SyncRig.start();
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, "sync-nosession.sql");
        SyncRig.wifi(app);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper();
        XnappSync sync = Device.next(menu, XnappSync.class);
        ListView list = sync.findViewById(R.id.lv_MainMenu);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String refused = app.getString(R.string.msg_Authenticate_failed);
        SyncRig.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && refused.equals(Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString()));
        assertEquals(System.getProperty("device.url"), app.getSharedPreferences("AppConfig", 0).getString("WEBSERVICEURL", ""));
        assertEquals(0, server.query("SELECT * FROM SyncJob").size());
    }

    /** Mid-day upload sends the day's sale; the server holds it and the app marks it sent. */
    @Test
    public void midDayUploadPutsTheSaleOnTheServer() throws Exception {
        XnappSync sync = openFromMainMenu("sync-upload.sql");
        click(sync, 1);
        SyncRig.await(() -> count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 1") == 1);
        List<Map<String, Object>> rows = server.query("SELECT DocumentNumber, TotalDebitSales FROM RtCstTrnHeader");
        assertEquals(1, rows.size());
        assertEquals("5001", rows.get(0).get("DocumentNumber"));
        assertEquals("125.5", String.valueOf(rows.get(0).get("TotalDebitSales")));
    }

    /** With a typed remark that holds a double quote (12" shelf): the server receives it as typed. */
    @Test
    public void midDayUploadSendsARemarkWithInchMarks() throws Exception {
        XnappSync sync = openFromMainMenu("sync-upload.sql", "sync-upload-feedback.sql");
        click(sync, 1);
        SyncRig.await(() -> count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 1") == 1);
        assertEquals("Needs a 12\" shelf", server.query("SELECT Remarks FROM RtCstFeedback").get(0).get("Remarks"));
    }

    /** End of day: the full upload sends the route's sales and the day closes (EOD state 3, due for the next download). */
    @Test
    public void endOfDayUploadSendsTheRoutesSales() throws Exception {
        XnappSync sync = openFromMainMenu("sync-upload.sql");
        click(sync, 0);
        SyncRig.await(() -> count(db, "SELECT InitialDownload FROM RtSessionControl") == 3);
        assertEquals(1, server.query("SELECT * FROM RtCstTrnHeader WHERE DocumentNumber = '5001' AND RouteKey = 101").size());
    }

    /** A device the server has not assigned (code 3) uploads nothing: the error is shown, the sale stays unsent, the day stays open. */
    @Test
    public void anUnassignedDeviceIsRefusedAndKeepsItsSale() throws Exception {
        deviceId = "DEVICE99";
        XnappSync sync = openFromMainMenu("sync-upload.sql");
        click(sync, 1);
        String refused = sync.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
        SyncRig.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && String.valueOf(Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage()).contains(refused));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 0"));
        assertEquals(5, count(db, "SELECT InitialDownload FROM RtSessionControl"));
        assertEquals(0, server.query("SELECT name FROM sqlite_master WHERE name = 'RtCstTrnHeader'").size());
    }

    /** With End Day on (parameter 2114), a presales route keeps its sync screen: its list is built and the mid-day upload sends the sale. */
    @Test
    public void endDayOnKeepsTheSyncScreen() throws Exception {
        XnappSync sync = openFromMainMenu("sync-upload.sql", "reports-eod.sql");
        click(sync, 1);
        SyncRig.await(() -> count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 1") == 1);
        assertEquals(1, server.query("SELECT * FROM RtCstTrnHeader WHERE DocumentNumber = '5001'").size());
    }

    /**
     * After a mid-day upload, Sync Status (opened as the sync screen's item 9 opens it, a plain Intent)
     * shows when it happened. Item 9 itself shows only with LocationConfig.getSyncStatusEnabled() (parameter 2160).
     */
    @Test
    public void syncStatusShowsTheLastUpload() throws Exception {
        XnappSync sync = openFromMainMenu("sync-upload.sql");
        click(sync, 1);
        SyncRig.await(() -> count(db, "SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransmitIndicator = 1") == 1);
        SyncStatus status = Robolectric.buildActivity(SyncStatus.class, new Intent(sync, SyncStatus.class)).setup().get();
        String shown = ((TextView) status.findViewById(R.id.tvMiddaySynctime)).getText().toString();
        assertTrue(shown, shown.startsWith(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())));
    }

    /** The sync screen's Upload log item zips the device's database and logs and the server keeps the zip. */
    @Test
    public void uploadLogSendsTheDevicesZip() throws Exception {
        XnappSync sync = openFromMainMenu("sync-upload.sql");
        uploadLogShows(sync, R.string.Msg_UploadCompleteSuccess);
        List<Map<String, Object>> logs = server.query("SELECT FileName, Url FROM UploadedFile WHERE Kind = 'LOG' AND DeviceID = 'DEVICE01'");
        assertEquals(1, logs.size());
        assertTrue(String.valueOf(logs.get(0).get("Url")), String.valueOf(logs.get(0).get("Url")).contains("/files/"));
    }

    /** With S3 uploads on (S3UploadMode 1): the log zip goes to the S3 stand-in and the server keeps its URL. */
    @Test
    public void uploadLogPutsTheZipOnS3() throws Exception {
        s3.S3Server store = new s3.S3Server(java.nio.file.Files.createTempDirectory("s3").toFile());
        String endpoint = store.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).edit().putString("S3ENDPOINT", endpoint).commit();
        XnappSync sync = openFromMainMenu("sync-upload.sql", "s3-upload.sql");
        uploadLogShows(sync, R.string.Msg_UploadCompleteSuccess);
        Map<String, Object> log = server.query("SELECT FileName, Url FROM UploadedFile WHERE Kind = 'LOG'").get(0);
        assertEquals(endpoint + "/xnapp-files/" + log.get("FileName"), log.get("Url"));
        byte[] zip = store.object("xnapp-files", log.get("FileName").toString());
        assertTrue(zip != null && zip[0] == 'P' && zip[1] == 'K');
        store.stop();
    }

    /** A device the server has not assigned (reply "3") is told the log upload failed, and the server keeps no zip. */
    @Test
    public void uploadLogRefusedForAnUnassignedDevice() throws Exception {
        deviceId = "DEVICE99";
        XnappSync sync = openFromMainMenu("sync-upload.sql");
        uploadLogShows(sync, R.string.Msg_UploadFailed);
        assertEquals(0, server.query("SELECT * FROM UploadedFile").size());
    }

    /** The footer's one-click menu, item 2 (Upload log), as the sync screen opens it; waits for the upload's result message. */
    private static void uploadLogShows(XnappSync sync, int message) throws Exception {
        while (Shadows.shadowOf(sync).getNextStartedActivity() != null) { } // onCreate's permission request
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        androidx.appcompat.widget.Toolbar footer = sync.findViewById(R.id.toolbar_footer);
        footer.getMenu().findItem(R.id.item_one_click).getSubMenu().performIdentifierAction(2, 0);
        UploadLogsActivity upload = Device.next(sync, UploadLogsActivity.class);
        String shown = upload.getString(message);
        SyncRig.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && shown.equals(String.valueOf(Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage())));
    }

    /** A licensed device (mid-day upload on) logged in; the sync screen opened as MainMenu's Sync item opens it. */
    private XnappSync openFromMainMenu(String... scripts) throws Exception {
        server = SyncRig.start();
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, scripts);
        app.getSharedPreferences("AppConfig", 0).edit().putInt("ENABLEMIDDAYUPLOAD", 1).putString("DEVICEID", deviceId).commit();
        SyncRig.wifi(app);
        MainMenu menu = Device.login(app).get();
        Intent intent = new Intent(menu, XnappSync.class);
        intent.putExtra("CallingClass", "MainMenu");
        XnappSync sync = Robolectric.buildActivity(XnappSync.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return sync;
    }

    static void click(XnappSync sync, int position) {
        ListView list = sync.findViewById(R.id.lv_MainMenu);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    static int count(File db, String sql) {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } catch (RuntimeException ex) {
            return -1;
        }
    }
}
