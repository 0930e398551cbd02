/*
 * Goes from MainMenu item 2 to ConfigV1, mostly on the config.sql seed, and checks what each
 * settings path stores. The AppConfig preferences are checked for language, default UOM, printer
 * address, sync URL and theme; the journey date is checked in RtRouteControl. When a screen
 * returns a result, its starting intent is peeked beforehand and handed back with
 * MenuDevice.result. The password helper finds the dialog's text field by walking its view tree.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Settings from the main menu; the language, default UOM and printer address picked are stored on done. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void settingsAreStoredOnDone() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("config.sql");
        MenuDevice.pick(menu, 2);
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);

        // Each spinner is opened by its button, and the choice is then picked by its shown text.
        MenuDevice.tap(config, R.id.btnSpnLanguage);
        MenuDevice.choose(config.getString(R.string.LblText_French));
        MenuDevice.tap(config, R.id.btnSpnDefaultUOM);
        MenuDevice.choose("CS");
        ((EditText) config.findViewById(R.id.etPrinterBTAddr)).setText("00:11:22:33:44:55");
        MenuDevice.item(config, R.id.item_done);

        // AppConfig is read with mode 0 (MODE_PRIVATE), the same store the settings screen writes.
        SharedPreferences prefs = config.getSharedPreferences("AppConfig", 0);
        assertEquals(config.getString(R.string.LblText_French), prefs.getString("LANGUAGE", null));
        assertEquals("CS", prefs.getString("DEFAULTUOM", null));
        assertEquals("00:11:22:33:44:55", prefs.getString("BTPRINTERADDRESS", null));
        assertEquals(true, config.isFinishing());
    }

    /** With no default UOM from the office (278) and none picked, done keeps the unit saved before (PC). */
    @Test
    public void noDefaultUomKeepsTheSavedOne() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("config.sql");
        MenuDevice.pick(menu, 2);
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);
        // Nothing is picked before done, so the seed's earlier unit PC must survive.
        MenuDevice.item(config, R.id.item_done);
        assertEquals("PC", config.getSharedPreferences("AppConfig", 0).getString("DEFAULTUOM", null));
    }

    /** A long press on the printer address lists the paired devices; the one picked becomes the route printer. */
    @Test
    public void pairedPrinterIsPicked() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled so the app can list bonded devices.
        Shadows.shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        // A LinkedHashSet keeps insertion order, so list row 1 is the second device,
        // 66:77:88:99:AA:BB.
        for (String[] device : new String[][]{{"00:11:22:33:44:55", "Scanner BI300"}, {"66:77:88:99:AA:BB", "Zebra ZQ220"}}) {
            BluetoothDevice bt = adapter.getRemoteDevice(device[0]);
            Shadows.shadowOf(bt).setName(device[1]);
            paired.add(bt);
        }
        Shadows.shadowOf(adapter).setBondedDevices(paired);

        MainMenu menu = MenuDevice.mainMenu("config.sql");
        MenuDevice.pick(menu, 2);
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);
        config.findViewById(R.id.etPrinterBTAddr).performLongClick();
        // Peeking leaves the intent queued for MenuDevice.next and keeps it for handing the
        // picker's result back.
        Intent started = Shadows.shadowOf(config).peekNextStartedActivity();
        BTPrinterConfig printers = MenuDevice.next(config, BTPrinterConfig.class);
        MenuDevice.row(printers, R.id.listView_PrinterSelection, 1);
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        MenuDevice.result(config, printers, started);

        // The address comes back without colons: 66:77:88:99:AA:BB becomes 66778899AABB.
        assertEquals("66778899AABB", ((EditText) config.findViewById(R.id.etPrinterBTAddr)).getText().toString());
        MenuDevice.item(config, R.id.item_done);
        assertEquals("66778899AABB", config.getSharedPreferences("AppConfig", 0).getString("BTPRINTERADDRESS", null));
    }

    /** The journey-setup password opens the advanced settings (a wrong one is refused); the new sync host is stored. */
    @Test
    public void advancedSettingsNeedThePassword() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("config.sql");
        MenuDevice.pick(menu, 2);
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);
        // Menu item 131 opens the password prompt; after the wrong "0000", no screen is started.
        MenuDevice.item(config, 131);
        password("0000");
        assertEquals(null, Shadows.shadowOf(config).peekNextStartedActivity());
        MenuDevice.item(config, 131);
        // The second try, "4321", is accepted and opens the advanced settings.
        password("4321");
        ConfigAdvancedSettingsV1 advanced = MenuDevice.next(config, ConfigAdvancedSettingsV1.class);

        ((EditText) advanced.findViewById(R.id.etUrl)).setText("https://sync.example.com");
        ((EditText) advanced.findViewById(R.id.etReportEmailId)).setText("reports@example.com");
        MenuDevice.item(advanced, R.id.item_next);
        SharedPreferences prefs = advanced.getSharedPreferences("AppConfig", 0);
        // The host typed is stored with "/XnappSyncService/XnappSyncService.asmx" appended.
        assertEquals("https://sync.example.com/XnappSyncService/XnappSyncService.asmx", prefs.getString("WEBSERVICEURL", null));
        assertEquals("reports@example.com", prefs.getString("REPORTEMAILID", null));
        assertEquals(true, advanced.isFinishing());
    }

    /** A journey date picked on the calendar becomes the route's journey and fiscal date. */
    @Test
    public void journeyDateIsMovedOn() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("config.sql", "journey.sql");
        MenuDevice.pick(menu, 2);
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);
        EditText journey = config.findViewById(R.id.etJourneyDate);
        long now = android.os.SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the field is enough to open the date picker.
        journey.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Months are 0-based here, so (2031, 0, 15) is 15 January 2031.
        picker.updateDate(2031, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        MenuDevice.item(config, R.id.item_done);

        // The one date picked sets both the journey date and the fiscal date.
        assertEquals("2031-01-15|2031-01-15", MenuDevice.query("SELECT JourneyDate || '|' || FiscalDate FROM RtRouteControl"));
    }

    /** A theme picked in ThemeSelector is stored and the app restarts from MainMenu to apply it. */
    @Test
    public void themeChangeRestartsTheApp() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("config.sql");
        MenuDevice.pick(menu, 2);
        // The settings intent is saved so the settings screen's result can later go back to the
        // menu.
        Intent settings = Shadows.shadowOf(menu).peekNextStartedActivity();
        ConfigV1 config = MenuDevice.next(menu, ConfigV1.class);
        // Menu item 3 opens ThemeSelector.
        MenuDevice.item(config, 3);
        Intent themes = Shadows.shadowOf(config).peekNextStartedActivity();
        ThemeSelector selector = MenuDevice.next(config, ThemeSelector.class);
        MenuDevice.tap(selector, R.id.btnTheme4);
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        // Results are passed back innermost first: the selector's to settings, then the settings
        // screen's to the menu.
        MenuDevice.result(config, selector, themes);
        MenuDevice.result(menu, config, settings);

        assertEquals(4, config.getSharedPreferences("AppConfig", 0).getInt("APPTHEME", 0));
        // The menu closes and an alarm is scheduled whose saved intent starts MainMenu again.
        assertEquals(true, menu.isFinishing());
        android.app.AlarmManager alarms = (android.app.AlarmManager) menu.getSystemService(android.content.Context.ALARM_SERVICE);
        android.app.PendingIntent restart = Shadows.shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(MainMenu.class.getName(), Shadows.shadowOf(restart).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Types into the latest dialog's first text field and presses its neutral button, which this
     * prompt uses to confirm.
     */
    private static void password(String text) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setText(text);
        MenuDevice.press(DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * Depth-first search in child order; it returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText find(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
