/*
 * Takes an order of 3 x P1001 and opens the premium screen from the summary's one-click submenu.
 * It adds one premium line and returns to the summary, then confirms the order and reads both
 * lines back from RtCstTrnDetail. Each screen's result is passed back by hand with
 * OrderVisit.returnResult before the screen under it goes on.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.view.Menu;
import android.widget.ExpandableListView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A premium item added through the order summary's "Other" item is saved on the order. */
@RunWith(RobolectricTestRunner.class)
public class PremiumOrderTest {
    @Test
    public void premiumLineIsSavedWithTheOrder() throws Exception {
        Application app = OrderVisit.open("order-premium.sql");
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        OrderVisit.enter(screen, "P1001", "3");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderSummaryV2 summary = Device.next(screen, OrderSummaryV2.class);

        // Two seconds of looper time let the summary finish loading before its footer menu is
        // used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Menu oneClick = ((Toolbar) summary.findViewById(R.id.toolbar_footer)).getMenu().findItem(R.id.item_one_click).getSubMenu();
        // The one-click item's submenu is driven directly, by item id 4 with no flags, instead of
        // being opened on screen.
        oneClick.performIdentifierAction(4, 0);
        ShadowLooper.idleMainLooper();
        PremiumOrder premium = Device.next(summary, PremiumOrder.class);
        OrderVisit.awaitLoaded();
        ExpandableListView list = premium.findViewById(R.id.expandableList_LoadRequest);
        // Flat position 0 of the expandable list is the first group header, so this clicks the
        // first group with its own id.
        list.performItemClick(null, 0, list.getExpandableListAdapter().getGroupId(0));
        ShadowLooper.idleMainLooper();
        // The keypad's 2 key sets the quantity that the 9001 line must carry at the end.
        premium.findViewById(R.id.btnKeyPad2).performClick();
        ShadowLooper.idleMainLooper();
        OrderVisit.menu(premium, R.id.toolbar_footer, R.id.item_next);
        // The premium screen may finish only after work the looper alone does not run, so the test
        // polls up to 500 times with 20 ms sleeps, about 10 s, and goes on either way.
        for (int i = 0; i < 500 && !premium.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        OrderVisit.returnResult(summary, premium);
        OrderVisit.awaitLoaded();

        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        OrderVisit.returnResult(screen, summary);
        OrderVisit.awaitAlert(screen, R.string.Msg_OrderTakenSuccess);

        assertEquals(2, OrderVisit.number("SELECT ItemQuantity FROM RtCstTrnDetail WHERE ItemNumber = '9001'"), 1e-9);
        assertEquals(3, OrderVisit.number("SELECT ItemQuantity FROM RtCstTrnDetail WHERE ItemNumber = '1001'"), 1e-9);
    }
}
