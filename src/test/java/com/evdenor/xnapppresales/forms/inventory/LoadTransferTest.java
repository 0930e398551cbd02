/*
 * Drives an off-load from the inventory menu to its database result. Menu code 3 opens the
 * warehouse list, a supervisor signs in through Van.check, and the transfer screen's first pager
 * page takes the quantity. After the confirmation dialog, four queries read the route inventory
 * and transaction tables. They prove that only the tapped item moved and that the chosen warehouse
 * was recorded.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Transfer to another warehouse: the supervisor signs, 4 of 10 are off-loaded and leave the van. */
@RunWith(RobolectricTestRunner.class)
public class LoadTransferTest {
    @Test
    public void offLoadMovesQuantityOffTheVan() throws Exception {
        InventoryMenu menu = Van.inventoryMenu();
        TransferLocation location = Van.open(menu, 3, TransferLocation.class);
        ListView warehouses = location.findViewById(R.id.listView_TransferLocation);
        warehouses.performItemClick(null, 1, 1); // WH2
        Van.tool(location, R.id.toolbar_footer, R.id.item_next);
        Van.check(location, "SUP", "9999");
        LoadTransferMainV1 transfer = Device.next(location, LoadTransferMainV1.class);

        // Finds the pager's first page by its tag so that row views inside its rootView can be
        // tapped.
        Fragment page = transfer.getSupportFragmentManager().findFragmentByTag("android:switcher:2131297413:0");
        ((LoadTransferFragment) page).rootView.findViewById(10002).performClick(); // first row: Cola, 10 on the van
        transfer.findViewById(R.id.btnKeyPad4).performClick(); // linKeypad1's key
        Van.tool(transfer, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(4, Van.number("SELECT TransferOut FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(4, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '2' AND ItemNumber = '1001'"), 0.001);
        // Transaction type 2 stores location 2, the warehouse tapped at list position 1.
        assertEquals(2, Van.number("SELECT TransferLocation FROM RtInventoryTransactionControl WHERE TransactionType = 2"), 0.001);
        // Item 1002 was not tapped, so its TransferOut stays 0.
        assertEquals(0, Van.number("SELECT TransferOut FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
    }
}
