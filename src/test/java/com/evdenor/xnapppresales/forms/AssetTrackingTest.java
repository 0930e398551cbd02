package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J111: at the outlet the salesman scans a cooler's barcode; the check is stored for the visit. */
@RunWith(RobolectricTestRunner.class)
public class AssetTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedAssetIsStoredAsVerified() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-assets.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        AssetTracking screen = Outlet.start(AssetTracking.class, new Intent().putExtra("SCREEN", "OPERATIONMENU")); // OperationMenu.startAssetTracking
        Outlet.menu(screen, R.id.toolbar_footer, 110);
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8800062"));
        ShadowLooper.idleMainLooper();
        Outlet.menu(screen, R.id.toolbar_footer, R.id.item_next);
        assertTrue(screen.isFinishing());
        assertEquals("62:1:8800062:1", Outlet.scalar("SELECT AssetID || ':' || IsVerified || ':' || Barcode || ':' || ProcessIdentifier FROM RtAssetVerification"
                + " WHERE CustomerID = 501 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)"));
    }
}
