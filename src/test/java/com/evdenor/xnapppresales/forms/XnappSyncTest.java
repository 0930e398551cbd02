package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/** J118: the sync screen's jobs against the stub sync server, on a licensed device. */
@RunWith(RobolectricTestRunner.class)
public class XnappSyncTest {
    private SyncServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Start of day: the launcher opens the sync screen; its download puts the server's master data into the app's DB. */
    @Test
    public void startOfDayDownloadBringsTheServersData() throws Exception {
        server = SyncRig.start();
        server.seed("RtCustomer", Collections.singletonList(SyncRig.row("CustomerID", 900, "CustomerCode", "C900", "CustomerName", "Fresh Mart")));
        Application app = RuntimeEnvironment.getApplication();
        File db = Device.seed(app, "partd-download.sql");
        SyncRig.wifi(app);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper();
        XnappSync sync = Device.next(menu, XnappSync.class);
        click(sync, 0);
        SyncRig.await(() -> count(db, "SELECT COUNT(*) FROM RtCustomer WHERE CustomerCode = 'C900'") == 1);
        SyncRig.await(() -> count(db, "SELECT InitialDownload FROM RtSessionControl") == 5);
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
