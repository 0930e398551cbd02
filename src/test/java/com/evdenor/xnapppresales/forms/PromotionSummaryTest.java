/*
 * Builds on FreeGoodAdjustmentTest's static screens. It takes one free Water on the adjustment
 * screen, hands each result back up the chain of activities by hand, and opens the invoice summary
 * that the sales screen starts next. One test opens the promotion summary from that screen's menu
 * and reads its single row. The other saves the invoice, passes through payment and collection,
 * and queries the stored header and lines.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSaveTest;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The invoice summary's promotion summary item lists the promotions applied to the invoice; plan 85's free Water
 * taken on FreeGoodAdjustment (promo-free.sql) shows as a free-goods row with its quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSummaryTest {
    /**
     * Static so that a test can hand the summary's starting intent back to InvoiceSaveTest.back.
     * Every call to reachSummary sets it anew.
     */
    private static Intent toSummary;

    /** 4 Cola keyed, 1 free Water taken on FreeGoodAdjustment; returns the invoice summary that follows. */
    private static InvoiceSummaryV2 reachSummary(Application ctx) throws Exception {
        // The steps below read FreeGoodAdjustmentTest's static fields sales, promotions,
        // toAdjustment and toPromotions. These must hold this run's screens and intents.
        FreeGoodAdjustment adjustment = FreeGoodAdjustmentTest.reachAdjustment(ctx);
        FreeGoodAdjustmentTest.takeOneWater(adjustment);
        // Results are handed back by hand with receiveResult, innermost first: the adjustment's
        // result code goes to the promotions screen, then the promotions screen's result goes to
        // sales.
        Shadows.shadowOf(FreeGoodAdjustmentTest.promotions).receiveResult(FreeGoodAdjustmentTest.toAdjustment, Shadows.shadowOf(adjustment).getResultCode(), null);
        // Settling after each hand-off lets the receiving screen act on its result before the next
        // result is passed up.
        VanVisit.settle();
        Shadows.shadowOf(FreeGoodAdjustmentTest.sales).receiveResult(FreeGoodAdjustmentTest.toPromotions,
                Shadows.shadowOf(FreeGoodAdjustmentTest.promotions).getResultCode(), null);
        VanVisit.settle();
        // Once the promotions return, the sales screen starts the summary. The intent is kept for
        // the save test's return trip.
        toSummary = Shadows.shadowOf(FreeGoodAdjustmentTest.sales).getNextStartedActivity();
        return VanVisit.start(InvoiceSummaryV2.class, toSummary);
    }

    @Test
    public void invoiceSummaryListsTheFreeGoodTaken() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        InvoiceSummaryV2 summary = reachSummary(ctx);

        // Item 1 is clicked by calling the handler directly with a fake menu item, not through an
        // inflated menu.
        summary.onCustomMenuItemClick(new RoboMenuItem(1));
        PromotionSummary promotions = VanVisit.start(PromotionSummary.class, Shadows.shadowOf(summary).getNextStartedActivity());
        ListView list = promotions.findViewById(R.id.listView_PromoSummary);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row shows the promotion's description in tv1, its free-goods type in tv3 and the
        // quantity taken in tv5.
        assertEquals("Cola 4+1", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Free Goods Exclusive", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv5)).getText().toString());
    }

    /** The summary totals the 4 Cola at 2.00 (8) beside the free Water, and the saved invoice holds the free Water as a free line. */
    @Test
    public void freeGoodIsSavedAsAFreeInvoiceLine() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        InvoiceSummaryV2 summary = reachSummary(ctx);
        // The total stays 8 with the free Water on the invoice, so the free line adds nothing to
        // the amount.
        assertEquals("8", summary.totalValueView.getText().toString());
        VanVisit.next(summary);
        // Confirms the save dialog. back then hands the summary's result to the sales screen,
        // which starts payment next.
        InvoiceSaveTest.yes();
        InvoiceSaveTest.back(FreeGoodAdjustmentTest.sales, summary, toSummary);
        PayInvoice pay = VanVisit.start(PayInvoice.class, Shadows.shadowOf(FreeGoodAdjustmentTest.sales).getNextStartedActivity());
        // Done on the payment menu opens the collection summary. Its Next and a second
        // confirmation finish saving.
        InvoiceSaveTest.menu(pay, R.id.item_done);
        CollectionSummaryV1 collected = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(pay).getNextStartedActivity());
        VanVisit.next(collected);
        InvoiceSaveTest.yes();

        // The type-2 header for customer 501 keeps 8 due, matching the on-screen total.
        assertEquals(8, VanVisit.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE CustomerID = 501 AND TransactionType = 2"), 0.001);
        // The IsFreeGood flag separates the two detail lines: Cola 1001 is stored as a charged
        // line of 4 and Water 1002 as a free line of 1.
        assertEquals(4, VanVisit.number("SELECT ItemQuantity FROM RtCstTrnDetail WHERE ItemNumber = 1001 AND IsFreeGood = 0"), 0.001);
        assertEquals(1, VanVisit.number("SELECT ItemQuantity FROM RtCstTrnDetail WHERE ItemNumber = 1002 AND IsFreeGood = 1"), 0.001);
    }
}
