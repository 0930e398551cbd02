package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OrderSummaryV2's credit check for a credit customer (limit 100, balance due 20): over what is left it warns and the order is marked; within it, it is not. */
@RunWith(RobolectricTestRunner.class)
public class OrderCreditLimitTest {
    @Test
    public void orderOverTheCreditLeftIsWarnedAndMarked() throws Exception {
        overTheCreditLeft(OrderSummaryV2.class);
    }

    @Test
    public void orderOverTheCreditLeftIsMarkedOnTheV1Summary() throws Exception {
        Activity summary = overTheCreditLeft(OrderSummary.class, "order-v1.sql");
        assertEquals("Net amount100", ((TextView) summary.findViewById(R.id.txtNetAmt)).getText().toString());
    }

    /** P1003 40 x 2.50 = 100 > 100 - 20 on the given summary: Gross amt 100, the warning confirmed, the order saved and marked; returns the summary. */
    private static Activity overTheCreditLeft(Class<? extends Activity> summaryClass, String... scripts) throws Exception {
        Application app = OrderVisit.open(scripts);
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        OrderVisit.enter(screen, "P1003", "40");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        Activity summary = Device.next(screen, summaryClass);
        OrderVisit.awaitLoaded();
        assertEquals("Gross amt100", ((TextView) summary.findViewById(R.id.txtVolDiscount)).getText().toString());
        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_CreditLimit_Exceeded), AlertDialog.BUTTON_NEUTRAL);
        OrderVisit.returnResult(screen, summary);
        OrderVisit.awaitAlert(screen, R.string.Msg_OrderTakenSuccess);
        assertEquals(1, OrderVisit.number("SELECT CreditLimitExceeded FROM RtCstTrnHeader WHERE CustomerID = 501"), 0);
        return summary;
    }

    @Test
    public void orderWithinTheCreditLeftIsNotMarked() throws Exception {
        OrderVisit.takeOrder(OrderVisit.open()); // 8.60, no warning on the way

        assertEquals(0, OrderVisit.number("SELECT CreditLimitExceeded FROM RtCstTrnHeader WHERE CustomerID = 501"), 0);
    }
}
