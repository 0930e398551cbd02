package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import app.model.OrderModels;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J42: a pre-order of two lines keyed on OrderTakingV2 and confirmed on OrderSummaryV2 is saved, listed by PreOrderTransaction and reopened with its quantities. */
@RunWith(RobolectricTestRunner.class)
public class PreOrderTest {
    @Test
    public void preOrderIsSavedListedAndReopened() throws Exception {
        Application app = OrderVisit.open();
        // CustomerProfileV1 item 11 (parameter 342 = 2): with none saved, a name is asked for
        PreOrderTransaction start = preOrders(app, false);
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.etPreOrderDocName)).setText("Weekly");
        naming.findViewById(R.id.btnDone).performClick();
        OrderTakingV2 screen = OrderVisit.open(Shadows.shadowOf(start).getNextStartedActivity());
        OrderVisit.enter(screen, "P1001", "3");
        OrderVisit.enter(screen, "P1003", "2");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderSummaryV2 summary = Device.next(screen, OrderSummaryV2.class);
        OrderVisit.awaitLoaded();
        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        OrderVisit.returnResult(screen, summary);
        OrderVisit.press(OrderVisit.awaitAlert(screen, R.string.Msg_PreOrderTakenSuccess), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, OrderVisit.number("SELECT COUNT(*) FROM RtCstTrnHeader"), 0); // kept aside, not ordered

        // OperationMenu (parameter 341 = 2) lists the saved pre-order and reopens it on the order screen
        PreOrderTransaction saved = preOrders(app, true);
        ListView rows = saved.listView;
        assertEquals(1, rows.getAdapter().getCount());
        Shadows.shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        OrderVisit.open(Shadows.shadowOf(saved).getNextStartedActivity());
        assertEquals(3, quantity("1001"), 1e-9);
        assertEquals(2, quantity("1003"), 1e-9);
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
