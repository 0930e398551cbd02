/*
 * Checks the sync screen's media transfers against a stub sync server. The server is started per
 * test and stopped in stop. Three end-of-day tests put files under filesDir/Images and insert
 * database rows pointing at them. They then run endOfDay and check that the bytes on the server
 * match and that the rows now hold the URLs. One start-of-day test has the server publish a task
 * image and waits for the download to write it into Images/Merchandising_Inbound.
 * endOfDayWithPhoto, endOfDay and accept hold the steps these tests share.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import com.evdenor.xnapppresales.Device;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/** The sync screen's media upload and media download against the stub sync server. */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncTest {
    private SyncServer server;

    @After
    public void stop() {
        // Null when a test fails before starting the server.
        if (server != null) server.stop();
    }

    /** End of day sends the asset photo the device holds; the server keeps its bytes and the app records its URL. */
    @Test
    public void endOfDayUploadsTheAssetPhoto() throws Exception {
        server = SyncRig.start();
        // Written as the photo file's content and compared byte for byte with what the server
        // returns.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File db = endOfDayWithPhoto(bytes);
        // The server records each upload in its UploadedFile table; exactly one IMAGE row is
        // expected.
        List<Map<String, Object>> files = server.query("SELECT FileName, Url FROM UploadedFile WHERE Kind = 'IMAGE'");
        assertEquals(1, files.size());
        assertEquals("Asset_7001.jpg", files.get(0).get("FileName"));
        // Fetches the recorded URL over the network to prove the server stored these exact bytes.
        try (java.io.InputStream in = new java.net.URL(files.get(0).get("Url").toString()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The row's AssetPhotoPath changed from the local file path to the server URL.
        assertEquals(1, XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtAssetVerification WHERE AssetPhotoPath = '" + files.get(0).get("Url") + "'"));
    }

    /** With S3 uploads on (S3UploadMode 1): the asset photo goes to the S3 stand-in's image bucket and the app records its URL. */
    @Test
    public void endOfDayPutsTheAssetPhotoOnS3() throws Exception {
        server = SyncRig.start();
        // Runs on its own temp directory; start(0) takes a free port and returns the endpoint URL.
        s3.S3Server store = new s3.S3Server(Files.createTempDirectory("s3").toFile());
        String endpoint = store.start(0);
        // The endpoint is stored in AppConfig before the end of day runs, so the upload goes to
        // this store.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).edit().putString("S3ENDPOINT", endpoint).commit();
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
        File db = endOfDayWithPhoto(bytes, "s3-upload.sql");
        // The object is read by bucket and key: bucket xnapp-images, key equal to the local file
        // name.
        assertArrayEquals(bytes, store.object("xnapp-images", "Asset_7001.jpg"));
        // The recorded path is the endpoint, then the bucket, then the file name.
        assertEquals(1, XnappSyncTest.count(db, "SELECT COUNT(*) FROM RtAssetVerification WHERE AssetPhotoPath = '" + endpoint + "/xnapp-images/Asset_7001.jpg'"));
        store.stop();
    }

    /** A device holding an asset photo (these bytes) runs the sync screen's end-of-day upload; returns its database. */
    private static File endOfDayWithPhoto(byte[] bytes, String... scripts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Puts sync-media.sql first and the caller's scripts after it. For example,
        // ("s3-upload.sql") gives {"sync-media.sql", "s3-upload.sql"}, and no scripts gives just
        // {"sync-media.sql"}.
        String[] all = new String[scripts.length + 1];
        all[0] = "sync-media.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        File db = Device.seed(app, all);
        // The photo goes under the app's files directory in Images, and that local path is what
        // the row points at.
        File photo = new File(app.getFilesDir(), "Images/Asset_7001.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), bytes);
        // Opens the seeded database directly to add the row. Try-with-resources closes it before
        // the app opens the database.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Links asset 7001 of route 101, visit 1, to the local photo path passed as the bound
            // argument.
            database.execSQL("INSERT INTO RtAssetVerification (RouteKey, VisitKey, AssetID, CustomerID, IsVerified, AssetPhotoPath) VALUES (101, 1, 7001, 1, 1, ?)",
                    new Object[] {photo.getPath()});
        }
        endOfDay(app, db);
        return db;
    }

    /** End of day sends the task photo and its thumbnail, each under its own name, and the app records both URLs. */
    @Test
    public void endOfDayUploadsTheTaskPhotoAndItsThumbnail() throws Exception {
        server = SyncRig.start();
        Application app = RuntimeEnvironment.getApplication();
        File db = Device.seed(app, "sync-media.sql");
        File photo = new File(app.getFilesDir(), "Images/Task_31.jpg");
        File thumbnail = new File(app.getFilesDir(), "Images/Task_31_thumb.jpg");
        photo.getParentFile().mkdirs();
        byte[] photoBytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        byte[] thumbnailBytes = {(byte) 0xFF, (byte) 0xD8, 6, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), photoBytes);
        Files.write(thumbnail.toPath(), thumbnailBytes);
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // One task response with TaskID 31, no sub-task, and two local paths: the photo and
            // its thumbnail.
            database.execSQL("INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, SubTaskID, Status, TaskURL, Thumbnail_TaskURL) VALUES (101, 1, 1, 31, NULL, '1', ?, ?)",
                    new Object[] {photo.getPath(), thumbnail.getPath()});
        }
        endOfDay(app, db);
        // After the end of day both columns hold URLs. Each is fetched and checked against its own
        // bytes, so the two files cannot have been swapped.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor urls = database.rawQuery("SELECT TaskURL, Thumbnail_TaskURL FROM RtTaskResponse WHERE TaskID = 31", null)) {
            // Only one row exists for task 31.
            urls.moveToFirst();
            try (java.io.InputStream in = new java.net.URL(urls.getString(0)).openStream()) {
                assertArrayEquals(photoBytes, in.readAllBytes());
            }
            try (java.io.InputStream in = new java.net.URL(urls.getString(1)).openStream()) {
                assertArrayEquals(thumbnailBytes, in.readAllBytes());
            }
        }
    }

    /** Starts the sync screen from MainMenu and runs the end-of-day sync to its end. */
    private static void endOfDay(Application app, File db) throws Exception {
        // Set before login so the sync screen finds a network when it starts.
        SyncRig.wifi(app);
        MainMenu menu = Device.login(app).get();
        // The sync screen is built directly with the CallingClass extra naming MainMenu, as when
        // it is opened from the main menu.
        Intent intent = new Intent(menu, XnappSync.class);
        intent.putExtra("CallingClass", "MainMenu");
        XnappSync sync = Robolectric.buildActivity(XnappSync.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Picks the sync screen's first option, which runs the end-of-day sync here.
        XnappSyncTest.click(sync, 0);
        // The sync runs off the main thread, so this polls until the session row's InitialDownload
        // reaches 3, the value these tests treat as the end of the run.
        SyncRig.await(() -> XnappSyncTest.count(db, "SELECT InitialDownload FROM RtSessionControl") == 3);
    }

    /**
     * The start-of-day download brings a sub-task definition naming an image the server holds; after the
     * download the sync screen offers the media download and fetches it into Images/Merchandising_Inbound,
     * the folder the sub-task screen reads its reference image from.
     */
    @Test
    public void startOfDayFetchesTheTaskImageTheServerNames() throws Exception {
        server = SyncRig.start();
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, (byte) 0xFF, (byte) 0xD9};
        // publishFile returns the URL the server serves the bytes at, and that URL becomes the
        // sub-task's ImageURL.
        server.seed("XnSubtaskDefinition", java.util.Collections.singletonList(SyncRig.row(
                "TaskID", 31, "SubTaskID", 1, "Description", "Shelf display", "ImageURL", server.publishFile("task_31.jpg", bytes))));
        Application app = RuntimeEnvironment.getApplication();
        File db = Device.seed(app, "sync-download.sql");
        SyncRig.wifi(app);
        // MainMenu is built from the launch intent, and on start it opens the sync screen itself;
        // Device.next reads that screen.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper();
        XnappSync sync = Device.next(menu, XnappSync.class);
        XnappSyncTest.click(sync, 0);
        // The sub-task row on the device shows the download has brought XnSubtaskDefinition
        // across.
        SyncRig.await(() -> XnappSyncTest.count(db, "SELECT COUNT(*) FROM XnSubtaskDefinition WHERE TaskID = 31") == 1);
        // Two dialogs in a fixed order: download complete, then the offer of the media download.
        // Accepting the second starts the fetch.
        accept(sync.getString(com.evdenor.xnappsales.ulph.R.string.Msg_DownloadCompleteSuccess));
        accept(sync.getString(com.evdenor.xnappsales.ulph.R.string.Msg_Continue_Media_Download));
        File image = new File(app.getFilesDir(), "Images/Merchandising_Inbound/task_31.jpg");
        // Waits for the full length, because the file may exist while it is still being written.
        SyncRig.await(() -> image.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(image.toPath()));
    }

    /** Waits for the sync screen's dialog with this message and presses its positive button. */
    private static void accept(String message) throws InterruptedException {
        // Waits until the latest dialog is an AlertDialog, is showing, and carries this message,
        // so an earlier dialog is never pressed by mistake.
        SyncRig.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(org.robolectric.Shadows.shadowOf(
                        (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage())));
        // Moves the clock past the double-click guard so the button press is not ignored.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main thread.
        ShadowLooper.idleMainLooper();
    }
}
