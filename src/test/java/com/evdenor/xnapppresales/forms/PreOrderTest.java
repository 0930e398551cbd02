package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import app.model.OrderModels;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Two named pre-orders keyed on OrderTakingV2 and confirmed on OrderSummaryV2 are saved, listed by PreOrderTransaction and each reopened with its own quantities. */
@RunWith(RobolectricTestRunner.class)
public class PreOrderTest {
    @Test
    public void preOrderIsSavedListedAndReopened() throws Exception {
        Application app = OrderVisit.open();
        // CustomerProfileV1 item 11 (parameter 342 = 2): with none saved, a name is asked for
        savePreOrder(preOrders(app, false), "Weekly", "P1001", "3", "P1003", "2");
        assertEquals(0, OrderVisit.number("SELECT COUNT(*) FROM RtCstTrnHeader"), 0); // kept aside, not ordered
        // a second one, named through the list's new pre-order item, keeps the first
        PreOrderTransaction list = preOrders(app, false);
        OrderVisit.menu(list, R.id.toolbar_footer, 140);
        savePreOrder(list, "Extra", "P1001", "5");

        // OperationMenu (parameter 341 = 2) lists the saved pre-orders and reopens each on the order screen
        assertEquals(2, preOrders(app, true).listView.getAdapter().getCount());
        reopen(app, "Weekly_");
        assertEquals(3, quantity("1001"), 1e-9);
        assertEquals(2, quantity("1003"), 1e-9);
        reopen(app, "Extra_");
        assertEquals(5, quantity("1001"), 1e-9);
        assertEquals(0, quantity("1003"), 1e-9);
    }

    /** Names the pre-order in the dialog the list shows, keys its lines and confirms it on the summary. */
    private static void savePreOrder(PreOrderTransaction start, String name, String... lines) throws Exception {
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.etPreOrderDocName)).setText(name);
        naming.findViewById(R.id.btnDone).performClick();
        OrderTakingV2 screen = OrderVisit.open(Shadows.shadowOf(start).getNextStartedActivity());
        for (int i = 0; i < lines.length; i += 2) OrderVisit.enter(screen, lines[i], lines[i + 1]);
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        ActivityController<OrderSummaryV2> shown = Robolectric.buildActivity(OrderSummaryV2.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup();
        OrderSummaryV2 summary = shown.get();
        OrderVisit.awaitLoaded();
        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        OrderVisit.returnResult(screen, summary);
        OrderVisit.press(OrderVisit.awaitAlert(screen, R.string.Msg_PreOrderTakenSuccess), AlertDialog.BUTTON_NEUTRAL);
        shown.pause().stop().destroy(); // the finished summary goes, so the next one opens
    }

    /** Taps the saved pre-order of that name in OperationMenu's list and opens the order screen it starts. */
    private static void reopen(Application app, String name) throws Exception {
        PreOrderTransaction saved = preOrders(app, true);
        ListView rows = saved.listView;
        Shadows.shadowOf(rows).populateItems();
        int row = saved.preOrderNames.indexOf(name);
        rows.performItemClick(rows.getChildAt(row), row, row);
        OrderVisit.open(Shadows.shadowOf(saved).getNextStartedActivity());
    }

    private static PreOrderTransaction preOrders(Application app, boolean fromOperationMenu) {
        Intent intent = new Intent(app, PreOrderTransaction.class).putExtra("isFromOperationMenu", fromOperationMenu);
        PreOrderTransaction screen = Robolectric.buildActivity(PreOrderTransaction.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static double quantity(String itemNumber) {
        double quantity = 0;
        for (OrderModels.OrderLine2 line : OrderTakingV2.orderLines) {
            if (itemNumber.equals(line.getItemNumber())) quantity += line.getQuantity();
        }
        return quantity;
    }
}
