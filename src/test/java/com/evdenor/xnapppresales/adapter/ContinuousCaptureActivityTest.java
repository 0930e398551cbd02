package com.evdenor.xnapppresales.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.ulph.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device check's barcode row opens the scanner; the code the camera decodes (handed to
 * the scanner's zxing callback as the decoder would) goes back to the device check, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuousCaptureActivityTest {
    @Test
    public void aScannedCodeReachesTheDeviceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app);
        Device.login(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        DeviceCompatibilityActivity check = Robolectric.buildActivity(DeviceCompatibilityActivity.class,
                new Intent(app, DeviceCompatibilityActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = check.findViewById(R.id.lv_MainMenu);
        rows.performItemClick(rows.getAdapter().getView(6, null, rows), 6, 6);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next;
        do {
            next = Shadows.shadowOf(check).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null
                || !ContinuousCaptureActivity.class.getName().equals(next.intent.getComponent().getClassName())));
        // The beep the scanner plays (res/raw/s1) as Robolectric's media player knows it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.s1),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ContinuousCaptureActivity scanner = Robolectric.buildActivity(ContinuousCaptureActivity.class, next.intent).setup().get();
        scanner.callback.barcodeResult(new BarcodeResult(new Result("4006381333931", null, null, BarcodeFormat.EAN_13), null));
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Shadows.shadowOf(check).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
        String title = String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(title, title.endsWith("4006381333931"));
    }
}
