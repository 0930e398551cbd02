/*
 * Starts a local sync server and the main menu, then seeds the server's Device record for this
 * device with ClearDataStatus 2. A three-byte log is written under baseDir/Logs. The test goes
 * through settings item 5 to ClearDataActivity, ticks the logs box, presses done and confirms. It
 * checks that the Logs folder is gone and the screen finishes.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import app.util.AppConstants;
import app.util.AppSettings;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import syncserver.SyncServer;

/** With the server's leave (clear status 2) the salesman clears the app's logs from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {
    private SyncServer server;

    @After
    public void stop() {
        // The null check covers a test that failed before the server was started.
        if (server != null) server.stop();
        // Removing device.url keeps this server's address out of later tests in the same JVM.
        System.clearProperty("device.url");
    }

    @Test
    public void serverAllowsClearingTheLogs() throws Exception {
        server = MenuDevice.syncServer();
        MainMenu menu = MenuDevice.mainMenu();
        Map<String, Object> device = new LinkedHashMap<>();
        // The record is keyed on this device's id so the server's answer applies to it.
        device.put("DeviceID", AppSettings.deviceId);
        device.put("SQLConnectionName", "XNAPP");
        device.put("ClearDataStatus", 2);
        server.seed("Device", Collections.singletonList(device));
        File logs = new File(AppConstants.baseDir, "Logs");
        logs.mkdirs();
        // A non-empty file makes the folder's removal a real change.
        Files.write(new File(logs, "app.log").toPath(), new byte[]{1, 2, 3});

        MenuDevice.pick(menu, 2);
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);
        MenuDevice.item(config, 5);
        ClearDataActivity clear = MenuDevice.next(config, ClearDataActivity.class);
        // Waits until the latest dialog is no progress dialog or is no longer showing, so the
        // screen has finished loading before it is used.
        MenuDevice.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());

        ((CheckBox) clear.findViewById(R.id.checkBoxLogs)).setChecked(true);
        MenuDevice.item(clear, R.id.item_done);
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        // The Logs folder itself must be gone, not only emptied.
        assertFalse(logs.exists());
        assertTrue(clear.isFinishing());
    }
}
