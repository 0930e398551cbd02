/*
 * Walks a merchandising visit from the menu through shelf location, stock check and pick list to
 * the replenishment screen. It then checks what replenishment shows and what it writes to
 * xdMerchStockCheck and RtCstStockCheckImage. replenishment() builds that path and can photograph
 * the shelf during the stock check. photograph() drives the camera for any screen and returns its
 * result. Detail screens opened for a result are built by hand from the captured intent, and their
 * RESULT_OK is passed back with receiveResult.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.common.XnappCamera;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.common.XnappCameraTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** After the stock check and the pick list, replenishment shows the shelf's facings after and stores the ones recounted; its shelf photo. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishTest {
    /**
     * Shared by the tests and helpers. Each test logs in again with its scripts through
     * replenishment().
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void facingsAfterAreShownAndStored() throws Exception {
        // false means no photo is taken during the stock check.
        MerchandiseReplenish replenish = replenishment(false);

        ListView brands = replenish.findViewById(R.id.lvReplenish);
        View cola = brands.getAdapter().getView(0, null, brands);
        // The row's texts are joined with "|". The brand shows 8 facings after and a pick quantity
        // of 4.
        assertEquals("Cola brand|8.0|4.0", Outlet.texts(cola)); // facings after, pick quantity
        cola.findViewById(R.id.lstRow1).performClick();
        ShadowActivity.IntentForResult toDetail = Shadows.shadowOf(replenish).getNextStartedActivityForResult();
        // The detail screen is built from the captured intent rather than started by the
        // framework. Idling afterwards lets its tab fragments be created.
        MerchandiseStockDetailsMainV1 detail = Robolectric.buildActivity(MerchandiseStockDetailsMainV1.class, toDetail.intent).setup().get();
        ShadowLooper.idleMainLooper();
        View counts = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":0").getView();
        ((EditText) counts.findViewById(R.id.etMRPFacing)).setText("10");
        detail.findViewById(R.id.btnDone).performClick();
        // The detail's result is delivered by hand before Done is pressed on replenishment.
        Shadows.shadowOf(replenish).receiveResult(toDetail.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(replenish, R.id.toolbar_footer, R.id.item_done);
        // Confirms the dialog that Done opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Device.next(replenish, StockReview.class);
        // The brand's row for category 1, location 7 and visit 1 keeps the typed 10 facings, with
        // a quantity after of 24.
        assertEquals("24.0:10.0", Outlet.scalar("SELECT TotalQtyAfter || ':' || TotalFacingAfter FROM xdMerchStockCheck"
                + " WHERE CustomerID = 501 AND MerchLocationID = 7 AND ProductCategoryCode = 1 AND VisitKey = 1"));
    }

    /** By item: the item's quantity after is shown and the recounted one stored. */
    @Test
    public void itemQuantityAfterIsStored() throws Exception {
        MerchandiseReplenish replenish = replenishment(false);
        // Footer item 126 switches the list from brands to items.
        Outlet.menu(replenish, R.id.toolbar_footer, 126); // items
        ListView items = replenish.findViewById(R.id.lvReplenish);
        View cola = items.getAdapter().getView(0, null, items);
        // Only the start of the row is compared, the item name and its quantity after of 12. The
        // remaining cells are ignored.
        assertEquals("Cola 330ml|12.0", Outlet.texts(cola).substring(0, "Cola 330ml|12.0".length()));
        cola.findViewById(R.id.lstRow1).performClick();
        ShadowActivity.IntentForResult toDetail = Shadows.shadowOf(replenish).getNextStartedActivityForResult();
        MerchandiseStockDetailsMainV1 detail = Robolectric.buildActivity(MerchandiseStockDetailsMainV1.class, toDetail.intent).setup().get();
        ShadowLooper.idleMainLooper();
        View counts = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":0").getView();
        ((EditText) counts.findViewById(R.id.etTotalQty)).setText("20");
        detail.findViewById(R.id.btnDone).performClick();
        Shadows.shadowOf(replenish).receiveResult(toDetail.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(replenish, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The item's row stores 20 as typed, and its facings after stay at 4.
        assertEquals("20.0:4.0", Outlet.scalar("SELECT TotalQtyAfter || ':' || TotalFacingAfter FROM xdMerchStockCheck WHERE CustomerID = 501 AND MerchLocationID = 7 AND ItemNumber = 1001 AND VisitKey = 1"));
    }

    /** The shelf photographed before and after replenishing: both photos are kept in the location's one image row, and replenishment shows the one after. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void photoAfterJoinsThePhotoBefore() throws Exception {
        // true photographs the shelf during the stock check, which gives the image row its before
        // photo.
        MerchandiseReplenish replenish = replenishment(true);
        // A second photo, taken from replenishment, fills the after column of that same row.
        photograph(replenish);
        // "1:1" means exactly one row has a before image and that row also has an after image. A
        // second row would raise the first count to 2.
        assertEquals("1:1", Outlet.scalar("SELECT COUNT(*) || ':' || COUNT(ImageAfter) FROM RtCstStockCheckImage"
                + " WHERE CustomerID = 501 AND MerchLocationID = 7 AND ImageBefore IS NOT NULL"));
        // Footer item 128 switches between the list and the shelf image.
        Outlet.menu(replenish, R.id.toolbar_footer, 128); // image / list toggle
        assertEquals(View.VISIBLE, replenish.findViewById(R.id.ivReplenishImage).getVisibility());
    }

    /** Menu, shelf, stock check done (after a photo when asked), pick list done: replenishment of the shelf opens. */
    private MerchandiseReplenish replenishment(boolean photoBefore) throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-info.sql", "merch-stock.sql", "merch-review.sql", "merch-q-replenish.sql");
        // Granted before any screen opens, so the camera step finds the permission already held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        // Row 0 of the merchandising menu opens the shelf locations, and row 0 of those opens the
        // stock check for location 7.
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        MerchandiseLocation locations = Device.next(menu, MerchandiseLocation.class);
        Outlet.tap(locations, R.id.lv_MainMenu, 0);
        MerchandiseStockCheck check = Device.next(locations, MerchandiseStockCheck.class);
        if (photoBefore) photograph(check);
        // Done on the stock check asks for confirmation. The positive button and an idle loop then
        // move on to the pick list.
        Outlet.menu(check, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MerchandisePickList pick = Device.next(check, MerchandisePickList.class);
        Outlet.menu(pick, R.id.toolbar_footer, R.id.item_done);
        // Done on the pick list leads straight to replenishment, with no dialog handled in
        // between.
        return Device.next(pick, MerchandiseReplenish.class);
    }

    /** The one-click menu's camera: the camera screen takes the picture the screen then reads. */
    private void photograph(Activity screen) throws Exception {
        // Footer item 3 opens the camera.
        Outlet.menu(screen, R.id.toolbar_footer, 3);
        ShadowActivity.IntentForResult camera;
        do { // the screens opened for a result before it (the details, replenishment) are passed over
            // Each call removes one queued for-result start. The loop stops at the camera's intent
            // or when the queue is empty.
            camera = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        } while (camera != null && !XnappCamera.class.getName().equals(camera.intent.getComponent().getClassName()));
        // If no camera start was queued, camera is null here and this line throws.
        XnappCameraTest.takePicture(camera.intent);
        // RESULT_OK tells the screen that the picture is ready to read.
        Shadows.shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }
}
