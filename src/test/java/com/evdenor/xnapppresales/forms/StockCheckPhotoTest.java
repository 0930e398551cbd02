/*
 * Logs in with the merchandising seeds and grants the camera permission, then walks menu, location
 * and stock check screens to the first location. On that screen the camera is triggered twice
 * through footer item 3. Each time the test checks that XnappCamera was started, writes a picture
 * for that intent, and returns RESULT_OK. It then checks that one image row exists for customer
 * 501 at location 7 and that footer item 128 shows the image view.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.common.XnappCamera;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.common.XnappCameraTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The shelf photographed during the stock check is kept once per location and visit and shown instead of the list. */
@RunWith(RobolectricTestRunner.class)
public class StockCheckPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void shelfPhotoIsStoredOnceAndShown() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-info.sql", "merch-stock.sql");
        // The permission is granted up front so starting the camera does not stop at a permission
        // request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        MerchandiseLocation locations = Device.next(menu, MerchandiseLocation.class);
        Outlet.tap(locations, R.id.lv_MainMenu, 0);
        MerchandiseStockCheck check = Device.next(locations, MerchandiseStockCheck.class);
        for (int shot = 0; shot < 2; shot++) { // the second photo replaces the first
            Outlet.menu(check, R.id.toolbar_footer, 3); // one-click menu: camera
            // Takes the intent the stock check started for a result, so the class check below sees
            // the camera screen it asked for.
            ShadowActivity.IntentForResult camera = Shadows.shadowOf(check).getNextStartedActivityForResult();
            assertEquals(XnappCamera.class.getName(), camera.intent.getComponent().getClassName());
            // XnappCameraTest.takePicture produces the picture for this intent before the result
            // is delivered.
            XnappCameraTest.takePicture(camera.intent);
            Shadows.shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        }
        // A count of 1 after two shots shows the second photo replaced the first rather than
        // adding a row.
        assertEquals("1", Outlet.scalar("SELECT COUNT(*) FROM RtCstStockCheckImage WHERE CustomerID = 501 AND MerchLocationID = 7 AND ImageBefore IS NOT NULL"));
        Outlet.menu(check, R.id.toolbar_footer, 128); // image / list toggle
        assertEquals(View.VISIBLE, check.findViewById(R.id.ivStockCheckImage).getVisibility());
    }
}
