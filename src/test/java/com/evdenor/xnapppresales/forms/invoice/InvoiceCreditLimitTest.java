/*
 * Follows two invoices from keying, through payment, to the collection summary, and checks whether
 * the credit check lets each be stored. The first seeds promo-credit.sql and keys 30 Cola. It
 * saves through InvoiceSummaryV2 and reads the limit message, goes on to PayInvoice with nothing
 * collected, then confirms the collection summary and expects a toast and no header row. The
 * second starts from a presold delivery intent and expects a stored credit invoice. The two
 * private helpers press a dialog button and hand a screen's result back to its caller.
 */
package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Invoice credit-limit check at save: a credit customer (sales mode 1) with 50.00 of its credit left keys 30 Cola (60.00)
 * on InvoiceSalesV2 (promo-credit.sql). InvoiceSummaryV2's save reports the limit exceeded, and the collection summary
 * refuses the invoice: nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceCreditLimitTest {
    /**
     * Clicks the given button of the newest alert dialog, then runs two simulated seconds of the
     * main looper so work posted by the click completes.
     */
    private static void yes(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Robolectric does not return activity results on its own; this passes the screen's result
     * code and intent to the caller under the original intent, settles, and returns the screen.
     */
    private static <T extends Activity> T back(Activity caller, T screen, Intent intent) {
        Shadows.shadowOf(caller).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        VanVisit.settle();
        return screen;
    }

    @Test
    public void anInvoiceOverTheCreditLimitIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "promo-credit.sql");
        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(operations).getNextStartedActivity());
        assertEquals(2, sales.itemList.size());

        sales.expandableList.performItemClick(sales.expandableList.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 3 then 0 make 30 Cola; at 2.00 each that is 60.00, above the 50.00 of credit left.
        sales.findViewById(R.id.btnKeyPad3).performClick();
        sales.findViewById(R.id.btnKeyPad0).performClick();
        // Commits the keyed quantity by calling the keypad OK handler directly, with null as the
        // view.
        sales.btnKeyPadOk(null);
        VanVisit.next(sales);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, toSummary);
        VanVisit.next(summary);
        // The first positive answer confirms the save; the dialog that follows carries the limit
        // message.
        yes(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.Msg_CreditLimit_Exceeded),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The neutral button leaves the limit dialog so the flow can continue to payment.
        yes(DialogInterface.BUTTON_NEUTRAL);
        // Returning the summary's result to the invoice makes the invoice start PayInvoice, read
        // just below.
        back(sales, summary, toSummary);

        PayInvoice pay = VanVisit.start(PayInvoice.class, Shadows.shadowOf(sales).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) pay.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowLooper.idleMainLooper();
        CollectionSummaryV1 collected = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(pay).getNextStartedActivity());
        VanVisit.next(collected);
        // The refusal happens here, on confirming the collection summary, and is shown as a toast.
        yes(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ctx.getString(R.string.Msg_CreditLimit_Exceeded), ShadowToast.getTextOfLatestToast());
        // Van.number yields NaN when the query finds no row, so NaN means no header was stored for
        // customer 501.
        assertTrue(Double.isNaN(VanVisit.number("SELECT TransactionKey FROM RtCstTrnHeader WHERE CustomerID = 501")));
    }

    /** A customer in sales mode 0 on a plain credit route (route type 1, parameter 203 = 0): the delivery of SO-3001 (Cola 4 x 2.00, Water 5 x 1.00) left unpaid is a credit invoice of 13.00 within the route's credit (5000), and it is saved on credit. */
    @Test
    public void aCreditInvoiceWithinTheRouteCreditIsSaved() throws Exception {
        // PresoldOrderTest.delivery supplies the start intent for the SO-3001 delivery seeded by
        // invoice-presold.sql, so no keying is needed.
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, PresoldOrderTest.delivery("invoice-presold.sql"));
        VanVisit.next(sales);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, toSummary);
        VanVisit.next(summary);
        yes(DialogInterface.BUTTON_POSITIVE);
        back(sales, summary, toSummary);
        PayInvoice pay = VanVisit.start(PayInvoice.class, Shadows.shadowOf(sales).getNextStartedActivity());
        // Done is tapped with no cash keyed, which leaves the whole amount on credit.
        InvoiceSaveTest.menu(pay, R.id.item_done); // nothing collected: a credit invoice
        CollectionSummaryV1 collected = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(pay).getNextStartedActivity());
        VanVisit.next(collected);
        yes(DialogInterface.BUTTON_POSITIVE);

        // 4 x 2.00 + 5 x 1.00 = 13.00, all still due because nothing was collected.
        assertEquals(13, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501"), 0.001);
        // A delta of 0 makes PaymentType an exact match.
        assertEquals(1, VanVisit.number("SELECT PaymentType FROM RtCstTrnHeader WHERE CustomerID = 501"), 0);
    }
}

