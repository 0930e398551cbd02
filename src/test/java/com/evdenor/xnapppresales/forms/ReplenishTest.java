package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J94: after the stock check and the pick list, replenishment shows the shelf's facings after and stores the ones recounted. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void facingsAfterAreShownAndStored() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-info.sql", "merch-stock.sql", "merch-review.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        MerchandiseLocation locations = Device.next(menu, MerchandiseLocation.class);
        Outlet.tap(locations, R.id.lv_MainMenu, 0);
        MerchandiseStockCheck check = Device.next(locations, MerchandiseStockCheck.class);
        Outlet.menu(check, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MerchandisePickList pick = Device.next(check, MerchandisePickList.class);
        Outlet.menu(pick, R.id.toolbar_footer, R.id.item_done);
        MerchandiseReplenish replenish = Device.next(pick, MerchandiseReplenish.class);

        ListView brands = replenish.findViewById(R.id.lvReplenish);
        View cola = brands.getAdapter().getView(0, null, brands);
        assertEquals("Cola brand|8.0|4.0", Outlet.texts(cola)); // facings after, pick quantity
        cola.findViewById(R.id.lstRow1).performClick();
        ShadowActivity.IntentForResult toDetail = Shadows.shadowOf(replenish).getNextStartedActivityForResult();
        MerchandiseStockDetailsMainV1 detail = Robolectric.buildActivity(MerchandiseStockDetailsMainV1.class, toDetail.intent).setup().get();
        ShadowLooper.idleMainLooper();
        View counts = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":0").getView();
        ((EditText) counts.findViewById(R.id.etMRPFacing)).setText("10");
        detail.findViewById(R.id.btnDone).performClick();
        Shadows.shadowOf(replenish).receiveResult(toDetail.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(replenish, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Device.next(replenish, StockReview.class);
        assertEquals("24.0:10.0", Outlet.scalar("SELECT TotalQtyAfter || ':' || TotalFacingAfter FROM xdMerchStockCheck"
                + " WHERE CustomerID = 501 AND MerchLocationID = 7 AND ProductCategoryCode = 1 AND VisitKey = 1"));
    }
}
