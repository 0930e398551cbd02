package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import app.data.CreditMode;
import app.util.AppSettings;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSaveTest;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * After a van invoice is saved, GRNEntry (started by InvoiceSalesV2) takes the customer's GRN number and a
 * reason; Next stores the number on the invoice header and the reason on its comment row. Without a number, Next is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GRNEntryTest {
    private static void menu(GRNEntry grn, int id) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) grn.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** From the visit's operation menu: keys one digit on each of the first lines of the invoice, saves it with the summary's Yes and opens the GRN entry that follows. */
    private static GRNEntry grnAfterInvoice(Application ctx, int lines, int key) throws Exception {
        AppSettings.printerAddress = Printer.ADDRESS.replace(":", ""); // as BTPrinterConfig stores it in format J
        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(operations).getNextStartedActivity());
        for (int line = 0; line < lines; line++) InvoiceSaveTest.key(sales, line, key);
        VanVisit.next(sales);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, toSummary);
        VanVisit.next(summary);
        InvoiceSaveTest.yes();
        InvoiceSaveTest.back(sales, summary, toSummary);
        return VanVisit.start(GRNEntry.class, Shadows.shadowOf(sales).getNextStartedActivity());
    }

    /** From the invoice (5 Cola at 2.00): the summary's Yes saves the invoice, GRN 778 and its reason land on it, and the GRN prints. */
    @Test
    public void grnIsJoinedToTheSavedInvoiceAndPrinted() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-grn-save.sql");
        Printer printer = Printer.pair(ctx);
        GRNEntry grn = grnAfterInvoice(ctx, 1, R.id.btnKeyPad5);
        menu(grn, R.id.item_next); // without its number, Next is refused
        assertEquals(ctx.getString(R.string.Msg_GRN_Entry), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) grn.findViewById(R.id.etGRN)).setText("778");
        menu(grn, 2);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        menu(grn, 107);
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.matches("(?s).*\nP1001 +Cola 500ml +0 +0 +5 .*"));
        menu(grn, R.id.item_next);
        String invoice = "SELECT TransactionKey FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2 AND DocumentPrefix = 'VI'";
        assertEquals(10, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE TransactionKey = (" + invoice + ")"), 0.001);
        assertEquals(5, VanVisit.number("SELECT SUM(ItemQuantity) FROM RtCstTrnDetail WHERE TransactionKey = (" + invoice + ")"), 0.001);
        assertEquals(778, VanVisit.number("SELECT ExternalDocNo FROM RtCstTrnHeader WHERE TransactionKey = (" + invoice + ")"), 0);
        assertEquals(3, VanVisit.number("SELECT GRNReasonID FROM RtOrderComments WHERE TransactionKey = (" + invoice + ")"), 0);
    }

    /** Parameter 243 = 23 prints the GRN's own report: its compact, distributed header puts each registration number on its own line. */
    @Test
    public void grnReportPrintsEachRegistrationNumberUnderItsLabel() throws Exception {
        String printed = printedGrn("invoice-grn-regno.sql");
        assertTrue(printed, printed.contains("GST REG NO:GST-777") && printed.contains("COMPANY REG NO:CR-555"));
    }

    /** The distributed header prints the zip code and city on one line of their own, above the TEL line. */
    @Test
    public void distributedHeaderPrintsZipAndCityOnTheirOwnLine() throws Exception {
        String printed = printedGrn("invoice-grn-zip.sql");
        assertTrue(printed, printed.matches("(?s).*\r\n {59}40100 {4}Harbour City {8}\r\n {59}TEL:.*"));
    }

    /** Without the date-label flag the header prints its values alone: the customer's account number on the account line, above the term. */
    @Test
    public void unlabelledHeaderPrintsAccountNumberAboveTheTerm() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-grn-save.sql", "invoice-grn-account.sql");
        new CreditMode(ctx).loadCustomerSaleData(VanVisit.CUSTOMER); // as CustomerSelection loads the customer
        Printer printer = Printer.pair(ctx);
        menu(grnAfterInvoice(ctx, 1, R.id.btnKeyPad5), 107);
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        new CreditMode(ctx); // the next case starts without this customer's account
        assertTrue(printed, printed.matches("(?s).*\r\n[^\r\n]{78}AC-4455 *\r\n[^\r\n]{78}TRANSFER ORDER.*"));
    }

    /** Prints the GRN of a one-line invoice, on the header settings that {@code seed} adds, and returns what the printer got. */
    private static String printedGrn(String seed) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-grn-save.sql", seed);
        Printer printer = Printer.pair(ctx);
        menu(grnAfterInvoice(ctx, 1, R.id.btnKeyPad5), 107);
        assertEquals(2, printer.awaitResult());
        return printer.received();
    }

    /** A GRN of 21 invoice lines prints every line: OrderReport2 puts 20 rows on page 1 and the 21st on page 2. */
    @Test
    @Config(qualifiers = "h2000dp") // room for all 21 item rows
    public void grnOfTwentyOneLinesPrintsEveryLine() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-grn-save.sql", "invoice-grn-lines.sql");
        Printer printer = Printer.pair(ctx);
        GRNEntry grn = grnAfterInvoice(ctx, 21, R.id.btnKeyPad1);
        menu(grn, 107);
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertEquals(printed, 21, Arrays.stream(printed.split("\r\n")).filter(l -> l.matches("P10\\d\\d .*")).count());
        assertTrue(printed, printed.contains("PAGE 2/2"));
    }
}
