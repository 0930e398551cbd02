/*
 * Checks that a forced app update blocks the user after login. The sync server is seeded with an
 * AppRelease row that asks for a newer build and forces the update; after login the update
 * screen's alert must offer no decline, and pressing the positive button must open the store page
 * while the screen and its dialog stay up. @After stops the server and clears the device.url
 * property, even when an assertion failed.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.evdenor.xnappsales.ulph.R;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import syncserver.SyncServer;

/** A newer build that the server forces stops the salesman after login until he updates from the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
    private SyncServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        // Clears the property so a later test in the same JVM starts without it.
        System.clearProperty("device.url");
    }

    @Test
    public void forcedUpdateCannotBeDeclined() throws Exception {
        server = MenuDevice.syncServer();
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("ApkVersionNo", "2.0.0");
        release.put("ApkDownloadPath", "https://example.com/xnapp-2.0.0.apk");
        // A value of 1 marks the update as forced, which the negative-button check below relies
        // on.
        release.put("ForceApplicationUpdate", 1);
        server.seed("AppRelease", Collections.singletonList(release));

        MainMenu menu = MenuDevice.loggedIn("update.sql");
        FrmUpdateApp update = MenuDevice.next(menu, FrmUpdateApp.class);
        // ProgressDialog is a subclass of AlertDialog, so it is excluded here. Otherwise the wait
        // could end on the progress dialog instead of the update alert.
        MenuDevice.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(update.getString(R.string.Msg_Forced_Update_app), Shadows.shadowOf(alert).getMessage().toString());
        // Forced mode shows no negative button, so the alert cannot be declined.
        assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        Intent store = Shadows.shadowOf(update).getNextStartedActivity();
        // The store intent targets this build's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=" + update.getPackageName(), store.getDataString());
        // After the store opens, the screen neither finishes nor dismisses its dialog, which keeps
        // the salesman stopped here.
        assertFalse(update.isFinishing());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
