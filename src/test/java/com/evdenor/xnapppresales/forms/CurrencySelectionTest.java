/*
 * Walks the van-visit flows where invoices carry more than one currency. Each test goes from the
 * operation menu into collections or invoicing, uses a toolbar-footer menu action to open a
 * currency list dialog, and then checks what the screen holds after a choice. The collections
 * hub's static allInvoices and paymentEntries lists and its displayedInvoices field are read
 * directly, and each test begins with VanVisit.open. Each dialog is fetched with
 * ShadowDialog.getLatestDialog, so the main looper must have run the step that shows it first.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSaveTest;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** With several invoice currencies, CollectionsV2's currency choice (CurrencyDialogFragment) narrows the list to that currency. */
@RunWith(RobolectricTestRunner.class)
public class CurrencySelectionTest {
    @Test
    public void choosingACurrencyShowsItsInvoices() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-currency.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        // getNextStartedActivity takes the intent the menu fired for Collections, and the hub is
        // started from it.
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals(2, hub.displayedInvoices.size()); // the base currency's (USD) invoices
        // Runs main-looper tasks due in the next two seconds, so work posted while the hub started
        // has run before the footer menu is used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(9, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the entry clicked next, so this pins the choice to EUR.
        assertEquals("EUR", choice.getListView().getAdapter().getItem(1));
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        // The positive button confirms the marked entry, and the idle that follows lets the hub
        // act on it before the static list is read.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The two base-currency invoices narrow to the single EUR one, INV9003, with a balance of
        // 80.0.
        assertEquals(1, CollectionsV2.allInvoices.size());
        assertEquals("INV9003", CollectionsV2.allInvoices.get(0).getSapNo());
        assertEquals(80.0, CollectionsV2.allInvoices.get(0).getBalance(), 0.001);
    }

    /** With the rate quoted from EUR (auto sync off) amounts show divided by it: 72 typed as cash on the 80 EUR invoice (rate 0.9, shown 88.89) is 64.80 in base. */
    @Test
    public void typedCashIsConvertedBackFromTheShownCurrency() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-currency.sql", "invoice-currency-foreign.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(9, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = hub.findViewById(R.id.list);
        // Tapping row 0 selects the 80 EUR invoice, shown as 80 / 0.9 = 88.89, before the cash
        // action is chosen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(1, 0); // cash
        ShadowLooper.idleMainLooper();
        // Cash entry is started for a result, so its intent comes from the hub's queue of
        // activities started that way.
        CashCollection cash = VanVisit.start(CashCollection.class, Shadows.shadowOf(hub).getNextStartedActivityForResult().intent);
        // Keys 7 then 2 type 72 in the shown currency, which is 72 x 0.9 = 64.8 in base.
        cash.findViewById(R.id.btnKeyPad7).performClick();
        cash.findViewById(R.id.btnKeyPad2).performClick();
        VanVisit.next(cash);
        // The alert is answered only when the cash screen has not already finished after next.
        if (!cash.isFinishing()) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // less than the balance
        ShadowLooper.idleMainLooper();
        // The first payment entry holds the base amount, 64.80, not the 72 that was typed.
        assertEquals(64.8, CollectionsV2.paymentEntries.get(0).getAmount(), 0.001);
    }

    /** Turning the device while the currency choice is open brings the screen back with the choice, and cancelling it keeps the list. */
    @Test
    public void theCurrencyChoiceSurvivesATurn() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-currency.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        // Built through an ActivityController instead of VanVisit.start so the hub can be
        // recreated later.
        ActivityController<CollectionsV2> hub = Robolectric.buildActivity(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity()).setup();
        VanVisit.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) hub.get().findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(9, 0);
        ShadowLooper.idleMainLooper();
        // recreate destroys the hub and builds a new one from its saved state while the currency
        // dialog is showing, and hub.get() afterwards returns the new instance.
        hub.recreate();
        VanVisit.settle();
        // The latest dialog is the one shown again after the turn, and cancelling it must leave
        // the hub on the base currency's two invoices.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, hub.get().displayedInvoices.size());
    }

    /** On the invoice (base USD; EUR and GBP, converter rate 0.92): the currency list names each currency, and the summary's 12 x 2.00 + 5 x 1.00 = 29.00 USD shows as 26.68 EUR. */
    @Test
    public void invoiceCurrenciesAreNamedAndConverted() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-currency.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        // Row 0 gets 1 then 2, so 12, and row 1 gets 5.
        InvoiceSaveTest.key(sales, 0, R.id.btnKeyPad1, R.id.btnKeyPad2);
        InvoiceSaveTest.key(sales, 1, R.id.btnKeyPad5);
        ((Toolbar) sales.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(8, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog names = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each entry is a currency code with its name, and the base currency USD comes first.
        assertEquals("USD - US Dollar", names.getListView().getAdapter().getItem(0));
        assertEquals("EUR - Euro", names.getListView().getAdapter().getItem(1));
        assertEquals("GBP - Pound Sterling", names.getListView().getAdapter().getItem(2));
        // The dialog is only read, not answered, so no currency is chosen before moving to the
        // summary.
        names.dismiss();

        VanVisit.next(sales);
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, Shadows.shadowOf(sales).getNextStartedActivity());
        // The summary total before any conversion is 12 x 2.00 + 5 x 1.00 = 29, shown without
        // decimals.
        assertEquals("29", summary.totalValueView.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) summary.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(6, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing entry 1 and confirming it must convert the total: 29 x 0.92 = 26.68.
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("26.68", summary.totalValueView.getText().toString());
    }
}
