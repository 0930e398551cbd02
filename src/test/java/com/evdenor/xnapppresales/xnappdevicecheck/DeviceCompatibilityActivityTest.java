package com.evdenor.xnapppresales.xnappdevicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device compatibility check. Each row shows passed or failed from what the device has
 * (RAM, free storage, GPS hardware and provider with a fix, Wi-Fi or mobile connection, the
 * server's answer, the scanner's return, the map with the fix).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCompatibilityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Start runs the rows in order, going out to settings, the scanner and the map and on again. */
    @Test
    public void startChecksACapableDeviceRowByRow() throws Exception {
        DeviceCompatibilityActivity check = open(3L << 30, 2048);
        device(true, true);
        wifiActive();
        install("com.google.android.apps.maps");

        click(check.btnDone);
        // the GPS row has started acquiring: a fix arrives from the GPS provider
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // Wi-Fi is the active network, so mobile data is sent to the wireless settings and comes back unconnected
        settingsBack(check, Settings.ACTION_WIRELESS_SETTINGS);
        // the server row asks the time service, which nothing answers here
        for (long end = System.currentTimeMillis() + 30_000; check.lstMainMenuItems.get(5).getResultState() == -1
                && System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
        }
        // the scanner is closed without a code
        ShadowActivity.IntentForResult scan = started(check, ContinuousCaptureActivity.class.getName());
        Shadows.shadowOf(check).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // the map shows the fix and is left with back
        ShadowActivity.IntentForResult mapIntent = started(check, MapsActivity.class.getName());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapIntent.intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(6.9271, map.googleMap.markers.get(0).getPosition().latitude, 1e-6);
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = Shadows.shadowOf(map);
        Shadows.shadowOf(check).receiveResult(mapIntent.intent, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();

        assertRow(check, 0, R.string.LblText_Ram_Memory_check_passed, true);
        assertRow(check, 1, R.string.LblText_Flash_Memory_check_passed, true);
        assertRow(check, 2, R.string.Msg_GpsConnected, true);
        assertRow(check, 3, R.string.Msg_WifiConnected, true);
        assertRow(check, 4, R.string.Msg_MobileDataNotConnected, false);
        assertRow(check, 5, R.string.LblText_Server_Connection_failed, false);
        assertRow(check, 6, R.string.barCodeTimedOut, false);
        assertRow(check, 7, R.string.Msg_MapWorking, true);
        assertRow(check, 8, R.string.Msg_AndroidOsSupport, true);
        // Wi-Fi counts for the mobile row too; with no row untested the button turns to Done
        assertTrue(check.lstMainMenuItems.get(4).isPassed());
        assertEquals(app.getString(R.string.Msg_done), check.btnDone.getText().toString());
    }

    /** Tapped one by one, the rows fail on a device short of what the app needs. */
    @Test
    public void rowsFailOnADeviceShortOfTheNeeds() throws Exception {
        DeviceCompatibilityActivity check = open(1L << 30, 0);
        device(false, false);
        mobileActive();

        tap(check, 0);
        tap(check, 1);
        tap(check, 2);
        // the GPS provider is off: the offer to turn it on is declined
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Msg_Gpsturnon), String.valueOf(Shadows.shadowOf(prompt).getMessage()));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        tap(check, 4);
        tap(check, 3);
        // Wi-Fi is off: the Wi-Fi settings come back with no Wi-Fi connection
        settingsBack(check, Settings.ACTION_WIFI_SETTINGS);
        // no maps app on the device
        tap(check, 7);

        assertRow(check, 0, R.string.LblText_Ram_Memory_check_failed, false);
        assertRow(check, 1, R.string.LblText_Flash_Memory_check_failed, false);
        assertRow(check, 2, R.string.Msg_Location_Disabled, false);
        assertRow(check, 3, R.string.Msg_WifiNotConnected, false);
        assertRow(check, 4, R.string.Msg_MobileDataConnected, true);
        assertRow(check, 7, R.string.Msg_MapNotSupport, false);
        // the mobile connection counts for the Wi-Fi row
        assertTrue(check.lstMainMenuItems.get(3).isPassed());
    }

    /** A logged-in device with the given RAM (bytes) and free internal storage (MB) opens the check. */
    private DeviceCompatibilityActivity open(long ram, int freeMb) throws Exception {
        Device.seed(app);
        Device.login(app);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = ram;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        int blocks = freeMb * 256; // 4 KB blocks
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
        DeviceCompatibilityActivity check = Robolectric.buildActivity(DeviceCompatibilityActivity.class,
                new Intent(app, DeviceCompatibilityActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return check;
    }

    /** GPS hardware and camera, with the salesman's permissions; the GPS provider on or off and Wi-Fi on or off. */
    private void device(boolean gpsOn, boolean wifiOn) {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        PackageManager pm = app.getPackageManager();
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private void wifiActive() {
        active(ConnectivityManager.TYPE_WIFI);
    }

    private void mobileActive() {
        active(ConnectivityManager.TYPE_MOBILE);
    }

    private void active(int type) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void click(View view) {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(DeviceCompatibilityActivity check, int row) {
        ListView rows = check.findViewById(R.id.lv_MainMenu);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        ShadowLooper.idleMainLooper();
    }

    /** The settings screen the check opened for the given action comes back. */
    private static void settingsBack(DeviceCompatibilityActivity check, String action) {
        ShadowActivity.IntentForResult next;
        do {
            next = Shadows.shadowOf(check).getNextStartedActivityForResult();
        } while (next != null && !action.equals(next.intent.getAction()));
        assertNotNull("the check did not open " + action, next);
        Shadows.shadowOf(check).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    private static ShadowActivity.IntentForResult started(DeviceCompatibilityActivity check, String className) {
        ShadowActivity.IntentForResult next;
        do {
            next = Shadows.shadowOf(check).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null || !className.equals(next.intent.getComponent().getClassName())));
        assertNotNull("the check did not open " + className, next);
        return next;
    }

    /** The row as the list shows it: its result text and the passed or failed marker. */
    private void assertRow(DeviceCompatibilityActivity check, int row, int text, boolean passed) {
        ListView rows = check.findViewById(R.id.lv_MainMenu);
        View view = rows.getAdapter().getView(row, null, rows);
        assertEquals("row " + row, app.getString(text), ((TextView) view.findViewById(R.id.tv_MenuTextResult)).getText().toString());
        int marker = Shadows.shadowOf(((ImageView) view.findViewById(R.id.iv_resulIcon)).getDrawable()).getCreatedFromResId();
        assertEquals("row " + row, passed ? R.drawable.lv_circle_1 : R.drawable.lv_circle_fail, marker);
    }
}
