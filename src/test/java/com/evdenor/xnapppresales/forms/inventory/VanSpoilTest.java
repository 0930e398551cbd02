/*
 * Runs the non-batch spoil screen under Robolectric. Each test opens the first line of the
 * expandable list, clears the keypad, keys 3 and taps next in the footer. It then confirms the
 * dialog and reads the stored quantities. The second test filters the list with the search view
 * before saving, to check that a quantity keyed on a line the filter hides is still booked.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** 3 spoiled colas are booked out of good stock into the van's spoils. */
@RunWith(RobolectricTestRunner.class)
public class VanSpoilTest {
    @Test
    public void spoilMovesStockToSpoils() throws Exception {
        // No script is passed, so only the default seed is loaded, unlike the batch tests'
        // stock-batch.sql.
        InventoryMenu menu = Van.inventoryMenu();
        VanSpoil spoil = Van.open(menu, 8, VanSpoil.class);
        ExpandableListView list = spoil.findViewById(R.id.expandableListVanSpoil);
        // Group 0 is the cola, item 1001, as the assertions below confirm.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame lays out the opened line
        spoil.findViewById(R.id.btnKeyPadCopy).performClick(); // "Clear": the keypad shows the stock first
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        // The plain spoil screen saves through item_next, whereas the batch screen uses item_done.
        Van.tool(spoil, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        // The spoil also writes a type-11 transaction detail row carrying the same 3.
        assertEquals(3, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '11' AND ItemNumber = '1001'"), 0.001);
        // The lemonade, item 1002, was never keyed and stays at 0, so only the chosen line is
        // booked.
        assertEquals(0, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
    }

    /** 3 colas keyed, then a search that shows only the lemonade, then save: the colas are still booked. */
    @Test
    public void spoilOfAnItemHiddenBySearchIsSaved() throws Exception {
        InventoryMenu menu = Van.inventoryMenu();
        VanSpoil spoil = Van.open(menu, 8, VanSpoil.class);
        ExpandableListView list = spoil.findViewById(R.id.expandableListVanSpoil);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        // With submit set to false, only the query text changes; the idle below lets the filtering
        // run.
        spoil.searchView.setQuery("Lemonade", false);
        ShadowLooper.idleMainLooper();
        // Only the lemonade remains visible, so the cola line holding the 3 is hidden when save is
        // tapped.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        Van.tool(spoil, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
    }
}
