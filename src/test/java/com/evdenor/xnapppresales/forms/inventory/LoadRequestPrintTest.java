/*
 * Pairs a test printer, then opens the load request with all items through
 * LoadRequestTest.openWithAllItems. It types 24 for the first group and 12 for the second, with
 * tapGroup opening and closing each group. Save and print then sends the requisition, and the
 * printed text is matched line by line: item number, name, unit, van stock and requested quantity.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Load request printed: 24 colas and 12 lemonades are requested, saved and printed; the requisition shows each item's van stock and the van's other stock (5 promo caps). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class LoadRequestPrintTest {
    @Test
    public void requisitionShowsTheVanStock() throws Exception {
        // The printer is paired first, before anything in the test can print.
        Printer printer = Printer.pair(RuntimeEnvironment.getApplication());
        InventoryMenu menu = Van.inventoryMenu("stock-filter.sql", "load-request.sql");
        LoadRequest request = LoadRequestTest.openWithAllItems(menu);

        ExpandableListView list = request.findViewById(R.id.expandableList_LoadRequest);
        tapGroup(list, 0); // Cola
        request.findViewById(R.id.btnKeyPad2).performClick();
        request.findViewById(R.id.btnKeyPad4).performClick();
        // Tapping the group again closes it before the next group is opened.
        tapGroup(list, 0);
        tapGroup(list, 1); // Lemonade
        request.findViewById(R.id.btnKeyPad1).performClick();
        request.findViewById(R.id.btnKeyPad2).performClick();
        tapGroup(list, 1);
        Van.tool(request, R.id.toolbar_footer, R.id.item_next);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Save and print"
        ShadowLooper.idleMainLooper();

        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        // \r\n marks line ends and " +" lets column widths vary; (?s) lets .* span the lines
        // around the matched block.
        assertTrue(printed, printed.matches("(?s).*\r\n501 +Cola 330ml +EA +10 +24\r\n502 +Lemonade 1L +EA +6 +12\r\n900 +Promo cap +EA +5 +0\r\n.*"));
        // The totals add up the columns: 10 + 6 + 5 = 21 van stock, and 24 + 12 + 0 = 36
        // requested.
        assertTrue(printed, printed.matches("(?s).*Total  Qty: +21 +36\r\n.*"));
    }

    private static void tapGroup(ExpandableListView list, int group) {
        // Clicks with the group's own view, using the group index as both position and id.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), group, group);
        // One second of looper time lets the list lay out the group's new open or closed state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
