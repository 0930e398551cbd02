/*
 * Runs the in-load PI check from the inventory menu on the stock-loadin.sql data. openInLoadCheck
 * passes the checker sign-in and answers the odometer screen. count then types a quantity for each
 * of the two rows on the keypad and confirms. A count that differs from the van stock leads to the
 * variance view and loads nothing in. A count that matches writes LIPICount for each item, adds
 * two type 6 transaction lines, and moves the application state to 4.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** At in-load the checker counts 8 colas where the van should hold 10; the variance view shows the count against the stock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class LoadPiCheckTest {
    @Test
    public void countWithVarianceIsShown() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadin.sql");
        Load_PI_Check check = openInLoadCheck(menu);
        // Cola 8 against 10 on the van is the difference that sends the check to the variance
        // view.
        count(check, 8, 6);

        LoadVarianceView variance = Device.next(check, LoadVarianceView.class);
        assertEquals(2, variance.items.size());
        assertEquals(8, variance.items.get(0).getValueM(), 0.001); // counted
        assertEquals(10, variance.items.get(0).getValueN(), 0.001); // on the van
        assertEquals(6, variance.items.get(1).getValueM(), 0.001);
        assertEquals(0, Van.number("SELECT SUM(LIPICount) FROM RtRouteInventory"), 0.001); // nothing loaded in yet
    }

    @Test
    public void matchingCountIsLoadedIn() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadin.sql");
        // 10 and 6 match the van, so no variance view is expected and the counts are booked.
        count(openInLoadCheck(menu), 10, 6);
        assertEquals(10, Van.number("SELECT LIPICount FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(6, Van.number("SELECT LIPICount FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
        // One type 6 line per counted item: two items, two rows.
        assertEquals(2, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '6'"), 0.001);
        assertEquals(4, Van.number("SELECT ApplicationState FROM RtSessionControl"), 0.001); // the day moves on to end stock
    }

    /** In-load from the menu: the checker signs, the odometer reading is taken, the PI check opens. */
    private static Load_PI_Check openInLoadCheck(InventoryMenu menu) {
        Van.clickMenu(menu, 1);
        Van.check(menu, "CHK", "8888");
        Intent odometer = Shadows.shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(OdometerActivity.class.getName(), odometer.getComponent().getClassName());
        // Answering the odometer screen with RESULT_OK lets the menu go on and start the PI check.
        Shadows.shadowOf(menu).receiveResult(odometer, Activity.RESULT_OK, new Intent());
        Load_PI_Check check = Device.next(menu, Load_PI_Check.class);
        // Gives the list a second of main-looper time to lay out, since count reads its rows with
        // getChildAt.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return check;
    }

    /** Counts cola and lemonade on the keypad and confirms with Done. */
    private static void count(Load_PI_Check check, int cola, int lemonade) {
        ListView list = check.findViewById(R.id.listLipiCheck);
        // Tapping a row's inner layout selects it, so the digits that follow go to that row.
        list.getChildAt(0).findViewById(R.id.linLipiCheckList).performClick();
        // Each decimal digit is pressed in turn: for 10, c - '0' gives 1 then 0, so KEYS[1] then
        // KEYS[0]. A minus sign would index outside KEYS, so only non-negative counts work.
        for (char c : String.valueOf(cola).toCharArray()) check.findViewById(KEYS[c - '0']).performClick();
        list.getChildAt(1).findViewById(R.id.linLipiCheckList).performClick();
        for (char c : String.valueOf(lemonade).toCharArray()) check.findViewById(KEYS[c - '0']).performClick();
        Van.tool(check, R.id.toolbar_footer, R.id.item_done);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Indexed by digit, so KEYS[d] is the keypad button for d; the order must stay 0 to 9.
     */
    private static final int[] KEYS = {R.id.btnKeyPad0, R.id.btnKeyPad1, R.id.btnKeyPad2, R.id.btnKeyPad3, R.id.btnKeyPad4,
            R.id.btnKeyPad5, R.id.btnKeyPad6, R.id.btnKeyPad7, R.id.btnKeyPad8, R.id.btnKeyPad9};
}
