package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** OperationMenu's Collections opens CollectionsV2 with the customer's open invoices and their balances. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsV2Test {
    @Test
    public void collectionsListsTheOpenInvoices() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx);
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, next);
        assertEquals(2, hub.displayedInvoices.size());
        assertEquals("INV9001", hub.displayedInvoices.get(0).getSapNo());
        assertEquals(100.0, hub.displayedInvoices.get(0).getBalance(), 0.001);
        assertEquals(50.0, hub.displayedInvoices.get(1).getBalance(), 0.001);
    }

    /** The collection summary's ageing tab sums the open balances by due date: INV9001 (100, due in 20 days) in 11-20, INV9002 (50, in 25) in 21-30. */
    @Test
    public void ageingSumsTheOpenBalances() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        CollectionsV2 hub = openHub(ctx);
        AgingCollectionSummary ageing = VanVisit.start(AgingCollectionSummary.class, new Intent(hub, AgingCollectionSummary.class));
        assertEquals("100 50", ageing.agingRows.get(1).get("Values") + " " + ageing.agingRows.get(2).get("Values"));
    }

    /** Print, three-decimal format: the open-items list prints each invoice once, with three decimals. */
    @Test
    public void printedOpenItemsListEachInvoiceOnce() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        Printer printer = Printer.pair(ctx);
        CollectionsV2 hub = openHub(ctx, "collections-three-decimals.sql");
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(2, 0); // Print

        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.matches("(?s).*\r\n\\S+ +INV9001 +100\\.000 +100\\.000\r\n\\S+ +INV9002 +50\\.000 +50\\.000\r\n-+\r\n.*"));
    }

    /** Outlet balance report: a few dozen documents, many sharing a number and a date, are all printed with their total. */
    @Test
    public void balanceReportPrintsEveryDocument() throws Exception {
        String printed = printBalanceReport("collections-balance-report.sql");
        assertEquals(printed, 35, Arrays.stream(printed.split("\r\n")).filter(l -> l.matches("\\s*\\S* +(INV900\\d|1\\d{3}[1-7]) .*")).count());
        assertTrue(printed, printed.matches("(?s).*\r\n {28}Total +480\\.0* +480\\.0*\r\n.*"));
    }

    /** Outlet balance report: the van's own documents (prefix VI) among numbered ones on the same days are all printed with their total. */
    @Test
    public void balanceReportPrintsLetteredAndNumberedDocuments() throws Exception {
        String printed = printBalanceReport("collections-balance-prefixes.sql");
        assertEquals(printed, 35, Arrays.stream(printed.split("\r\n")).filter(l -> l.matches("\\s*\\S* +(INV900\\d|VI\\d+|10(0\\d|10)\\d+) .*")).count());
        assertTrue(printed, printed.matches("(?s).*\r\n {28}Total +480\\.0* +480\\.0*\r\n.*"));
    }

    /** Prints the outlet balance report from the Collections toolbar after the seed, and returns what the printer received. */
    private static String printBalanceReport(String seed) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        Printer printer = Printer.pair(ctx);
        CollectionsV2 hub = openHub(ctx, seed);
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(7, 0); // outlet balance report
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Print
        assertEquals(2, printer.awaitResult());
        return printer.received();
    }

    /** Opens Collections from the visit's operation menu, as a salesman does, after the seed. */
    private static CollectionsV2 openHub(Application ctx, String... seed) throws Exception {
        VanVisit.open(ctx, seed);
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return hub;
    }
}
