package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The stock request item opens the load request; with the list filter on "All", 24 colas are requested and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class LoadRequestTest {
    /** The stock request item of the inventory menu opens the load request, loaded (on its default filter, "Max stock"). */
    static LoadRequest open(InventoryMenu menu) throws Exception {
        LoadRequest request = Van.open(menu, 2, LoadRequest.class);
        for (int i = 0; i < 500 && request.progressDialog.isShowing(); i++) {
            Thread.sleep(10); // the screen loads on its own thread
            ShadowLooper.idleMainLooper();
        }
        return request;
    }

    /** The stock request item of the inventory menu opens the load request, loaded and filtered on "All". */
    static LoadRequest openWithAllItems(InventoryMenu menu) throws Exception {
        LoadRequest request = open(menu);
        request.findViewById(R.id.tvSpnCategoryRB).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(request).getNextStartedActivityForResult();
        FilterHierarchy filter = Device.next(request, FilterHierarchy.class);
        ExpandableListView groups = filter.getExpandableListView();
        groups.expandGroup(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            View title = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(1) : null;
            if (title instanceof TextView && filter.getString(R.string.Msg_All).equals(((TextView) title).getText().toString()) && title.getId() == 1) {
                row.findViewById(R.id.lstTitle).performClick();
                break;
            }
        }
        ShadowActivity picked = Shadows.shadowOf(filter);
        Shadows.shadowOf(request).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        ShadowLooper.idleMainLooper();

        return request;
    }

    @Test
    public void requestIsSaved() throws Exception {
        LoadRequest request = openWithAllItems(Van.inventoryMenu("stock-filter.sql"));
        ExpandableListView list = request.findViewById(R.id.expandableList_LoadRequest);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0); // Cola
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        request.findViewById(R.id.btnKeyPad2).performClick();
        request.findViewById(R.id.btnKeyPad4).performClick();
        Van.tool(request, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Save"
        ShadowLooper.idleMainLooper();
        assertEquals(24, Van.number("SELECT LoadReqQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(24, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '8' AND ItemNumber = '1001'"), 0.001);
        assertEquals(4, Van.number("SELECT TransactionType FROM RtInventoryTransactionControl"), 0.001);
    }

    /**
     * The load request on its defaults: the "Max stock" filter shows the one item with a maximum stock on the route (cola, 30), Copy takes its
     * last month's sales (12), and "Save and print" stores 12 and prints the line 12 x 2.00 and a total of 24.00 in the default format.
     */
    @Test
    public void maxStockItemIsCopiedAndPrinted() throws Exception {
        Printer printer = Printer.pair(RuntimeEnvironment.getApplication());
        LoadRequest request = open(Van.inventoryMenu("stock-filter.sql", "load-maxstock.sql"));
        ExpandableListView list = request.findViewById(R.id.expandableList_LoadRequest);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount()); // lemonade has no maximum stock
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0); // Cola
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        request.findViewById(R.id.btnKeyPadCopy).performClick();
        Van.tool(request, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Save and print"
        ShadowLooper.idleMainLooper();

        assertEquals(12, Van.number("SELECT LoadReqQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.matches("(?s).*\r\n501 +Cola 330ml +EA +12 +2\\.00 +24\\.00\r\n.*"));
        assertTrue(printed, printed.matches("(?s).*Total Request Value +24\\.00\r\n.*"));
    }
}
