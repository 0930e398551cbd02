/*
 * Opens StockTake for an order visit seeded from order-stock.sql and waits for its items to load.
 * It finds item P1003's group, opens it, keys 4 on the keypad and taps the row again. It then
 * presses Next and waits for the success message, and checks that one inventory row holds 4 for
 * item 1003.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** On the first stock-take screen (OperationMenu type 0, param 334 not 1): a count keyed is stored per item for the visit. */
@RunWith(RobolectricTestRunner.class)
public class StockTakeTest {
    @Test
    public void countIsStoredPerItem() throws Exception {
        Application app = OrderVisit.open("order-stock.sql");
        StockTake screen = Robolectric.buildActivity(StockTake.class, new Intent(app, StockTake.class)).setup().get();
        OrderVisit.awaitLoaded();
        ExpandableListView list = screen.findViewById(R.id.expandableList);
        // -1 stays if P1003 is missing, and the group lookups in tap then fail.
        int group = -1;
        // The loop does not break, so the last matching item wins.
        for (int i = 0; i < screen.items.size(); i++) {
            if ("P1003".equals(screen.items.get(i).getItemCode())) group = i;
        }
        // The first tap opens the row so the keypad has a target.
        tap(list, group);
        screen.findViewById(R.id.btnKeyPad4).performClick();
        tap(list, group);
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.awaitAlert(screen, R.string.Msg_StockTakenSuccess);

        // The delta 1e-9 compares the stored double; Available = 1 and TransmitIndicator = 0 mark
        // a counted row that has not been sent.
        assertEquals(4, OrderVisit.number("SELECT ShelfStockCase FROM RtCustomerInventory WHERE ItemNumber = '1003' AND Available = 1 AND TransmitIndicator = 0"), 1e-9);
        // Only the one counted item gets an inventory row.
        assertEquals(1, OrderVisit.number("SELECT COUNT(*) FROM RtCustomerInventory"), 0);
    }

    private static void tap(ExpandableListView list, int group) {
        // The group index is turned into a flat list position, since performItemClick works on
        // flat positions.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, list.getExpandableListAdapter().getGroupId(group));
        ShadowLooper.idleMainLooper();
        // the open row's child view (the keypad's target) exists once the list is laid out
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
