/*
 * Covers StockTakeV2, the stock-take screen selected when parameter 334 is 1. The screen is driven
 * like StockTakeTest: find the P1003 group, tap it, use the keypad, tap it again, press Next and
 * wait for the alert. The tests check a typed count, a count corrected with back space and
 * converted from cases, and the case with nothing counted. The helpers open the screen after
 * seeding, look up a group by item code, and tap a group.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Shelf stock counted on StockTakeV2 (OperationMenu type 0, param 334=1) is stored for the visit. */
@RunWith(RobolectricTestRunner.class)
public class StockTakeV2Test {
    @Test
    public void shelfCountIsStoredForTheVisit() throws Exception {
        StockTakeV2 screen = open("order-stock.sql");
        ExpandableListView list = screen.findViewById(R.id.lvStockTake);
        int group = group(screen, "P1003");
        tap(list, group);
        screen.findViewById(R.id.btnKeyPad4).performClick();
        tap(list, group);
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.awaitAlert(screen, R.string.Msg_StockTakenSuccess);

        // The delta is for the double value; only one inventory row may exist afterwards.
        assertEquals(4, OrderVisit.number("SELECT ShelfStockCase FROM RtCustomerInventory WHERE ItemNumber = '1003' AND Available = 1 AND TransmitIndicator = 0"), 1e-9);
        assertEquals(1, OrderVisit.number("SELECT COUNT(*) FROM RtCustomerInventory"), 0);
    }

    /** A count corrected with back space is stored in base units, as a typed count is: 4 cases of 6 are 24. */
    @Test
    public void correctedCaseCountIsStoredInBaseUnits() throws Exception {
        // The extra seed sets up case units for the item. The keys 4 and 5 give 45, back space
        // leaves 4, and 4 cases of 6 are stored as 24.
        StockTakeV2 screen = open("order-stock.sql", "order-stock-case.sql");
        ExpandableListView list = screen.findViewById(R.id.lvStockTake);
        int group = group(screen, "P1003");
        tap(list, group);
        screen.findViewById(R.id.btnKeyPad4).performClick();
        screen.findViewById(R.id.btnKeyPad5).performClick();
        // The handler is called directly with a null view, the way the keypad's back space button
        // would call it.
        screen.btnKeyPadBackSpace(null); // the keypad's back space key
        tap(list, group);
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.awaitAlert(screen, R.string.Msg_StockTakenSuccess);

        assertEquals(24, OrderVisit.number("SELECT ShelfStockCase FROM RtCustomerInventory WHERE ItemNumber = '1003'"), 1e-9);
    }

    @Test
    public void nothingCountedIsReportedAndNotStored() throws Exception {
        StockTakeV2 screen = open("order-stock.sql");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        // Pressing Next with no row counted shows the "not taken" prompt instead of the success
        // message.
        OrderVisit.awaitAlert(screen, R.string.Msg_StockNotTakenProceed);

        // No inventory row may be written in that case.
        assertEquals(0, OrderVisit.number("SELECT COUNT(*) FROM RtCustomerInventory"), 0);
    }

    /**
     * Seeds the order visit, builds the activity through setup() and waits until its item list has
     * loaded.
     */
    private static StockTakeV2 open(String... seeds) throws Exception {
        Application app = OrderVisit.open(seeds);
        StockTakeV2 screen = Robolectric.buildActivity(StockTakeV2.class, new Intent(app, StockTakeV2.class)).setup().get();
        OrderVisit.awaitLoaded();
        return screen;
    }

    private static int group(StockTakeV2 screen, String itemCode) {
        // Returns -1 when no item matches; when several match, the last index is kept.
        int group = -1;
        for (int i = 0; i < screen.itemList.size(); i++) {
            if (itemCode.equals(screen.itemList.get(i).getItemCode())) group = i;
        }
        return group;
    }

    /**
     * Unlike StockTakeTest's tap, this one does not measure or lay out the list.
     */
    private static void tap(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, list.getExpandableListAdapter().getGroupId(group));
        ShadowLooper.idleMainLooper();
    }
}
