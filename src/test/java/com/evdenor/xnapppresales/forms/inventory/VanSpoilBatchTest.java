/*
 * Drives the batch spoil screen through its UI under Robolectric and checks the rows it writes to
 * the database. Each test seeds stock-batch.sql and opens the screen from inventory menu entry 8.
 * It then selects a batch line of the expandable list, keys a quantity on the on-screen keypad,
 * taps done in the footer and confirms the alert dialog. Finally it reads route inventory and
 * transaction tables through Van.number. The first test checks that only the chosen batch is
 * charged; the second checks that two batches of one item keep separate quantities.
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** With batches (parameter 2072): 3 spoiled colas of batch B2 are booked out of that batch into the van's spoils. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class VanSpoilBatchTest {
    @Test
    public void spoilMovesBatchStockToSpoils() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql");
        VanSpoilBatch spoil = Van.open(menu, 8, VanSpoilBatch.class);
        ExpandableListView list = spoil.findViewById(R.id.expandableListVanSpoil);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount()); // cola B1, cola B2, lemonade L1
        // performItemClick takes the row view, its flat list position and its id; with every group
        // collapsed, group 1 sits at flat position 1.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), 1, 1); // cola B2
        // One simulated second lets the opened child row lay out, so the keypad buttons below
        // exist before they are clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        spoil.findViewById(R.id.btnKeyPadCopy).performClick(); // "Clear": the keypad shows the batch stock first
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        Van.tool(spoil, R.id.toolbar_footer, R.id.item_done);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, so the save has finished before the
        // database is read.
        ShadowLooper.idleMainLooper();

        // 3 comes from the single keypad digit keyed after the clear; the 0.001 delta allows for
        // quantities stored as floating point.
        assertEquals(3, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE BatchNumber = 'B2'"), 0.001);
        // B1 stays at 0, which proves the quantity is booked against the chosen batch and not
        // spread over the item.
        assertEquals(0, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE BatchNumber = 'B1'"), 0.001);
        assertEquals(3, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '11' AND ItemNumber = '1001'"), 0.001);
        // The batch detail row of the same type-11 transaction carries the 3 under B2.
        assertEquals(3, Van.number("SELECT Quantity FROM RtInventoryBatchDetails WHERE TransactionTypeCode = '11' AND BatchNumber = 'B2'"), 0.001);
    }

    /** Spoils on both batches of the cola, 2 of B1 and then 3 of B2, are each booked out of their own batch. */
    @Test
    public void eachBatchOfAnItemKeepsItsSpoil() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql");
        VanSpoilBatch spoil = Van.open(menu, 8, VanSpoilBatch.class);
        ExpandableListView list = spoil.findViewById(R.id.expandableListVanSpoil);
        // Group 0 is cola B1, at flat position 0 while nothing is expanded.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0); // cola B1
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad2).performClick();
        // Once B1 is open, its child row takes a flat position, so B2 is no longer at position 1;
        // the packed group position converted to a flat one gives B2's actual row.
        int b2 = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)); // below B1's open line
        list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), b2, 1); // cola B2
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        Van.tool(spoil, R.id.toolbar_footer, R.id.item_done);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Each batch keeps its own keyed amount, 2 and 3, rather than the last one entered or
        // their sum of 5.
        assertEquals(2, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE BatchNumber = 'B1'"), 0.001);
        assertEquals(3, Van.number("SELECT VanSpoilsQty FROM RtRouteInventory WHERE BatchNumber = 'B2'"), 0.001);
    }
}
