/*
 * Drives the merchandise stock-check screens under Robolectric and checks, by SQL, what the save
 * writes to the device database. Each test opens the check through openCheck and taps a list row,
 * which starts the detail screen for a result. It builds that detail activity from the captured
 * intent, types counts into its pager pages, presses Done and then hands RESULT_OK back to the
 * check itself. Confirming the footer's done item and its dialog saves the counts. countItem and
 * done share the toDetail and detail fields, so each done call must follow a countItem call.
 */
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Merchandise menu, stock check of a shelf by brand: the facings and pick quantity counted are stored. */
@RunWith(RobolectricTestRunner.class)
public class MerchandiseStockCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shelfCountsAreStored() throws Exception {
        MerchandiseStockCheck check = openCheck("merch-visit.sql", "merch-info.sql", "merch-stock.sql");
        ListView brands = check.findViewById(R.id.lvStockCheck);
        View cola = brands.getAdapter().getView(0, null, brands);
        // split takes a regex, so the pipe is escaped (a bare | would match the empty string);
        // index 0 is the first field of the row's pipe-joined texts, the brand name.
        assertEquals("Cola brand", Outlet.texts(cola).split("\\|")[0]);
        cola.findViewById(R.id.lstRow1).performClick();
        // The intent the row click started for a result; it is used below both to build the detail
        // activity and to address the result back to the check.
        ShadowActivity.IntentForResult toDetail = Shadows.shadowOf(check).getNextStartedActivityForResult();
        MerchandiseStockDetailsMainV1 detail = org.robolectric.Robolectric.buildActivity(MerchandiseStockDetailsMainV1.class, toDetail.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 is the counts page holding the facing and pick fields.
        View counts = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":0").getView();
        ((EditText) counts.findViewById(R.id.etMRPFacing)).setText("6");
        ((EditText) counts.findViewById(R.id.etPickQty)).setText("4");
        detail.findViewById(R.id.btnDone).performClick();
        // The separately built detail does not pass its result to the check, so the test delivers
        // RESULT_OK for the same intent.
        Shadows.shadowOf(check).receiveResult(toDetail.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(check, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the tables are queried.
        ShadowLooper.idleMainLooper();
        // Narrows each lookup to customer 501, location 7 and the highest VisitKey in
        // RtCstOpControl.
        String visit = " AND CustomerID = 501 AND MerchLocationID = 7 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)";
        // The facing 6 and pick 4 typed above come back as "6" and "4" in the rows for category 1.
        assertEquals("6", Outlet.scalar("SELECT TotalFacingBefore FROM xdMerchStockCheck WHERE ProductCategoryCode = 1" + visit));
        assertEquals("4", Outlet.scalar("SELECT PickQty FROM xdMerchPickList WHERE ProductCategoryCode = 1" + visit));
    }

    /** By product line (parameter 271): the lines are listed to count. */
    @Test
    public void linesAreListedToCount() throws Exception {
        // The only change from the first test is the merch-line.sql seed, and with it row 0 shows
        // a product line instead of a brand.
        MerchandiseStockCheck check = openCheck("merch-visit.sql", "merch-info.sql", "merch-stock.sql", "merch-line.sql");
        ListView lines = check.findViewById(R.id.lvStockCheck);
        assertEquals("Soft drinks line", Outlet.texts(lines.getAdapter().getView(0, null, lines)).split("\\|")[0]);
    }

    /** By item, with an expiry line: the counted quantity, the expired total and the batch are stored; the next item, with no line, has no expired total. */
    @Test
    public void itemCountWithExpiryIsStored() throws Exception {
        MerchandiseStockCheck check = openCheck("merch-visit.sql", "merch-info.sql", "merch-stock.sql");
        // Footer item 126 is picked before any row is tapped; rows 0 and 1 are then items 1001 and
        // 1002 in the queries.
        Outlet.menu(check, R.id.toolbar_footer, 126);
        // countItem types 12 on page 0 and returns page 1, the expiry page.
        View expiry = countItem(check, 0, "12");
        ((EditText) expiry.findViewById(R.id.etBatchNo)).setText("7");
        ((EditText) expiry.findViewById(R.id.etExpiryQty)).setText("2");
        ((EditText) expiry.findViewById(R.id.etExpiryDate)).setText("2027-01-31");
        // Adds the typed batch, quantity and date as an expiry line of item 1001.
        expiry.findViewById(R.id.imageButtonAdd).performClick();
        done(check);
        countItem(check, 1, "5"); // the next item, with no expiry line of its own
        done(check);
        Outlet.menu(check, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String visit = " AND CustomerID = 501 AND MerchLocationID = 7 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)";
        // Quantities read back as reals: counted 12 gives "12.0", and the single expiry line of 2
        // gives a total of "2.0"; joining with ':' checks both in one scalar.
        assertEquals("12.0:2.0", Outlet.scalar("SELECT TotalQtyBefore || ':' || TotalExpiryQty FROM xdMerchStockCheck WHERE ItemNumber = 1001" + visit));
        assertEquals("7:2027-01-31:2.0", Outlet.scalar("SELECT BatchNo || ':' || ExpiryDate || ':' || ExpiryQty FROM xdMerchStockExpiry WHERE ItemNumber = 1001" + visit));
        // Item 1002, counted 5 with no line of its own, gives "5.0:0.0", so item 1001's line is
        // not carried over.
        assertEquals("5.0:0.0", Outlet.scalar("SELECT TotalQtyBefore || ':' || TotalExpiryQty FROM xdMerchStockCheck WHERE ItemNumber = 1002" + visit));
    }

    /** By item, each with an expiry line: the second item's line, entered while the first's is still listed, is stored and totalled under the second item. */
    @Test
    public void secondItemsExpiryLineIsItsOwn() throws Exception {
        MerchandiseStockCheck check = openCheck("merch-visit.sql", "merch-info.sql", "merch-stock.sql");
        Outlet.menu(check, R.id.toolbar_footer, 126);
        // Row 0 gets batch 7 and expiry 2, row 1 gets batch 8 and expiry 3, each with a counted
        // quantity of 12.
        for (int row = 0; row < 2; row++) {
            View expiry = countItem(check, row, "12");
            ((EditText) expiry.findViewById(R.id.etBatchNo)).setText(String.valueOf(7 + row));
            ((EditText) expiry.findViewById(R.id.etExpiryQty)).setText(String.valueOf(2 + row));
            ((EditText) expiry.findViewById(R.id.etExpiryDate)).setText("2027-01-31");
            expiry.findViewById(R.id.imageButtonAdd).performClick();
            done(check);
        }
        Outlet.menu(check, R.id.toolbar_footer, R.id.item_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String visit = " AND CustomerID = 501 AND MerchLocationID = 7 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)";
        // Item 1002's total is 3.0, its own line only; adding item 1001's line of 2 would give
        // 5.0.
        assertEquals("12.0:3.0", Outlet.scalar("SELECT TotalQtyBefore || ':' || TotalExpiryQty FROM xdMerchStockCheck WHERE ItemNumber = 1002" + visit));
        // Batch 8 is the value typed for row 1, not row 0's 7.
        assertEquals("8:3.0", Outlet.scalar("SELECT BatchNo || ':' || ExpiryQty FROM xdMerchStockExpiry WHERE ItemNumber = 1002" + visit));
    }

    /** Logs in with the seeds, visits the customer and opens the stock check of its first location, as OperationMenu's survey item starts MerchandizeMenu in merchandise mode. */
    private MerchandiseStockCheck openCheck(String... seeds) throws Exception {
        Outlet.login(app, seeds);
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        // Each step taps row 0, so the seeds must give the merchandise menu and the location list
        // at least one row.
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        MerchandiseLocation locations = Device.next(menu, MerchandiseLocation.class);
        Outlet.tap(locations, R.id.lv_MainMenu, 0);
        return Device.next(locations, MerchandiseStockCheck.class);
    }

    /**
     * Written by countItem and read by done; each countItem call replaces both the intent and the
     * controller.
     */
    private ShadowActivity.IntentForResult toDetail;
    private org.robolectric.android.controller.ActivityController<MerchandiseStockDetailsMainV1> detail;

    /** Opens the item's detail, enters its counted quantity and returns its expiry tab. */
    private View countItem(MerchandiseStockCheck check, int row, String qty) {
        ListView items = check.findViewById(R.id.lvStockCheck);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the row's click throttle
        items.getAdapter().getView(row, null, items).findViewById(R.id.lstRow1).performClick();
        toDetail = Shadows.shadowOf(check).getNextStartedActivityForResult();
        // Kept as a controller, not just the activity, so done can pause, stop and destroy it.
        detail = org.robolectric.Robolectric.buildActivity(MerchandiseStockDetailsMainV1.class, toDetail.intent).setup();
        ShadowLooper.idleMainLooper();
        View counts = detail.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":0").getView();
        ((EditText) counts.findViewById(R.id.etTotalQty)).setText(qty);
        return detail.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":1").getView();
    }

    private void done(MerchandiseStockCheck check) {
        detail.get().findViewById(R.id.btnDone).performClick();
        detail.pause().stop().destroy(); // it finished
        // Delivers RESULT_OK to the check for the intent captured by the latest countItem.
        Shadows.shadowOf(check).receiveResult(toDetail.intent, Activity.RESULT_OK, new Intent());
    }
}
