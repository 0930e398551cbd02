/*
 * Checks three guards of the inventory screens, each on a freshly seeded device. An off-load or a
 * spoil larger than the van's stock is refused with a toast and leaves the database untouched.
 * Raising a load sheet line books only the raise as an add-on quantity. Each test reaches its
 * screen through Van's menu helpers and reads the result back with Van.number.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import app.promotion.ui.LoadTransferFragment;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The van stock rules the inventory jobs rest on: nothing leaves the van beyond its stock; load adjustments book the difference. */
@RunWith(RobolectricTestRunner.class)
public class StockRulesTest {
    @Test
    public void offLoadBeyondVanStockIsRefused() throws Exception {
        TransferLocation location = Van.open(Van.inventoryMenu(), 3, TransferLocation.class);
        ((ListView) location.findViewById(R.id.listView_TransferLocation)).performItemClick(null, 1, 1);
        Van.tool(location, R.id.toolbar_footer, R.id.item_next);
        Van.check(location, "SUP", "9999");
        LoadTransferMainV1 transfer = Device.next(location, LoadTransferMainV1.class);
        LoadTransferFragment page = (LoadTransferFragment) transfer.getSupportFragmentManager().findFragmentByTag("android:switcher:2131297413:0");
        page.rootView.findViewById(10002).performClick(); // Cola: 10 on the van
        // Keys go straight to handleKeyInput: 2 then 0 would make 20, twice the 10 on the van, so
        // the toast is shown and the entry stays at 2.
        transfer.handleKeyInput("2");
        transfer.handleKeyInput("0");
        assertEquals(transfer.getString(R.string.Msg_LoadTransfer_Valid), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Double.parseDouble(LoadTransferMainV1.offLoadItems.get(0).get("EnteredQty")), 0.001); // 20 was not taken
        transfer.handleKeyInput("-1");
        transfer.handleKeyInput("-1"); // nothing entered: Done just leaves
        transfer.handleKeyInput("0");
        // With no quantity entered, Next finishes the screen and books nothing, so no control row
        // exists and no TransferOut is summed.
        Van.tool(transfer, R.id.toolbar_footer, R.id.item_next);
        assertTrue(transfer.isFinishing());
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionControl"), 0.001);
        assertEquals(0, Van.number("SELECT SUM(TransferOut) FROM RtRouteInventory"), 0.001);
    }

    @Test
    public void spoilBeyondVanStockIsRefused() throws Exception {
        // Menu code 8 opens the spoil screen; clicking group 0 selects Cola, and idling for a
        // second lets the posted work run before keys are pressed.
        VanSpoil spoil = Van.open(Van.inventoryMenu(), 8, VanSpoil.class);
        ExpandableListView list = spoil.findViewById(R.id.expandableListVanSpoil);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0); // Cola: 10
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad1).performClick();
        spoil.findViewById(R.id.btnKeyPad1).performClick(); // 11
        // The limit in the toast is Cola's stock, 10, printed as a double, so the 11 is refused.
        assertEquals(spoil.getString(R.string.Msg_ShouldNtBeGrtThan) + " 10.0", ShadowToast.getTextOfLatestToast());
        Van.tool(spoil, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Even after Next and the confirmation, nothing was spoiled: there is no VanSpoilsQty and
        // no transaction detail row.
        assertEquals(0, Van.number("SELECT SUM(VanSpoilsQty) FROM RtRouteInventory"), 0.001);
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionDetail"), 0.001);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void loadSheetRaiseIsBookedAsAddOn() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadsheet.sql");
        // Menu code 5 opens the load sheet adjustment screen on the stock seeded from
        // stock-loadsheet.sql.
        LoadSheetAdj sheet = Van.open(menu, 5, LoadSheetAdj.class);
        ExpandableListView list = sheet.findViewById(R.id.expandableList_loadSheetAdj);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), 1, 1); // Lemonade: 6 on the sheet
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Backspace removes the sheet's 6 and key 8 enters 8, a raise of 2 over the sheet.
        sheet.btnKeyPadBackSpace(null);
        sheet.findViewById(R.id.btnKeyPad8).performClick();
        ((EditText) sheet.findViewById(R.id.etInvoiceNo)).setText("INV-78");
        // Done applies the entry; the queries then expect the raise of 2 in LoadAddQty, no cut,
        // and no change at all on Cola (1001).
        Van.tool(sheet, R.id.toolbar_footer, R.id.item_done);
        assertEquals(2, Van.number("SELECT LoadAddQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
        assertEquals(0, Van.number("SELECT LoadCutQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
        assertEquals(0, Van.number("SELECT LoadAddQty + LoadCutQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        // on the van now: 6 before + 6 loaded + 2 added
        assertEquals(14, Van.number("SELECT LoadQty + LoadAddQty - LoadCutQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
    }
}
