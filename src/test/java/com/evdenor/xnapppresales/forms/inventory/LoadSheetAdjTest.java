package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;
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

/** The load sheet is accepted with one line cut from 12 to 9; the van's load and the cut are booked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class LoadSheetAdjTest {
    @Test
    public void acceptedLoadSheetLoadsTheVan() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadsheet.sql");
        LoadSheetAdj sheet = Van.open(menu, 5, LoadSheetAdj.class);
        ExpandableListView list = sheet.findViewById(R.id.expandableList_loadSheetAdj);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame lays out the opened line
        sheet.btnKeyPadBackSpace(null); // the keypad shows 12: "1", then "0"
        sheet.btnKeyPadBackSpace(null);
        sheet.findViewById(R.id.btnKeyPad9).performClick();
        ((EditText) sheet.findViewById(R.id.etInvoiceNo)).setText("INV-77");
        Van.tool(sheet, R.id.toolbar_footer, R.id.item_done);

        assertEquals(22, Van.number("SELECT LoadQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(3, Van.number("SELECT LoadCutQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(12, Van.number("SELECT LoadQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
        assertEquals(0, Van.number("SELECT LoadCutQty + LoadAddQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
        assertEquals(9, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '1' AND ItemNumber = '1001'"), 0.001);
        assertEquals(1, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionControl WHERE TransactionType = 1 AND InvoiceNo = 'INV-77'"), 0.001);
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtLoadControl"), 0.001);
    }

    /** A line raised on the keypad above its load (Cola 12 to 19 at 2.00) puts the sheet over its approved value: it is not saved. */
    @Test
    public void raisedLineOverTheApprovedValueIsRefused() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadsheet.sql", "stock-returns.sql");
        LoadSheetAdj sheet = Van.open(menu, 5, LoadSheetAdj.class);
        ExpandableListView list = sheet.findViewById(R.id.expandableList_loadSheetAdj);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sheet.btnKeyPadBackSpace(null); // the keypad shows 12
        sheet.btnKeyPadBackSpace(null);
        sheet.findViewById(R.id.btnKeyPad1).performClick();
        sheet.findViewById(R.id.btnKeyPad9).performClick();
        ((EditText) sheet.findViewById(R.id.etInvoiceNo)).setText("INV-79");
        Van.tool(sheet, R.id.toolbar_footer, R.id.item_done);

        assertEquals(sheet.getString(R.string.Msg_LoadSheetValue_greaterThan_ApprovedValue),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionControl WHERE InvoiceNo = 'INV-79'"), 0.001);
    }

    /** On a phone the keypad leaves room for one row: the cut typed for Cola after scrolling on to Lemonade is booked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cutTypedForAScrolledAwayLineIsBooked() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadsheet.sql");
        LoadSheetAdj sheet = Van.open(menu, 5, LoadSheetAdj.class);
        ExpandableListView list = sheet.findViewById(R.id.expandableList_loadSheetAdj);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.setSelection(2); // Lemonade, below Cola's open line
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sheet.btnKeyPadBackSpace(null); // the keypad shows 12
        sheet.btnKeyPadBackSpace(null);
        sheet.findViewById(R.id.btnKeyPad9).performClick();
        ((EditText) sheet.findViewById(R.id.etInvoiceNo)).setText("INV-80");
        Van.tool(sheet, R.id.toolbar_footer, R.id.item_done);

        assertEquals(9, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '1' AND ItemNumber = '1001'"), 0.001);
    }

    /** The booked lines are filed under the accepted sheet's control record, not under key 0. */
    @Test
    public void bookedLinesBelongToTheSheetsRecord() throws Exception {
        InventoryMenu menu = Van.inventoryMenu("stock-loadsheet.sql");
        LoadSheetAdj sheet = Van.open(menu, 5, LoadSheetAdj.class);
        ((EditText) sheet.findViewById(R.id.etInvoiceNo)).setText("INV-78");
        Van.tool(sheet, R.id.toolbar_footer, R.id.item_done);

        assertEquals(2, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionDetail D JOIN RtInventoryTransactionControl C"
                + " ON C.DetailKey = D.DetailKey WHERE D.TransactionTypeCode = '1' AND C.InvoiceNo = 'INV-78'"), 0.001);
    }
}
