/*
 * This test drives a van return of 4 colas from entry through summary to confirmation, then checks
 * the pending-invoice row that the confirmation writes. Because ReturnsDamages is built on its own
 * rather than through the visit menus, the customer and InvoiceWriter statics are set by hand
 * first. ReturnSummary is built from the intent that ReturnsDamages started for a result and is
 * confirmed through its dialog. Its result code and intent are then handed back to ReturnsDamages
 * with receiveResult, so the returns screen receives the summary's outcome.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import app.customer.InvoiceWriter;
import app.data.CustomerSession;
import app.data.RouteControl;
import app.util.AppUtils;
import com.evdenor.xnapppresales.forms.inventory.VanAccess;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A van return (4 colas at 1.80) is finalised with a negative total, so InvoiceFinaliser books it as a credit
 * note the customer can use: a pending document of type 3, numbered from the van's invoice counter (VR-701), for -7.20.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnCreditNoteTest {
    @Test
    public void returnIsBookedAsACreditNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The van database is prepared from the stock returns data with the credit-note data
        // added.
        VanAccess.device("stock-returns.sql", "invoice-creditnote.sql");
        // The visit chain's customer, then what OperationMenu.startReturnsDamages does on a van route (type 3 item).
        CustomerSession.setCustomerId(301);
        CustomerSession.setCustomerCode("C301");
        CustomerSession.setCustomerName("Corner Shop");
        InvoiceWriter.resetState();
        InvoiceWriter.ignoreShort((short) RouteControl.getRouteYear());
        InvoiceWriter.setTransactionDescription(AppUtils.formatCurrentDate("yyyy-MM-dd"));
        InvoiceWriter.setPaymentRemarks(CustomerSession.getCustomerCode());
        ReturnsDamages returns = Robolectric.buildActivity(ReturnsDamages.class, new Intent(app, ReturnsDamages.class)).setup().get();
        ShadowLooper.idleMainLooper();

        ((ListView) returns.findViewById(R.id.lvDetails)).performItemClick(null, 0, 0); // Cola, returned at 1.80
        // Keypad 4 sets a quantity of 4 on the selected Cola line: 4 × 1.80 = 7.20, the amount
        // later booked as −7.20.
        returns.findViewById(R.id.btnKeyPad4).performClick();
        VanAccess.tool(returns, R.id.toolbar_footer, R.id.item_next);
        // The same intent is used both to build ReturnSummary and to route its result back to
        // ReturnsDamages.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(returns).getNextStartedActivityForResult();
        ReturnSummary summary = Robolectric.buildActivity(ReturnSummary.class, next.intent).setup().get();
        ShadowLooper.idleMainLooper();
        VanAccess.tool(summary, R.id.toolbar_footer, R.id.item_next);
        // The looper advances two seconds before the latest dialog is taken, and the positive
        // button on that dialog is the confirmation.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Without this hand-back, ReturnsDamages would never receive the summary's result.
        Shadows.shadowOf(returns).receiveResult(next.intent, Shadows.shadowOf(summary).getResultCode(), Shadows.shadowOf(summary).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The shared suffix selects the credit note by customer 301, prefix VR and number 701.
        String creditNote = " FROM RtPendingInvoice WHERE CustomerID = 301 AND InvoicePrefix = 'VR' AND InvoiceNumber = '701'";
        // VanAccess.number is compared as a double with a 0.001 tolerance, so the integer
        // DocumentType column can be checked the same way.
        assertEquals(3, VanAccess.number("SELECT DocumentType" + creditNote), 0.001);
        assertEquals(-7.2, VanAccess.number("SELECT BalanceAmount" + creditNote), 0.001);
        assertEquals(-7.2, VanAccess.number("SELECT TotalInvoiceAmount" + creditNote), 0.001);
    }
}
