package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * In CollectionsV2 the salesman ticks invoice INV9001 (balance 100), collects 100 in cash, and confirms the
 * collection summary: the cash receipt is stored in RtCCD, the invoice's balance goes to 0 and the receipt is logged;
 * the settled invoice's loyalty points are added to the customer's.
 */
@RunWith(RobolectricTestRunner.class)
public class CashCollectionTest {
    /** Ticks INV9001 in CollectionsV2, keys {@code keys} on CashCollection (accepting a part payment's prompt) and confirms the summary. */
    static CollectionSummaryV1 collect(Application ctx, int... keys) throws Exception {
        VanVisit.open(ctx, "gps-loyalty.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        ListView list = hub.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Toolbar footer = hub.findViewById(R.id.toolbar_footer);
        footer.getMenu().performIdentifierAction(1, 0); // cash
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult cashIntent = Shadows.shadowOf(hub).getNextStartedActivityForResult();
        CashCollection cash = VanVisit.start(CashCollection.class, cashIntent.intent);
        for (int id : keys) cash.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) cash.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper();
        if (!cash.isFinishing()) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(hub).receiveResult(cashIntent.intent, Shadows.shadowOf(cash).getResultCode(), Shadows.shadowOf(cash).getResultIntent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        footer.getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        CollectionSummaryV1 summary = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(hub).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) summary.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VanVisit.settle();
        return summary;
    }

    @Test
    public void cashSettlesTheTickedInvoice() throws Exception {
        collect(RuntimeEnvironment.getApplication(), R.id.btnKeyPad1, R.id.btnKeyPad0, R.id.btnKeyPad0);

        assertEquals(100.0, VanVisit.number("SELECT SUM(Amount) FROM RtCCD WHERE TypeCode = 1"), 0.001);
        assertEquals(0.0, VanVisit.number("SELECT BalanceAmount FROM RtPendingInvoice WHERE InvoiceNumber = '9001'"), 0.001);
        assertEquals(100.0, VanVisit.number("SELECT PaidAmount FROM RtPendingInvoice WHERE InvoiceNumber = '9001'"), 0.001);
        // the receipt document is kept in the print log, naming the settled invoice
        assertEquals(1.0, VanVisit.number("SELECT COUNT(*) FROM RtPrintLog WHERE CustomerID = 501"), 0.001);
        assertTrue(VanVisit.number("SELECT instr(SavedDocument, 'INV9001') FROM RtPrintLog") > 0);
        assertEquals(50.0, VanVisit.number("SELECT BalanceAmount FROM RtPendingInvoice WHERE InvoiceNumber = '9002'"), 0.001);
        assertEquals(42.0, VanVisit.number("SELECT PointsAccumulated FROM RtCustomer WHERE CustomerID = 501"), 0.001);
    }

    /** The summary's ageing tab sums what stays open: INV9001, paid off here, adds 0 and INV9002 its 50 (both dated in the last 10 days). */
    @Test
    public void ageingTabSumsWhatStaysOpen() throws Exception {
        CollectionSummaryV1 summary = collect(RuntimeEnvironment.getApplication(), R.id.btnKeyPad1, R.id.btnKeyPad0, R.id.btnKeyPad0);
        app.promotion.ui.AgingSummaryFragment ageing = (app.promotion.ui.AgingSummaryFragment) summary.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof app.promotion.ui.AgingSummaryFragment).findFirst().get();
        assertEquals("2 50", ageing.agingTable[0][1] + " " + ageing.agingTable[0][2]);
    }

    /** The cash summary, closed once, shows again when it is opened a second time. */
    @Test
    public void cashSummaryOpensAgain() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx);
        Intent tab = new Intent(ctx, CashCollectionSummary.class);
        org.robolectric.Robolectric.buildActivity(CashCollectionSummary.class, tab).setup().pause().stop().destroy();
        assertTrue(!VanVisit.start(CashCollectionSummary.class, tab).isFinishing());
    }

    /** With cents: 67.50 keyed with the keypad's "." key is taken as a cash payment of 67.50 (not 6750 or 67). */
    @Test
    public void centsAreKeyed() throws Exception {
        collect(RuntimeEnvironment.getApplication(), R.id.btnKeyPad6, R.id.btnKeyPad7, R.id.btnKeyPadDecimal, R.id.btnKeyPad5, R.id.btnKeyPad0);

        assertEquals(67.5, VanVisit.number("SELECT SUM(Amount) FROM RtCCD WHERE TypeCode = 1"), 0.001);
    }
}
