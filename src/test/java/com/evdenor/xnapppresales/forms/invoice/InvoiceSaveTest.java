package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a cash van route: Cola 5 and Water 3 keyed on the invoice, the summary confirmed, the 13.00 paid in cash
 * on PayInvoice, and the collection summary confirmed; the invoice is stored with its two lines and the van stock drops.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSaveTest {
    public static void key(InvoiceSalesV2 sales, int line, int... buttons) {
        sales.expandableList.performItemClick(sales.expandableList.getChildAt(line), line, line);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int b : buttons) sales.findViewById(b).performClick();
        sales.btnKeyPadOk(null);
        sales.expandableList.collapseGroup(line);
        ShadowLooper.idleMainLooper();
    }

    public static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    public static void menu(Activity a, int id) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) a.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result of a screen started for a result back to its caller. */
    public static <T extends Activity> T back(Activity caller, T screen, Intent intent) {
        Shadows.shadowOf(caller).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        VanVisit.settle();
        return screen;
    }

    static InvoiceSalesV2 openInvoice(Application ctx, String... scripts) throws Exception {
        return open(ctx, InvoiceSalesV2.class, scripts);
    }

    /** The V1 invoice screen (parameter 330 = 0) with stock control, opened from OperationMenu. */
    static InvoiceSales openV1(Application ctx, String... scripts) throws Exception {
        String[] all = new String[scripts.length + 1];
        all[0] = "invoice-v1.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        return open(ctx, InvoiceSales.class, all);
    }

    /** invoice-save.sql and the given seeds loaded, then the invoice screen opened from OperationMenu's Invoice entry. */
    static <T extends Activity> T open(Application ctx, Class<T> screen, String... scripts) throws Exception {
        String[] all = new String[scripts.length + 1];
        all[0] = "invoice-save.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        VanVisit.open(ctx, all);
        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        return VanVisit.start(screen, Shadows.shadowOf(operations).getNextStartedActivity());
    }

    /** Cola 5 and Water 3 keyed, the summary confirmed, the 13.00 paid in cash on PayInvoice and the collection summary confirmed. */
    static Activity saveCashInvoice(InvoiceSalesV2 sales) throws Exception {
        key(sales, 0, R.id.btnKeyPad5);
        key(sales, 1, R.id.btnKeyPad3);
        return payCash(sales, InvoiceSummaryV2.class, R.id.btnKeyPad1, R.id.btnKeyPad3);
    }

    /** Next on the invoice screen, the summary confirmed, the cash keyed on PayInvoice and the collection summary confirmed; returns the summary. */
    static Activity payCash(Activity sales, Class<? extends Activity> summaryClass, int... cashKeys) throws Exception {
        VanVisit.next(sales);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        Activity summary = VanVisit.start(summaryClass, toSummary);
        VanVisit.next(summary);
        yes();
        back(sales, summary, toSummary);
        PayInvoice pay = VanVisit.start(PayInvoice.class, Shadows.shadowOf(sales).getNextStartedActivity());
        menu(pay, 1);
        Intent toCash = Shadows.shadowOf(pay).getNextStartedActivity();
        CashCollectionInvoice cash = VanVisit.start(CashCollectionInvoice.class, toCash);
        for (int k : cashKeys) cash.findViewById(k).performClick();
        menu(cash, R.id.item_done);
        back(pay, cash, toCash);
        menu(pay, R.id.item_done);
        CollectionSummaryV1 collected = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(pay).getNextStartedActivity());
        VanVisit.next(collected);
        yes();
        return summary;
    }

    /** With stock control on, a line can't take more than the van holds: 60 Cola of 50 is refused and the 6 keyed before stays. */
    @Test
    public void moreThanTheVanStockIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        InvoiceSalesV2 sales = openInvoice(ctx);
        key(sales, 0, R.id.btnKeyPad6, R.id.btnKeyPad0);
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.Msg_ShouldNtBeGrtThan)));
        assertEquals(6, InvoiceSales.orderItems.get(0).getOrderQty(), 0.001);
    }

    /** With the QR code on, the saved invoice's data (the first product's name among it) goes to the EFRIS module, whose stand-in answers its licence error. */
    @Test
    public void invoiceQrDataGoesToTheTaxModule() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        saveCashInvoice(openInvoice(ctx, "invoice-qr.sql"));
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.showedToast("QRCode Error : " + ctx.getString(R.string.Msg_License_Not_Exist)));
    }

    /** With invoice printing on (parameter 2086), Yes to print saves the invoice, asks for the TIN and writes the voucher of its two lines. */
    @Test
    public void printedInvoiceWritesItsVoucher() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        saveCashInvoice(openInvoice(ctx, "invoice-print.sql"));
        yes(); // Do you want to print the invoice?
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the TIN dialog
        File[] vouchers = ctx.getExternalFilesDir("").listFiles((dir, name) -> name.startsWith("VOU_VI5001_"));
        String xml = new String(Files.readAllBytes(vouchers[0].toPath()), "UTF-8").replaceAll("\\s", "");
        assertTrue(xml, xml.contains("<grandTotal>13.0</grandTotal>"));
        assertTrue(xml, xml.contains("<quantity>5.0</quantity><totalAmount>10.0</totalAmount>") && xml.contains("<code>P1001</code>"));
        assertTrue(xml, xml.contains("<quantity>3.0</quantity><totalAmount>3.0</totalAmount>") && xml.contains("<code>P1002</code>"));
    }

    /** With invoice printing on, No to print still saves the invoice, as it is saved without printing. */
    @Test
    public void invoiceNotPrintedIsStillSaved() throws Exception {
        saveCashInvoice(openInvoice(RuntimeEnvironment.getApplication(), "invoice-print.sql"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Do you want to print the invoice?
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(13, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2 AND DocumentPrefix = 'VI'"), 0.001);
    }

    /** The V1 invoice screen (parameter 330 = 0) with stock control lists the two products the van holds (Cola 50, Water 30). */
    @Test
    public void v1InvoiceListsTheVanStock() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        InvoiceSales sales = openV1(ctx);
        assertEquals(2, sales.orderAdapter.getGroupCount());
        assertEquals("P1001", sales.displayedItems.get(0).getItemCode());
    }

    /** On the V1 invoice screen, Cola 4 x 2.00 and Water 6 x 1.00 keyed: the summary's Net amount and Gross amt are 14, its Total count 10, its first row reads Cola 500ml, and the invoice paid in cash is saved at 14.00. */
    @Test
    public void v1InvoiceIsPricedByItsQuantities() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        Activity summary = saveV1(openV1(ctx));

        assertEquals(ctx.getString(R.string.LblText_NetAmount) + "14", ((android.widget.TextView) summary.findViewById(R.id.txtNetAmt)).getText().toString());
        assertEquals(ctx.getString(R.string.LblText_GrossAmt) + "14", ((android.widget.TextView) summary.findViewById(R.id.txtVolDiscount)).getText().toString());
        assertEquals(ctx.getString(R.string.FooterText_TotalCount) + "\n10", ((android.widget.TextView) summary.findViewById(R.id.txtTotalQtyTitle)).getText().toString());
        android.widget.ListView rows = ((InvoiceSummary) summary).summaryList;
        assertEquals("Cola 500ml", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv2)).getText().toString());
        assertEquals(14, VanVisit.number("SELECT TotalDebitSales FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2"), 0.001);
        assertEquals(14, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2"), 0.001);
    }

    /** Cola 4 and Water 6 keyed on the V1 screen, the summary confirmed and the 14.00 paid in cash; returns the summary. */
    static Activity saveV1(InvoiceSales sales) throws Exception {
        int[] keys = {R.id.btnKeyPad4, R.id.btnKeyPad6};
        for (int line = 0; line < 2; line++) {
            sales.expandableList.performItemClick(sales.expandableList.getChildAt(line), line, line);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            sales.findViewById(keys[line]).performClick();
            sales.btnKeyPadOk(null);
            sales.expandableList.collapseGroup(line);
            ShadowLooper.idleMainLooper();
        }
        return payCash(sales, InvoiceSummary.class, R.id.btnKeyPad1, R.id.btnKeyPad4);
    }

    /**
     * V1 in tax-inclusive mode (2012 = 1, invoice-tax.sql), in calc mode 0 (TransactionBase.applyTaxAndTotal, from the
     * line's gross) and 1 (TaxCalculator.applyTax, from its base): customer 501 is not taxable, so each line's net is its
     * value, Cola 4 x 2.00 + Water 6 x 1.00 = 14, on the summary and in the saved invoice.
     */
    @Test
    public void v1TaxInclusiveInvoiceKeepsItsNetAmount() throws Exception {
        v1NetAmountIs14("invoice-tax.sql");
    }

    @Test
    public void v1TaxInclusiveLineTaxInvoiceKeepsItsNetAmount() throws Exception {
        v1NetAmountIs14("invoice-tax.sql", "order-linetax.sql");
    }

    static void v1NetAmountIs14(String... scripts) throws Exception {
        Activity summary = saveV1(openV1(RuntimeEnvironment.getApplication(), scripts));
        assertEquals("Net amount14", ((android.widget.TextView) summary.findViewById(R.id.txtNetAmt)).getText().toString());
        assertEquals(14, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2"), 0.001);
    }

    /** V2 with tax on (2013) in line tax mode (2011 = 1, TaxCalculator.applyTax); customer 501 is not taxable: 5 x 2.00 + 3 x 1.00 = 13. */
    @Test
    public void lineTaxInvoiceKeepsItsNetAmount() throws Exception {
        InvoiceSummaryV2 summary = (InvoiceSummaryV2) saveCashInvoice(openInvoice(RuntimeEnvironment.getApplication(), "invoice-tax.sql", "order-linetax.sql"));
        assertEquals("Net amount13", summary.netAmountView.getText().toString());
        assertEquals(13, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2"), 0.001);
    }

    /** The summary's Gross amt is the lines' 5 x 2.00 + 3 x 1.00 = 13. */
    @Test
    public void cashInvoiceOfTwoLinesIsSavedAndTakenFromTheVan() throws Exception {
        InvoiceSalesV2 sales = openInvoice(RuntimeEnvironment.getApplication());
        InvoiceSummaryV2 summary = (InvoiceSummaryV2) saveCashInvoice(sales);

        assertEquals("Gross amt13", summary.volDiscountView.getText().toString());

        assertEquals(13, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2 AND DocumentPrefix = 'VI'"), 0.001);
        assertEquals(13, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 3"), 0.001);
        assertEquals(13, VanVisit.number("SELECT AmountPaid FROM RtARDetail WHERE InvoicePrefix = 'VI' AND InvoiceNumber = '5001'"), 0.001);
        assertEquals(8, VanVisit.number("SELECT SUM(ItemQuantity) FROM RtCstTrnDetail WHERE TransactionKey = 1"), 0.001);
        assertEquals(5, VanVisit.number("SELECT SaleQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(3, VanVisit.number("SELECT SaleQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
    }

    /** Hold on leaving an invoice keeps its line in the held-order table, and the next Invoice tap offers it back. */
    @Test
    public void heldInvoiceKeepsItsLine() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-save.sql");
        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(operations).getNextStartedActivity());
        key(sales, 0, R.id.btnKeyPad5);
        sales.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        yes(); // go back?
        yes(); // Hold
        assertEquals(5, VanVisit.number("SELECT ItemQuantity FROM RtHoldedOrder WHERE ItemNumber = 1001"), 0.001);

        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        assertEquals(ctx.getString(R.string.Msg_AcceptOrDiscardHeldInvoice),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** With the cash details shown (SHOWCASHDETAILS 1), 13 notes of 1 counted on the cash screen are the cash collected. */
    @Test
    @Config(qualifiers = "h2000dp") // room for all the note rows
    public void cashCountedInNotesIsCollected() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("AppConfig", 0).edit().putInt("SHOWCASHDETAILS", 1).commit();
        InvoiceSalesV2 sales = openInvoice(ctx);
        key(sales, 0, R.id.btnKeyPad5);
        key(sales, 1, R.id.btnKeyPad3);
        VanVisit.next(sales);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        Activity summary = VanVisit.start(InvoiceSummaryV2.class, toSummary);
        VanVisit.next(summary);
        yes();
        back(sales, summary, toSummary);
        PayInvoice pay = VanVisit.start(PayInvoice.class, Shadows.shadowOf(sales).getNextStartedActivity());
        menu(pay, 1);
        CashCollectionInvoice cash = VanVisit.start(CashCollectionInvoice.class, Shadows.shadowOf(pay).getNextStartedActivity());
        View ones = cash.findViewById(109); // the count of the "1" row (position 9 of the standard notes)
        ones.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        cash.findViewById(R.id.btnKeyPad1).performClick();
        cash.findViewById(R.id.btnKeyPad3).performClick();
        assertEquals("13.0", ((TextView) cash.findViewById(30009)).getText().toString());
        menu(cash, R.id.item_done);
        assertEquals(13, CollectionsV2.paymentEntries.get(0).getAmount(), 0.001);
    }
}
