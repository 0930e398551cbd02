/*
 * Drives an off-load transfer to the second warehouse on the stock-batch.sql data. openTransfer
 * picks the location and signs as the supervisor; each test then types a quantity on the transfer
 * page's first row, opens the batch-code screen to split it, and sends the transfer. The first
 * test checks the batch detail rows, the transaction detail and the TransferOut of each batch row
 * of RtRouteInventory. The second enters a split that falls short and checks that a message
 * appears and that no batch or type 2 control rows exist. Both depend on this order: quantity
 * first, then batches, then Next on the transfer.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import app.promotion.ui.LoadTransferFragment;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** With batches: 4 colas off-loaded to WH2 are split over the cola's batch codes (3 of B1, 1 of B2), and each batch's part is stored. */
@RunWith(RobolectricTestRunner.class)
public class LTItemBatchCodesTest {
    @Test
    public void offLoadIsStoredPerBatch() throws Exception {
        LoadTransferMainV1 transfer = openTransfer();
        // The page is found by the tag format a FragmentPagerAdapter gives page 0; if another
        // fragment holds that tag, the cast below throws.
        Fragment page = transfer.getSupportFragmentManager().findFragmentByTag("android:switcher:2131297413:0");
        ((LoadTransferFragment) page).rootView.findViewById(10002).performClick(); // first row: cola
        // The quantity is typed before the batch screen opens, so the split has a total to match:
        // 4 here, split as 3 + 1 below.
        transfer.handleKeyInput("4");
        Van.tool(transfer, R.id.toolbar_footer, 136); // batch codes
        LTItemBatchCodes batches = Device.next(transfer, LTItemBatchCodes.class);
        // Two rows, B1 at position 0 and B2 at position 1, which is the order the clicks below
        // rely on.
        assertEquals(2, batches.listView.getAdapter().getCount());
        ListView list = batches.listView;
        list.performItemClick(null, 0, 0); // B1
        // Each part goes to the row clicked just before it, so clicking and typing must alternate.
        batches.handleKeyInput("3");
        list.performItemClick(null, 1, 1); // B2
        batches.handleKeyInput("1");
        Van.tool(batches, R.id.toolbar_footer, R.id.item_next);
        ShadowActivity shadow = Shadows.shadowOf(batches);
        // The batch screen's result is checked before the transfer is sent, so a refused split
        // fails here rather than in the database checks.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Next brings up the confirmation, and its positive button sends the transfer.
        Van.tool(transfer, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirmation posted to the main looper, so the rows exist before the
        // queries read them.
        ShadowLooper.idleMainLooper();

        assertEquals(3, Van.number("SELECT Quantity FROM RtInventoryBatchDetails WHERE TransactionTypeCode = '2' AND ItemNumber = '1001' AND BatchNumber = 'B1'"), 0.001);
        assertEquals(1, Van.number("SELECT Quantity FROM RtInventoryBatchDetails WHERE TransactionTypeCode = '2' AND ItemNumber = '1001' AND BatchNumber = 'B2'"), 0.001);
        // The transaction line holds the whole 4, while the batch rows hold its parts: 3 + 1 = 4.
        assertEquals(4, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '2' AND ItemNumber = '1001'"), 0.001);
        // each batch row of the van leaves its own part: B1 10 - 3, B2 4 - 1
        assertEquals(3, Van.number("SELECT TransferOut FROM RtRouteInventory WHERE ItemNumber = '1001' AND BatchNumber = 'B1'"), 0.001);
        assertEquals(1, Van.number("SELECT TransferOut FROM RtRouteInventory WHERE ItemNumber = '1001' AND BatchNumber = 'B2'"), 0.001);
    }

    /** Rule: batch parts that don't add up to the item's quantity stop the transfer with a message; nothing is stored. */
    @Test
    public void batchPartsMustAddUpToTheQuantity() throws Exception {
        LoadTransferMainV1 transfer = openTransfer();
        Fragment page = transfer.getSupportFragmentManager().findFragmentByTag("android:switcher:2131297413:0");
        ((LoadTransferFragment) page).rootView.findViewById(10002).performClick(); // cola
        transfer.handleKeyInput("4");
        Van.tool(transfer, R.id.toolbar_footer, 136);
        LTItemBatchCodes batches = Device.next(transfer, LTItemBatchCodes.class);
        // Only B1 gets a part, 3 of 4, so the split falls short by 1.
        batches.listView.performItemClick(null, 0, 0); // B1
        batches.handleKeyInput("3");
        Van.tool(batches, R.id.toolbar_footer, R.id.item_next);

        // The shortfall is caught when the transfer is sent, not when the batch screen closes.
        Van.tool(transfer, R.id.toolbar_footer, R.id.item_next);
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The check only requires that the message contains the resource text, so text around it
        // does not fail the test.
        assertTrue(String.valueOf(Shadows.shadowOf(message).getMessage()).contains(transfer.getString(R.string.Msg_LoadTransfer_Batch1)));
        // Neither batch rows nor a type 2 control record are written once the check stops the
        // transfer.
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtInventoryBatchDetails"), 0.001);
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionControl WHERE TransactionType = 2"), 0.001);
    }

    /** Transfer to WH2 from the inventory menu, signed by the supervisor. */
    private static LoadTransferMainV1 openTransfer() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-batch.sql");
        TransferLocation location = Van.open(menu, 3, TransferLocation.class);
        ListView warehouses = location.findViewById(R.id.listView_TransferLocation);
        warehouses.performItemClick(null, 1, 1); // WH2
        Van.tool(location, R.id.toolbar_footer, R.id.item_next);
        // Signs as the supervisor; Device.next then takes the transfer screen that this starts.
        Van.check(location, "SUP", "9999");
        return Device.next(location, LoadTransferMainV1.class);
    }
}
